/*
 * Error dialog button that emails the report message when selected. The subject is built from the
 * app name and version, as "From <app name> <version>", read through the activity's Context field.
 * onSelected returns false after handing the email to EmailSender.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.ringmyphone.applandus.com.ringmyphone.util.ActionButton;
import android.ringmyphone.applandus.com.ringmyphone.util.DeviceInfo;
import android.ringmyphone.applandus.com.ringmyphone.util.EmailSender;

import com.applandus.ringmyphone.android.R;

class EmailExceptionReport extends ActionButton {

    final AlertingActivity activity;
    final String message;

    EmailExceptionReport(AlertingActivity activity, String title, String message) {
        super(title);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public boolean onSelected() {
        EmailSender.sendEmail(activity.activity, "From " + activity.activity.getString(R.string.app_name) + " " + DeviceInfo.getAppVersion(activity.activity), message);
        return false;
    }
}

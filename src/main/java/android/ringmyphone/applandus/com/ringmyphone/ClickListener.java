/*
 * Toggles the alert on each tap: it stops when ringing is set and starts otherwise, then flips
 * ringing so the next tap does the opposite.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.view.View;

class ClickListener implements View.OnClickListener {

    final AlertingActivity activity;

    ClickListener(AlertingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ringing) {
            activity.stopRinging();
        } else {
            activity.startRinging();
        }
        activity.ringing = !activity.ringing;
    }
}

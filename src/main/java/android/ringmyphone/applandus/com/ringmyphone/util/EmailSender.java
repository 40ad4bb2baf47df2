/*
 * Builds one e-mail intent and starts it wrapped in a chooser whose title is the subject.
 */
package android.ringmyphone.applandus.com.ringmyphone.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's e-mail app with a subject and body, through a chooser so that a device
 * without one shows a message instead of failing.
 */
public class EmailSender {

    public static void sendEmail(Activity activity, String subject, String body) {
        // SENDTO with a bare mailto URI limits the choices to mail apps and leaves the recipient
        // for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}

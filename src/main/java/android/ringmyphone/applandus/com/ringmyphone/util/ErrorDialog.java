/*
 * Adds the buttons to an AlertDialog.Builder in the constructor and shows the dialog on demand.
 * Each ActionButton supplies both the label and the click listener for its slot.
 */
package android.ringmyphone.applandus.com.ringmyphone.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog with a title, a message and a button for each ActionButton given (negative, neutral,
 * positive; null leaves that one out).
 */
public class ErrorDialog {

    final AlertDialog.Builder builder;

    public ErrorDialog(Activity activity, String title, String message, ActionButton negative, ActionButton neutral, ActionButton positive) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (negative != null)
            builder.setNegativeButton(negative.title, negative);
        if (neutral != null)
            builder.setNeutralButton(neutral.title, neutral);
        if (positive != null)
            builder.setPositiveButton(positive.title, positive);
    }

    public void show() {
        // Builder.show creates a new dialog on every call, so calling this twice stacks two
        // dialogs built from the same settings.
        builder.show();
    }
}

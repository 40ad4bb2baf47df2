/*
 * onClick calls onSelected for any button index, so one instance serves as its own listener. The
 * boolean that onSelected returns is discarded.
 */
package android.ringmyphone.applandus.com.ringmyphone.util;

import android.content.DialogInterface;

/**
 * A button of an ErrorDialog: its title, and what pressing it does.
 */
public abstract class ActionButton implements DialogInterface.OnClickListener {

    final String title;

    public ActionButton(String title) {
        this.title = title;
    }

    public abstract boolean onSelected();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onSelected();
    }
}

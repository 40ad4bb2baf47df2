// Stand-in for an outside session library that can't be had here: its calls that start (with a
// key) and end a screen's session. They do nothing.
package com.b.a;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity, String key) {
    }

    public static void a(Activity activity) {
    }
}

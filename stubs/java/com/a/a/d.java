// Stand-in for an outside session library that can't be had here: its call when a screen is
// created. It does nothing.
package com.a.a;

import android.app.Activity;

public class d {

    public static void a(Activity activity) {
    }
}

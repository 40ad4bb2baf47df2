/*
 * Static getters that read the build constants and this package's version name from the package
 * manager. Nothing is cached, so every call reads again.
 */
package android.ringmyphone.applandus.com.ringmyphone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app facts that feedback and error reports carry.
 */
public class DeviceInfo {

    public static String getMake(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, this returns an empty
            // version instead of throwing, so a report can still be built.
            return "";
        }
    }
}

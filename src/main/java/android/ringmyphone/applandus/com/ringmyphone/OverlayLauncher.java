/*
 * Opens GooglePlayOverLayActivity from the RateAlertActivity held by the PlayStoreWatcher, which
 * posts this to the UI thread once the store app is on top.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.content.Intent;
import android.util.Log;

/**
 * Launch Overlay activity when Google Play is shown.
 */
class OverlayLauncher implements Runnable {
    final PlayStoreWatcher watcher;

    OverlayLauncher(PlayStoreWatcher watcher) {
        this.watcher=watcher;
    }

    @Override
    public void run() {
        Log.e(RateAlertActivity.TAG, "Start Overlay");
        Intent intent = new Intent(watcher.activity.getApplicationContext(), GooglePlayOverLayActivity.class);
        // REORDER_TO_FRONT brings an existing overlay instance forward instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        watcher.activity.startActivity(intent);
    }
}

package android.ringmyphone.applandus.com.ringmyphone;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * This watcher repeatly check whether PlayStore is the forgrounding activity.
 */
class PlayStoreWatcher implements Runnable {
    final RateAlertActivity activity;

    PlayStoreWatcher(RateAlertActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost running task is asked for, so the check looks at just the activity
        // currently in front.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // If the task list is null or empty, nothing is reposted and count keeps its value.
        if (runningTasks != null && runningTasks.size() > 0) {
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);

            // Check whether PlayStore is showing.
            if (topTask.topActivity.getPackageName().equals("com.android.vending")) {
                // PlayStore has been opened, overlaying rating view to prompt user submitting content.
                activity.runOnUiThread(new OverlayLauncher(this));

                // stop watching
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(activity.playStoreWatcher);
                    // Clearing handler is what ends the polling below, and it keeps the
                    // watcher from being removed a second time.
                    activity.handler = null;
                }
            } else
                Log.e(RateAlertActivity.TAG, "Wait Start Overlay");


            // repeat up to 30 times, once a second
            if (activity.handler == null || activity.count >= 30)
                activity.count = 0;
            else {
                // Reposting requires a non-null handler; count stops it after 30 reposts, about 30
                // seconds at 1000 ms each.
                activity.handler.postDelayed(this, 1000);
                activity.count += 1;
            }
        }
    }
}

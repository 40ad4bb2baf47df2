/*
 * Flips the flashlight each time it runs and reposts itself 500 ms later while the activity's
 * handler is set, so the light blinks until setFlashing(false) or onStop.
 */
package android.ringmyphone.applandus.com.ringmyphone;

class FlashToggleTask implements Runnable {

    final AlertingActivity activity;

    FlashToggleTask(AlertingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.camera != null)
            activity.camera.setOn(!activity.camera.on);
        if (activity.handler != null)
            activity.handler.postDelayed(this, 500);

    }
}

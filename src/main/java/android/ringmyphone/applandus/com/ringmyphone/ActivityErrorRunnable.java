/*
 * Wraps an exception so whichever thread runs this hands it to the AlertingActivity's reportError.
 */
package android.ringmyphone.applandus.com.ringmyphone;

/**
 * Passes an error to AlertingActivity when run.
 */
class ActivityErrorRunnable implements Runnable {
    final AlertingActivity activity;
    final Exception error;

    ActivityErrorRunnable(AlertingActivity activity, Exception error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.reportError(error);
    }
}

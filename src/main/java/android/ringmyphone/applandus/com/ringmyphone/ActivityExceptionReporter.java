/*
 * Runnable that, when run on the UI thread, passes an exception caught in AlertingActivity to its
 * error dialog.
 */
package android.ringmyphone.applandus.com.ringmyphone;

class ActivityExceptionReporter implements Runnable {

    final AlertingActivity activity;
    final Exception e;

    ActivityExceptionReporter(AlertingActivity activity, Exception e) {
        this.activity = activity;
        this.e = e;
    }

    @Override
    public void run() {

        activity.reportError(e);
    }
}

/*
 * Carries an exception caught in RingtoneThread to the UI thread and shows it in the activity's
 * error dialog.
 */
package android.ringmyphone.applandus.com.ringmyphone;

class ExceptionReporter implements Runnable {

    final RingtoneThread thread;
    final Exception e;

    ExceptionReporter(RingtoneThread thread, Exception e) {
        this.thread = thread;
        this.e = e;
    }

    @Override
    public void run() {
        thread.activity.reportError(e);
    }
}

/*
 * Reports on the UI thread that the activity's player was null after the tone source was set.
 */
package android.ringmyphone.applandus.com.ringmyphone;

class NewPlayerFailure implements Runnable {

    final RingtoneThread thread;

    NewPlayerFailure(RingtoneThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.reportError(new Exception("MediaPlayer Error  "));
    }
}

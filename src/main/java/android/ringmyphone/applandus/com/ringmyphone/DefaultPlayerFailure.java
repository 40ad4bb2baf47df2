/*
 * Reports on the UI thread that neither the default ringtone nor the bundled tone gave a
 * MediaPlayer.
 */
package android.ringmyphone.applandus.com.ringmyphone;

class DefaultPlayerFailure implements Runnable {

    final RingtoneThread thread;

    DefaultPlayerFailure(RingtoneThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.reportError(new Exception("MediaPlayer Error  "));
    }
}

/*
 * Starts the alert off the UI thread. It saves the current music volume into the activity and
 * raises the music stream to its maximum. It then puts a looping MediaPlayer in the activity's
 * mPlayer and starts the flashlight blinking. StopRingThread undoes these steps through the same
 * fields, and any exception goes to the UI thread's error dialog.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.applandus.ringmyphone.android.R;

class RingtoneThread extends Thread {

    final AlertingActivity activity;

    RingtoneThread(AlertingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.originalVolume = activity.am.getStreamVolume(AudioManager.STREAM_MUSIC);

            //set the music stream to its highest volume
            activity.am.setStreamVolume(AudioManager.STREAM_MUSIC, activity.am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            Uri baseUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            // The stored tone is used when the setting is nonzero or the system has no default
            // ringtone URI, so setting 0 with a null URI still takes this branch.
            if (baseUri == null || RingUtils.getToneSetting(activity.activity) != 0) {
                activity.mPlayer = new MediaPlayer();
                RingUtils.setRingtoneSource(activity.mPlayer, RingmyphoneApp.getCurrentTone());
                if (activity.mPlayer != null) {
                    activity.mPlayer.setLooping(true);
                    // A player built with new needs prepare before start, while MediaPlayer.create
                    // in the other branch returns a prepared player.
                    activity.mPlayer.prepare();
                    activity.mPlayer.start();
                } else {
                    activity.runOnUiThread(new NewPlayerFailure(this));
                }
            } else {
                activity.mPlayer = MediaPlayer.create(activity.getApplicationContext(), baseUri);
                String message = "default ringtone url is " + baseUri.toString();
                if (activity.mPlayer == null) {
                    // Falls back to the bundled raw tone when no player could be created from the
                    // default URI.
                    activity.mPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.ringtone);
                    message = message + " but create failure, move to play R.raw.ringtone";
                }
                if (activity.mPlayer != null) {
                    activity.mPlayer.setLooping(true);
                    activity.mPlayer.start();
                } else {
                    activity.runOnUiThread(new DefaultPlayerFailure(this));
                }

            }

            // Runs after either branch, including the failure ones, so the light blinks even when
            // no tone plays.
            activity.setFlashing(activity.activity, true);
        } catch (Exception e) {
            activity.runOnUiThread(new ExceptionReporter(this, e));
        }
    }
}

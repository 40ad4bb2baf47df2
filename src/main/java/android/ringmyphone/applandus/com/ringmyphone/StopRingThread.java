/*
 * Undoes RingtoneThread off the UI thread: it restores the music volume saved in originalVolume,
 * releases and clears the player, releases the flashlight and sends an IDLE wear message.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.media.AudioManager;

class StopRingThread extends Thread {

    final AlertingActivity activity;

    StopRingThread(AlertingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.am.setStreamVolume(AudioManager.STREAM_MUSIC, activity.originalVolume, 0);
        if (activity.mPlayer != null) {
            activity.mPlayer.release();
            activity.mPlayer = null;
        }
        activity.setFlashing(activity.activity, false);
        RingUtils.sendWearMessage(activity.activity, RingState.IDLE.name());
    }
}

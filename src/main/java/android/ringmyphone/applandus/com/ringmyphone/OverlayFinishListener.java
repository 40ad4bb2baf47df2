/*
 * Finishes GooglePlayOverLayActivity when the animation it is attached to ends; start and repeat
 * events are ignored.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.view.animation.Animation;

/**
 * Overlay finishing listener.
 */
class OverlayFinishListener implements Animation.AnimationListener {
    final GooglePlayOverLayActivity activity;

    OverlayFinishListener(GooglePlayOverLayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

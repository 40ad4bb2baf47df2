package android.ringmyphone.applandus.com.ringmyphone;

import android.view.animation.Animation;

import com.applandus.ringmyphone.android.R;

/**
 * This listener resets the five stars to empty and starts the finger down animation once the animation completes.
 */
class EmptyStarsAnimationListener implements Animation.AnimationListener {
    final RateAlertActivity activity;

    EmptyStarsAnimationListener(RateAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The empty drawable is set before fingerDown starts, so the finger moves over empty
        // stars.
        activity.fiveStars.setImageDrawable(activity.getResources().getDrawable(R.drawable.five_stars_empty));
        activity.finger.startAnimation(activity.fingerDown);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}

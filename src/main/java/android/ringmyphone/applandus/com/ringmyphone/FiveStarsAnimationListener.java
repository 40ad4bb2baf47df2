package android.ringmyphone.applandus.com.ringmyphone;

import android.view.View;
import android.view.animation.Animation;

import com.applandus.ringmyphone.android.R;

/**
 * This listener fills the five stars, shows the text and starts the finger up animation once the animation completes.
 */
class FiveStarsAnimationListener implements Animation.AnimationListener {
    final RateAlertActivity activity;

    FiveStarsAnimationListener(RateAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The text stays hidden while the stars animate and appears only at the end.
        activity.lovedItText.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.fiveStars.setImageDrawable(activity.getResources().getDrawable(R.drawable.five_stars_solid));
        activity.lovedItText.setVisibility(View.VISIBLE);

        // The finger animation starts only after the solid stars are in place, keeping the
        // sequence ordered.
        activity.finger.startAnimation(activity.fingerUp);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

package android.ringmyphone.applandus.com.ringmyphone;

import android.view.View;

/**
 * This listener is used on other button for user to send us feedback by e-mail.
 *
 */
class FeedbackClickListener implements View.OnClickListener {
    final RateAlertActivity activity;

    FeedbackClickListener(RateAlertActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // This passes activity.activity, not the RateAlertActivity itself, and finishes once the
        // call returns.
        RingUtils.sendFeedbackEmail(activity.activity);
        activity.finish();
    }
}

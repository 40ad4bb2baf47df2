package android.ringmyphone.applandus.com.ringmyphone;

import android.view.MotionEvent;
import android.view.View;

import com.applandus.ringmyphone.android.R;

/**
 * This listener is used on a full screen view as a Touch Listener.
 * During OnTouch event, it will check whether the view being touched is the given image view.
 * If not, finish activity.
 */
class OutsideTouchFinishListener implements View.OnTouchListener {
    final RateAlertActivity activity;

    OutsideTouchFinishListener(RateAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch reported by any view other than image_container finishes the activity.
        if (v.getId() != R.id.image_container)
            activity.finish();
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

}

/*
 * Shows the overlay layout and starts the tutorial animation on its image as soon as it is
 * created, with OverlayFinishListener receiving the animation's events. A touch anywhere on the
 * overlay layout finishes the activity, and onTouch returns false so the event is not consumed.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.applandus.ringmyphone.android.R;

/**
 * Full screen overlay that plays a tutorial animation; any touch closes it.
 */

public class GooglePlayOverLayActivity extends Activity implements View.OnTouchListener {
    
	@Override
    public void onCreate(Bundle savedInstantState) {
	    super.onCreate(savedInstantState);
	    setContentView(R.layout.activity_googleplay_overlay);
	    View layout = findViewById(R.id.overlay_layout);
	    layout.setOnTouchListener(this);
	    ImageView tutorialAnim = (ImageView) findViewById(R.id.iv_tutorial);
	    Animation anim = AnimationUtils.loadAnimation(this, R.anim.google_play_anim);
	    anim.setAnimationListener(new OverlayFinishListener(this));
	    tutorialAnim.startAnimation(anim);
    }

	@Override
    public boolean onTouch(View v, MotionEvent e) {
		finish();
	    return false;
    }
	
	public void scaleView(View v) {
    	// Grows the view to 1.5 times its size about its center over 1000 ms; with fill-after off
    	// it returns to normal size when the animation ends.
    	Animation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	anim.setFillAfter(false);
    	anim.setDuration(1000);
    	v.startAnimation(anim);
	}
}

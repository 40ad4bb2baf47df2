/*
 * Shows a title-less rate-us dialog whose finger image starts a press-down animation at once, with
 * separate listeners on the down and up animations. The yes and no buttons go to
 * RateOnMarketClickListener and FeedbackClickListener, and a touch on the container goes to
 * OutsideTouchFinishListener. Each creation stores a rate timestamp through RingUtils.
 * watchForPlayStore, when called, runs PlayStoreWatcher 3000 ms later.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandus.ringmyphone.android.R;

/**
 * Shows the rate-us dialog with an animated finger over the five stars.
 */

public class RateAlertActivity extends Activity {

    static String TAG = "RateAlertActivity";
    ImageView finger;
    ImageView fiveStars;
    TextView lovedItText;
    Animation fingerDown;
    Animation fingerUp;
    int count = 0;

    PlayStoreWatcher playStoreWatcher;
    Handler handler;
    Activity activity;

    /**
     * Handler() binds to the calling thread's looper, so this must run on a thread that has one,
     * such as the UI thread.
     */
    final void watchForPlayStore() {
        handler = new Handler();
        playStoreWatcher = new PlayStoreWatcher(this);
        handler.postDelayed(playStoreWatcher, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);

        this.activity = this;

        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        container.setOnTouchListener(new OutsideTouchFinishListener(this));

        fiveStars = (ImageView) findViewById(R.id.five_stars);
        // The stars start with the empty picture.
        fiveStars.setBackgroundResource(R.drawable.five_stars_empty);

        lovedItText = (TextView) findViewById(R.id.rate_loved_it);

        finger = (ImageView) findViewById(R.id.finger);
        fingerDown = AnimationUtils.loadAnimation(this, R.anim.finger_click);
        fingerUp = AnimationUtils.loadAnimation(this, R.anim.finger_click_up);

        // Listeners are attached before the first animation starts so they receive its events.
        fingerDown.setAnimationListener(new FiveStarsAnimationListener(this));
        fingerUp.setAnimationListener(new EmptyStarsAnimationListener(this));

        finger.startAnimation(fingerDown);

        ViewGroup image_holder = (ViewGroup) findViewById(R.id.image_container);
        // Setting a click listener, even null, makes the image area clickable, so touches there
        // are taken by it and do not reach the container's touch listener.
        image_holder.setOnClickListener(null);

        Button yesButton = (Button) findViewById(R.id.ok_button);
        yesButton.setOnClickListener(new RateOnMarketClickListener(this));

        Button noButton = (Button) findViewById(R.id.no_button);
        noButton.setOnClickListener(new FeedbackClickListener(this));

        RingUtils.saveRateTimestamp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fingerDown != null) {
            fingerDown = null;
        }

        if (fingerUp != null) {
            fingerUp = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

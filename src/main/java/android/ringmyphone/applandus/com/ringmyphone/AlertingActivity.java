/*
 * Runs the ringing screen: an alert starts or stops from a RING or IDLE action name in the
 * launching intent, or from taps on the song image. Starting fills in the tone's text and picture
 * and sends RING as a wear message. It then leaves RingtoneThread to raise the music volume, play
 * a looping tone and start the flashlight blinking. Stopping resets the screen and leaves
 * StopRingThread to restore the volume, release the player and flashlight and send IDLE. Intent
 * handling needs the camera preview surface, so onResume acts only once surfaceCreated has run;
 * before that, surfaceCreated handles the intent that onResume saved. Errors are routed to the UI
 * thread and open a dialog that can email the stack trace with device details.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.ringmyphone.applandus.com.ringmyphone.flash.Flashlight;
import android.ringmyphone.applandus.com.ringmyphone.util.ActionButton;
import android.ringmyphone.applandus.com.ringmyphone.util.DeviceInfo;
import android.ringmyphone.applandus.com.ringmyphone.util.ErrorDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.applandus.ringmyphone.android.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The ad listener callbacks and surfaceChanged below are empty, so ads and surface size changes
 * cause no action here.
 */
public class AlertingActivity extends Activity implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, AdListener {


    private static final String TAG = AppConstants.appName;
    /**
     * True while the alert plays; handleIntent sets it from the action and ClickListener flips it
     * after each tap, so it must match what the screen shows.
     */
    boolean ringing = false;
    /**
     * Created by RingtoneThread and released and nulled by StopRingThread, each on its own thread.
     */
    MediaPlayer mPlayer;
    /**
     * Open only between setFlashing(true) and setFlashing(false); FlashToggleTask flips it every
     * 500 ms.
     */
    Flashlight camera = null;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume handles the intent itself only
     * while it is set.
     */
    boolean isSurfaceCreated = false;
    /**
     * Set only by a RING action, so the next stopRinging offers the rate alert once; taps alone
     * never set it.
     */
    boolean pendingReq = false;
    /**
     * Same object as this; the helper runnables and threads read it as a Context.
     */
    Activity activity;
    /**
     * Launch intent taken in onResume; handleIntent reads it, including from surfaceCreated after
     * onResume has already cleared the activity's own intent.
     */
    Intent intent;
    ImageView songImageView;
    TextView songTitleTV;
    TextView songNotesTV;
    /**
     * Read in onCreate and again by RingtoneThread before it raises the music stream to maximum,
     * and restored by StopRingThread.
     */
    int originalVolume;
    AudioManager am;
    private SurfaceHolder surfaceHolder;
    /**
     * Main-looper handler and FlashToggleTask created by setFlashing(true); onStop nulls both so
     * the task stops reposting.
     */
    Handler handler;
    private Runnable mRunnable;
    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.a.a.d.a(this);
        Log.d(TAG, "on Create");
        setContentView(R.layout.activity_alerting);
        this.activity = this;
        findViewById(R.id.fullscreen_content_controls);
        songImageView = (ImageView) findViewById(R.id.iv_watch);
        songTitleTV = (TextView) findViewById(R.id.tv_title);
        songNotesTV = (TextView) findViewById(R.id.tv_notes);

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Each tap on the song image starts or stops the alert.
        songImageView.setOnClickListener(new ClickListener(this));

        final SurfaceView preview = (SurfaceView) findViewById(R.id.camera_surfaceview);
        surfaceHolder = preview.getHolder();
        // surfaceCreated and surfaceDestroyed drive intent handling and camera release, since the
        // flashlight is opened on this preview surface.
        surfaceHolder.addCallback(this);

        //Ad setup
        final LinearLayout adcontainer = (LinearLayout) findViewById(R.id.ad_container);
        AdView adView = new AdView(this, "http://my.mobfox.com/request.php", "YOUR_MOBFOX_PUBLISHER_ID", true, true);
        adView.setAdspaceHeight(50);
        adView.setAdspaceStrict(false);
        adView.setAdListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adcontainer.addView(adView, lp);
        RingUtils.recordLaunch(this);
    }


    /**
     * Sends RING, fills the screen for the chosen tone and hands playback to RingtoneThread so
     * volume and player setup stay off the UI thread; callers set ringing themselves.
     */
    final void startRinging() {
        Log.d(TAG, "on Play Ring Tone");
        try {
            RingUtils.sendWearMessage(activity, RingState.RING.name());
            // getToneSetting saved value 0 means use the default tone, otherwise use the downloaded tone
            if (RingUtils.getToneSetting(activity) == 0) {
                songTitleTV.setVisibility(View.INVISIBLE);
                songNotesTV.setText(R.string.click_to_stop);
                songImageView.setImageResource(R.drawable.ring_orig);
            } else {
                songTitleTV.setVisibility(View.VISIBLE);
                // Shows artist and title joined by a dash; with no tone chosen, getCurrentTone
                // returns the built-in default tone with its fixed artist and title.
                songTitleTV.setText(RingmyphoneApp.getCurrentTone().getArtist() + "-" + RingmyphoneApp.getCurrentTone().getTitle());
                songNotesTV.setText(RingmyphoneApp.getCurrentTone().getNote());
                RingUtils.setSongImage(songImageView, RingmyphoneApp.getCurrentTone());
            }
            Thread ringtoneThread = new RingtoneThread(this);
            ringtoneThread.start();
        } catch (Exception e) {
            // runOnUiThread runs the reporter at once when already on the UI thread, or posts it
            // otherwise.
            runOnUiThread(new ActivityExceptionReporter(this, e));

        }
    }

    /**
     * Builds the report as a header of make, model and Android version, a blank line and the full
     * stack trace, then shows it in an error dialog whose button emails it. It opens a dialog, so
     * callers in these files reach it through runOnUiThread.
     */
    final void reportError(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        String header = "Make : " + DeviceInfo.getMake(activity) + "\nModel: " + DeviceInfo.getModel(activity) + "\nAndroid Version : " + DeviceInfo.getAndroidVersion() + "\n\n";
        String message = header + errors.toString();
        ActionButton button = new EmailExceptionReport(this, "Email us", message);
        String title = getString(R.string.app_name) + " " + DeviceInfo.getAppVersion(activity);
        new ErrorDialog(activity, title, getString(R.string.message_exception), null, null, button).show();
    }

    /**
     * Resets the screen to its idle text and picture at once, while volume, player, flashlight and
     * wear cleanup happen on StopRingThread; onDestroy also calls it.
     */
    final void stopRinging() {
        songTitleTV.setVisibility(View.INVISIBLE);
        songNotesTV.setText(R.string.click_to_test);
        songImageView.setImageResource(R.drawable.watch);
        Thread stopThread = new StopRingThread(this);
        stopThread.start();
        // Only an alert started by a RING action leads to the rate alert, and only once, because
        // the flag is cleared here.
        if (pendingReq) {
            RingUtils.showRateAlertIfDue(AlertingActivity.this);
            pendingReq = !pendingReq;
        }
    }

    /**
     * The action extra must be a RingState name, since valueOf throws IllegalArgumentException for
     * any other string. A null intent or missing extra does nothing, and states other than RING
     * and IDLE are ignored.
     */
    private void handleIntent() {
        String action = null;

        if (intent != null) {
            action = intent.getStringExtra(AppConstants.actionKey);
        }
        if (action != null) {
            if (RingState.valueOf(action) == RingState.RING) {
                ringing = true;
                pendingReq = true;
                startRinging();
            } else if (RingState.valueOf(action) == RingState.IDLE) {
                ringing = false;
                stopRinging();
            }
        }
    }

    /**
     * Keeps the screen on and wakes it while this screen is shown. Runs on every onResume, and
     * onPause releases the lock; it is not reference counted, so onDestroy's release does nothing.
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "on New Intent");
        super.onNewIntent(intent);
        // Replaces the stored intent so the onResume that follows reads the new RING or IDLE
        // action instead of the old one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "on Resume");
        acquireWakeLock();
        // Taken before the intent is cleared; if the surface isn't ready yet, surfaceCreated
        // handles this same value.
        intent = getIntent();

        if (isSurfaceCreated) {
            handleIntent();
        }

        // Clearing it keeps a later resume, for example after returning from another screen, from
        // replaying the same action.
        setIntent(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "on SurfaceCreated : " + ringing);
        // Handles the intent captured by the preceding onResume, which skipped it while the
        // surface was missing.
        handleIntent();
        isSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releases the camera once the surface it previews on is gone. A request that comes
        // before the surface is back waits for surfaceCreated.
        setFlashing(this, false);
        isSurfaceCreated = false;
    }

    /**
     * Does nothing on devices without the camera feature. With true it opens the flashlight on the
     * preview surface and posts FlashToggleTask after 500 ms; the task reposts every 500 ms, so
     * the light is on 500 ms and off 500 ms, one full blink per second. With false it cancels the
     * pending toggle and releases the camera. RingtoneThread and StopRingThread call it from their
     * own threads.
     */
    public void setFlashing(Context context, boolean toggle) {
        Log.d(TAG, "on Flashing");

        try {

            boolean hasFlash = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA);
            if (hasFlash) {
                if (toggle) {
                    camera = new Flashlight(surfaceHolder);
                    // Bound to the main looper so the toggle task runs on the UI thread even
                    // though RingtoneThread calls this method.
                    handler = new Handler(context.getMainLooper());

                    mRunnable = new FlashToggleTask(this);
                    handler.postDelayed(mRunnable, 500);
                } else {
                    if (handler != null) {
                        // Removes the queued toggle so it stops reposting itself.
                        handler.removeCallbacks(mRunnable);
                    }

                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            }
        } catch (Exception e) {
            runOnUiThread(new ActivityErrorRunnable(this, e));
        }
    }

    @Override
    public void adClicked() {

    }

    @Override
    public void adClosed(Ad arg0, boolean arg1) {

    }

    @Override
    public void adLoadSucceeded(Ad arg0) {

    }

    @Override
    public void adShown(Ad arg0, boolean arg1) {

    }

    @Override
    public void noAdFound() {

    }

    /**
     * This callback will be triggered when the media file is done being played.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    Menu myMenu;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.myMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Options Menu selection handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "menu " + item.toString() + " selected");

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_rate: {

                // Points at this app's own store page, found by its package name.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Starts the store only if some installed activity can handle the market link;
                // otherwise it only logs, since startActivity would throw
                // ActivityNotFoundException.
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                } else {
                    Log.e(TAG, "Google Store is not available");
                }

                break;
            }

            case R.id.action_blame: {
                RingUtils.sendFeedbackEmail(activity);
                break;
            }

            case R.id.action_tone: {

                // The item title names the tone a tap switches to: tapping the default label
                // stores 0 and relabels the item custom, and tapping custom stores 1 and relabels
                // it default.
                if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.action_default_theme))) {
                    item.setTitle(getString(R.string.action_custom_theme));
                    //use the default ring sound
                    RingUtils.setToneSetting(this, 0);
                } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.action_custom_theme))) {
                    item.setTitle(getString(R.string.action_default_theme));
                    //use the downloaded sound file
                    RingUtils.setToneSetting(this, 1);
                }

                break;
            }
            case R.id.action_feedback: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(AppConstants.feedbackFormUrl));
                startActivity(browserIntent);
                break;
            }
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ringing so the music volume, player, flashlight and wear state are reset when the
        // screen closes.
        stopRinging();
        mWakeLock.release();
        mWakeLock = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start the third-party library session
        com.b.a.a_2.a(this, AppConstants.formKey);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With handler null, FlashToggleTask stops reposting on its next run.
        handler = null;
        mRunnable = null;
        // end the third-party library session
        com.b.a.a_2.a(this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Labels the tone item with the choice it would switch to: setting 1, the downloaded
        // sound, shows the default label, and any other value shows the custom one.
        MenuItem item = menu.findItem(R.id.action_tone);
        int toneOption = RingUtils.getToneSetting(this);
        if (toneOption == 1) {//downloaded sound
            item.setTitle(getString(R.string.action_default_theme));
        } else {
            item.setTitle(getString(R.string.action_custom_theme));
        }

        return super.onPrepareOptionsMenu(menu);
    }
}

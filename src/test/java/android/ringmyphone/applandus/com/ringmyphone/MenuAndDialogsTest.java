/*
 * Robolectric tests for the AlertingActivity menu, the error report dialog, RateAlertActivity and
 * GooglePlayOverLayActivity. Helpers fake the package manager and the activity manager so that the
 * market intent resolves, the store package counts as installed, and a chosen package sits on top
 * of the task list. secondsPass moves the main looper clock forward so repeated once-a-second
 * checks run step by step. tearDown calls ParseReset.reset after every test.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.applandus.ringmyphone.android.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

/** The options menu, the error report, the rate dialog and the Play Store overlay. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndDialogsTest {

    /**
     * Package name the rate flow looks for among installed packages and as the top activity of the
     * running task.
     */
    static final String PLAY_STORE = "com.android.vending";

    Application app;
    /**
     * Store details intent for this app. Tests recognise a started rating request by comparing its
     * data URI with this one.
     */
    Intent market;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /**
     * Registers a store activity for the market intent so resolving it finds a handler; without
     * this, the rate menu starts nothing.
     */
    void marketIsHandled() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = PLAY_STORE;
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
    }

    /**
     * Makes the package manager list the store package as installed. The rate flow only watches
     * for the store in that case.
     */
    void playStoreInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = PLAY_STORE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Replaces the running tasks with a single task whose top activity belongs to either the store
     * or this app.
     */
    void playStoreInFront(boolean inFront) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(inFront ? PLAY_STORE : app.getPackageName(), "Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    /**
     * Advances the main looper clock one second per step and runs whatever becomes due at each
     * step, so secondsPass(10) covers ten ticks of a once-a-second check.
     */
    static void secondsPass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Opens an animated screen. Robolectric draws a frame at once after each, so the rate
     * dialog's endless animation would never let the main looper idle: frames wait for the clock,
     * and endAnimation ends an animation.
     */
    static <T extends Activity> T open(Class<T> screen) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Runs a view's animation to its end, as the frames a device draws would. */
    static void endAnimation(View view) {
        // The first sample at now fixes the animation's start time. A second sample 60 s later is
        // past any finite duration, so the animation reports that it has ended and its listener
        // runs.
        Animation animation = view.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + 60_000, new Transformation());
        // Runs anything the end listener posted, such as starting the next animation or finishing
        // the activity.
        ShadowLooper.idleMainLooper();
    }

    /** Chooses an item of the options menu as the framework does: created, prepared, selected. */
    static Menu choose(Activity activity, int itemId) {
        // RoboMenu is an in-memory menu that the activity inflates its items into.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Keeps the framework's order, so any title or visibility the activity sets while
        // preparing is in place before selection and visible in the returned menu.
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        return menu;
    }

    Intent nextStarted() {
        // Removes and returns the oldest activity start the app requested, or null when none is
        // left, so each call uses up one start.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The e-mail the user is asked to send, from the chooser that was started. */
    Intent nextEmail() {
        Intent chooser = nextStarted();
        // Checks that the start is the chooser EmailSender builds, and that the subject carries
        // the same app name and version as the error dialog's title.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertEquals("From RingMyPhone 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
        return email;
    }

    @Test
    public void launcherOpensTheRingingScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(AlertingActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class, launch).setup().get();
        assertEquals("Click to test", activity.songNotesTV.getText().toString());
    }

    @Test
    public void menuRatesOnlyWhereTheMarketIsHandled() {
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class).setup().get();
        choose(activity, R.id.action_rate);
        // Before any handler is registered, choosing Rate starts nothing. The same item chosen
        // after marketIsHandled starts the store intent.
        assertNull(nextStarted());
        marketIsHandled();
        choose(activity, R.id.action_rate);
        assertEquals(market.getData(), nextStarted().getData());
    }

    @Test
    public void menuBlameAndFeedbackOpenMailAndTheForm() {
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class).setup().get();
        choose(activity, R.id.action_blame);
        String body = nextEmail().getStringExtra(Intent.EXTRA_TEXT);
        // The body lists make, model and Android version on separate lines, taken from the same
        // Build values DeviceInfo reads.
        assertTrue(body.contains("Make : " + Build.MANUFACTURER + "\nModel: " + Build.MODEL
                + "\nAndroid Version : " + Build.VERSION.RELEASE + "\n"));
        assertTrue(body.contains(app.getString(R.string.remove_the_line)));
        choose(activity, R.id.action_feedback);
        // The feedback item opens the feedback form address instead of sending mail.
        assertEquals(Uri.parse(AppConstants.feedbackFormUrl), nextStarted().getData());
    }

    @Test
    public void menuToneSwitchesAndNamesTheOtherOption() {
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class).setup().get();
        Menu menu = choose(activity, R.id.action_tone);
        // Each choice flips the stored tone setting, and the item's title then names the other
        // option. The first choice stores 0 and offers the custom theme; the second stores 1 and
        // offers the default theme.
        assertEquals(0, RingUtils.getToneSetting(app));
        assertEquals(app.getString(R.string.action_custom_theme), menu.findItem(R.id.action_tone).getTitle());
        // A new screen reads the stored setting afresh, which shows that the first choice outlived
        // the activity that made it.
        AlertingActivity next = Robolectric.buildActivity(AlertingActivity.class).setup().get();
        menu = choose(next, R.id.action_tone);
        assertEquals(1, RingUtils.getToneSetting(app));
        assertEquals(app.getString(R.string.action_default_theme), menu.findItem(R.id.action_tone).getTitle());
    }

    @Test
    public void errorReportOffersToEmailTheTrace() {
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class).setup().get();
        activity.reportError(new IllegalStateException("flash failed"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RingMyPhone 1.0", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.message_exception), shadowOf(dialog).getMessage().toString());
        // reportError gives no negative ActionButton, so that button carries no text and the
        // dialog hides it.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Email us", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper must
        // run before the click listener fires and the chooser starts.
        ShadowLooper.idleMainLooper();
        String body = nextEmail().getStringExtra(Intent.EXTRA_TEXT);
        // startsWith fixes the order of the body: the device lines, a blank line, and then the
        // trace beginning with the exception's class and message.
        assertTrue(body.startsWith("Make : " + Build.MANUFACTURER + "\nModel: " + Build.MODEL
                + "\nAndroid Version : " + Build.VERSION.RELEASE + "\n\njava.lang.IllegalStateException: flash failed"));
    }

    @Test
    public void rateDialogRecordsItselfAndLoopsTheFingerOverTheStars() {
        // With the clock at 5,000,000 ms, opening the dialog must store a rate timestamp at or
        // after that value.
        SystemClock.setCurrentTimeMillis(5_000_000L);
        RateAlertActivity activity = open(RateAlertActivity.class);
        assertTrue(RingUtils.getLastRateTimestamp() >= 5_000_000L);
        assertEquals(View.GONE, activity.lovedItText.getVisibility());
        assertEquals(activity.fingerDown, activity.finger.getAnimation());
        // Ending the down press fills the stars and shows the loved-it text. Ending the up press
        // empties the stars and starts the down press again, so the loop never stops by itself.
        endAnimation(activity.finger);
        assertEquals(R.drawable.five_stars_solid, shadowOf(activity.fiveStars.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.lovedItText.getVisibility());
        assertEquals(activity.fingerUp, activity.finger.getAnimation());
        endAnimation(activity.finger);
        assertEquals(R.drawable.five_stars_empty, shadowOf(activity.fiveStars.getDrawable()).getCreatedFromResId());
        assertEquals(activity.fingerDown, activity.finger.getAnimation());
    }

    @Test
    public void rateYesOpensTheMarketThenTheOverlayOnceThePlayStoreIsInFront() {
        // The store is installed but not on top, so Yes starts the market intent and finishes the
        // dialog.
        marketIsHandled();
        playStoreInstalled();
        playStoreInFront(false);
        RateAlertActivity activity = open(RateAlertActivity.class);
        activity.findViewById(R.id.ok_button).performClick();
        assertEquals(market.getData(), nextStarted().getData());
        assertTrue(activity.isFinishing());
        secondsPass(10);
        // Ten seconds with the store in the background start nothing. One second after the store
        // comes to the front, the overlay starts.
        assertNull(nextStarted());
        playStoreInFront(true);
        secondsPass(1);
        Intent overlay = nextStarted();
        assertEquals(GooglePlayOverLayActivity.class.getName(), overlay.getComponent().getClassName());
        // The handler is cleared once the overlay starts, and the next ten seconds start nothing
        // more, so the overlay is launched only once.
        assertNull(activity.handler);
        secondsPass(10);
        assertNull(nextStarted());
    }

    @Test
    public void rateYesWatchesThePlayStoreOnlyWhenInstalledAndFor30Seconds() {
        marketIsHandled();
        playStoreInFront(true);
        RateAlertActivity notInstalled = open(RateAlertActivity.class);
        notInstalled.findViewById(R.id.ok_button).performClick();
        assertEquals(market.getData(), nextStarted().getData());
        // When the store is not installed, Yes opens the market but never creates a handler to
        // watch for the store.
        assertNull(notInstalled.handler);

        playStoreInstalled();
        playStoreInFront(false);
        RateAlertActivity installed = open(RateAlertActivity.class);
        installed.findViewById(R.id.ok_button).performClick();
        // Discards the market intent so the later null check can only see an overlay start.
        nextStarted();
        // 3 + 31 = 34 s pass before the store comes to the front, which is past the watch window,
        // so no overlay starts even after 5 more seconds.
        secondsPass(3 + 31);
        playStoreInFront(true);
        secondsPass(5);
        assertNull(nextStarted());
    }

    @Test
    public void rateNoSendsFeedbackAndATouchOutsideCloses() {
        RateAlertActivity activity = open(RateAlertActivity.class);
        // No sends feedback through the same chooser and finishes the dialog.
        activity.findViewById(R.id.no_button).performClick();
        nextEmail();
        assertTrue(activity.isFinishing());

        RateAlertActivity touched = open(RateAlertActivity.class);
        // A press at (1, 1) inside image_container leaves the dialog open, while the same press on
        // the outer container finishes it.
        touched.findViewById(R.id.image_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(touched.isFinishing());
        touched.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(touched.isFinishing());
    }

    @Test
    public void overlayPlaysItsTutorialAndClosesAtItsEndOrOnATouch() {
        // The tutorial image starts animating when the overlay opens. Ending that animation
        // finishes the overlay, and so does a touch on its root layout.
        GooglePlayOverLayActivity activity = open(GooglePlayOverLayActivity.class);
        ImageView tutorial = activity.findViewById(R.id.iv_tutorial);
        assertNotNull(tutorial.getAnimation());
        assertFalse(activity.isFinishing());
        endAnimation(tutorial);
        assertTrue(activity.isFinishing());

        GooglePlayOverLayActivity touched = open(GooglePlayOverLayActivity.class);
        touched.findViewById(R.id.overlay_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(touched.isFinishing());
    }
}


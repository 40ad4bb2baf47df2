/*
 * Robolectric tests of the ring cycle. Each request goes through MobileListenerService, and the
 * activity start it queues goes to one shared AlertingActivity controller. On first use the
 * controller is created and its surface raised; later it is paused, given the intent and resumed.
 * After each request the test waits for the ring and stop threads, then checks the player, camera,
 * music volume, wake lock, the paths being sent back to the watch, and whether the rate dialog
 * starts.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.applandus.ringmyphone.android.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The watch rings and stops the phone, a tap toggles it, the watch side hears. */
@RunWith(RobolectricTestRunner.class)
public class WatchFlowTest {

    /**
     * Gap between ratings that the rate check needs. Tests set the clock just past it or at
     * multiples of it to land on either side.
     */
    static final long RATE_INTERVAL = 889032704L;

    Application app;
    AudioManager audio;
    /**
     * Shared by fromWatch calls within one test; null until the first request opens the screen.
     */
    ActivityController<AlertingActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RingmyphoneApp.currentTone = null;
        Host.playerAndCamera();
        audio = app.getSystemService(AudioManager.class);
        // Music volume starts at 5, so a raised ringing volume can be told apart from a restored
        // one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /** The watch's message reaches the service, which starts the ringing screen with it. */
    Intent serviceStartsScreen(RingState state) {
        // A new service handles each message. It stores the node id and starts AlertingActivity
        // with the state name as the action extra.
        Robolectric.buildService(MobileListenerService.class).create().get()
                .onMessageReceived(Host.watchMessage(state.name(), "n1"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(state.name(), intent.getStringExtra(AppConstants.actionKey));
        return intent;
    }

    /** The screen, opened or shown, handles the watch's request. */
    void fromWatch(RingState state) throws Exception {
        Intent intent = serviceStartsScreen(state);
        if (screen == null) {
            // First request: full setup, then the surface comes up as it would on a device.
            // Ringing waits for the surface, as aRingAfterTheSurfaceWentWaitsForItAndStartsOnce
            // shows.
            screen = Robolectric.buildActivity(AlertingActivity.class, intent).setup();
            Host.surface(screen.get(), true);
        } else {
            // Later requests reach the same instance as a new intent, delivered between pause and
            // resume.
            screen.pause().newIntent(intent).resume();
        }
        // Both joins are needed because a request can start either a ringing or a stopping thread;
        // joining a class with no live thread returns at once.
        Host.join(RingtoneThread.class);
        Host.join(StopRingThread.class);
    }

    /** The paths the screen is telling the watch now. */
    List<String> toldWatch() {
        List<String> paths = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Filtering by context keeps message threads of other screens or services out of the
            // list.
            if (thread instanceof WearMessageThread && ((WearMessageThread) thread).context == screen.get()) {
                paths.add(((WearMessageThread) thread).path);
            }
        }
        return paths;
    }

    String flashAfter500ms(Camera camera) {
        // Moves the main looper forward 500 ms so one blink step runs, then reads the flash mode
        // the camera now holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return camera.getParameters().getFlashMode();
    }

    static Camera cameraOf(AlertingActivity activity) {
        // Reads the private field camera of the screen's flashlight object, which Flashlight keeps
        // its Camera in.
        return ReflectionHelpers.getField(activity.camera, "camera");
    }

    @Test
    public void watchRingsThenStopsThePhone() throws Exception {
        // The clock is just past the interval and no rating was ever saved, so stopping the ring
        // makes the rate dialog due.
        SystemClock.setCurrentTimeMillis(RATE_INTERVAL + 1000);
        fromWatch(RingState.RING);
        AlertingActivity activity = screen.get();
        assertEquals("n1", RingUtils.nodeId);
        assertEquals(List.of("RING"), toldWatch());
        assertEquals("Callmo-Default Tone", activity.songTitleTV.getText().toString());
        assertEquals("Click to Stop", activity.songNotesTV.getText().toString());
        assertEquals(R.drawable.ring_orig, shadowOf(activity.songImageView.getDrawable()).getCreatedFromResId());
        // Ringing raises music to the stream's maximum, and the later stop must put back the 5 set
        // in setUp.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        MediaPlayer player = activity.mPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        Camera camera = cameraOf(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        // The light alternates every 500 ms: torch, off, torch.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashAfter500ms(camera));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashAfter500ms(camera));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashAfter500ms(camera));

        fromWatch(RingState.IDLE);
        assertEquals(List.of("IDLE"), toldWatch());
        // Stopping hides the title, restores the idle text and picture, and puts the volume back.
        assertEquals(View.INVISIBLE, activity.songTitleTV.getVisibility());
        assertEquals(app.getString(R.string.click_to_test), activity.songNotesTV.getText().toString());
        assertEquals(R.drawable.watch, shadowOf(activity.songImageView.getDrawable()).getCreatedFromResId());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The player is released (END) and dropped. The camera's light is turned off before the
        // camera is released, and the field is cleared.
        assertNull(activity.mPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.camera);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        // The rate dialog is due: no rating was ever recorded and the clock is past the interval.
        assertEquals(RateAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondRingTogglesTheLightOncePer500ms() throws Exception {
        fromWatch(RingState.RING);
        fromWatch(RingState.IDLE);
        fromWatch(RingState.RING);
        Camera camera = cameraOf(screen.get());
        // After a full ring and stop cycle, a new ring blinks from torch again with one change per
        // 500 ms, which shows that only one blink sequence is running.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashAfter500ms(camera));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashAfter500ms(camera));
    }

    @Test
    public void rateDialogIsDueAfterARingOnlyWhenTheLastRatingIsOldEnough() throws Exception {
        // First round: a rating at RATE_INTERVAL + 1000 and a clock at 2 × RATE_INTERVAL leave a
        // gap of RATE_INTERVAL − 1000, short of the interval, so nothing starts. Second round: a
        // clock at 2 × RATE_INTERVAL + 2000 gives a gap of RATE_INTERVAL + 1000, so the dialog
        // starts.
        SystemClock.setCurrentTimeMillis(RATE_INTERVAL + 1000);
        RingUtils.saveRateTimestamp();
        SystemClock.setCurrentTimeMillis(2 * RATE_INTERVAL);
        fromWatch(RingState.RING);
        fromWatch(RingState.IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        SystemClock.setCurrentTimeMillis(2 * RATE_INTERVAL + 2000);
        fromWatch(RingState.RING);
        fromWatch(RingState.IDLE);
        assertEquals(RateAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once shown, it waits for the next ring.
        fromWatch(RingState.IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stopWithoutARingKeepsTheVolume() throws Exception {
        // IDLE with no earlier RING leaves the volume alone. Destroying the screen starts a stop
        // thread, and after joining it the volume still reads 5.
        fromWatch(RingState.IDLE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.pause().stop().destroy();
        Host.join(StopRingThread.class);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theScreenHoldsTheWakeLockOnlyWhileShown() throws Exception {
        fromWatch(RingState.RING);
        // The lock is held while the screen is shown and released on pause. Resume holds the
        // latest lock again, and destroy leaves that latest lock released.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        screen.pause();
        assertFalse(first.isHeld());
        screen.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.pause().stop().destroy();
        Host.join(StopRingThread.class);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aRingAfterTheSurfaceWentWaitsForItAndStartsOnce() throws Exception {
        // The screen is opened idle, then stopped, and its surface destroyed. A RING that arrives
        // now must not start the player or the camera until the surface is created again.
        fromWatch(RingState.IDLE);
        AlertingActivity activity = screen.get();
        screen.pause().stop();
        Host.surface(activity, false);
        // newIntent before restart matches delivery to a stopped activity that is brought back to
        // the front.
        screen.newIntent(serviceStartsScreen(RingState.RING)).restart().resume();
        Host.join(RingtoneThread.class);
        assertNull(activity.mPlayer);
        assertNull(activity.camera);

        Host.surface(activity, true);
        Host.join(RingtoneThread.class);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mPlayer).getState());
        assertTrue(shadowOf(cameraOf(activity)).isPreviewing());
    }

    @Test
    public void tapOnTheWatchTogglesRinging() throws Exception {
        // Opened with no watch intent. Taps on the picture alternate ringing and stopping, and
        // each change runs on its own thread.
        screen = Robolectric.buildActivity(AlertingActivity.class).setup();
        Host.surface(screen.get(), true);
        AlertingActivity activity = screen.get();
        activity.songImageView.performClick();
        Host.join(RingtoneThread.class);
        assertTrue(activity.ringing);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mPlayer).getState());
        activity.songImageView.performClick();
        Host.join(StopRingThread.class);
        assertFalse(activity.ringing);
        assertNull(activity.mPlayer);
        assertEquals(app.getString(R.string.click_to_test), activity.songNotesTV.getText().toString());
    }

    @Test
    public void defaultToneSettingShowsAndPlaysTheDeviceRingtone() throws Exception {
        // Setting 0 picks the device's default ringtone: the title is hidden, and the player's
        // source is the system ringtone URI.
        RingUtils.setToneSetting(app, 0);
        fromWatch(RingState.RING);
        AlertingActivity activity = screen.get();
        assertEquals(View.INVISIBLE, activity.songTitleTV.getVisibility());
        assertEquals(app.getString(R.string.click_to_stop), activity.songNotesTV.getText().toString());
        assertEquals(R.drawable.ring_orig, shadowOf(activity.songImageView.getDrawable()).getCreatedFromResId());
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                shadowOf(activity.mPlayer).getDataSource());
    }

    @Test
    public void aToneThatCannotPlayIsReportedOnTheScreen() throws Exception {
        // A provider that returns null leaves every source without media info, which the shadow
        // player treats as an error, so ringing fails.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        fromWatch(RingState.RING);
        // Runs what the ring thread posted to the main thread, where the error dialog is shown.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.message_exception), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void watchSideListenerBroadcastsTheMessagePath() {
        List<String> received = new ArrayList<>();
        // ListenerService rebroadcasts the message path locally under Constants.MESSAGE. Local
        // broadcasts are delivered through the main looper, so the receiver only fills the list
        // after the idle call below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(Constants.MESSAGE));
            }
        }, new IntentFilter(Constants.INTENT_FILTER_LISTENER_SERVICE));
        Robolectric.buildService(ListenerService.class).create().get()
                .onMessageReceived(Host.watchMessage("RING", "n1"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("RING"), received);
    }
}

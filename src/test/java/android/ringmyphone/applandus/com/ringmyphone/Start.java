/*
 * Launches the app end to end. It makes every tone playable, runs the services the Application
 * queued at startup, resolves the launcher activity by name, sets it up, raises its preview
 * surface and prints the visible text. It then sends a RING message through MobileListenerService,
 * gives the activity start that service requested to the same screen as a new intent, waits for
 * the ring thread and prints again.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, as a device would: the Application from the manifest
 * and the services it starts, then the launcher activity and its preview surface. It prints the
 * screen, then the screen once the watch has asked to ring. Not a test: run it with
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.playerAndCamera();
        // Runs before the screen opens, so anything those services set, such as the current tone,
        // is already in place.
        Host.runStartedServices();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // The class is loaded from the resolved name rather than named in code, so the launcher
        // entry in the manifest decides which screen starts.
        ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), launch).setup();
        Host.surface(screen.get(), true);
        print("launched", screen.get());

        Robolectric.buildService(MobileListenerService.class).create().get()
                .onMessageReceived(Host.watchMessage(RingState.RING.name(), "watch"));
        // Pause, newIntent and resume match how a running screen receives a new start. The intent
        // is the one MobileListenerService queued.
        screen.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        // Waits for the ringing thread so the second printout shows the ringing state.
        Host.join(RingtoneThread.class);
        print("the watch asked to ring", screen.get());
    }

    private static void print(String moment, Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ", " + moment + ":");
        printVisibleText(activity.getWindow().getDecorView());
    }

    private static void printVisibleText(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped so the output lists only words that are shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisibleText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

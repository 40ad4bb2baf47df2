/*
 * Static helpers the tests call to drive what a device would otherwise do. They build a watch
 * message, make every tone playable and report a camera, fire the preview surface callbacks, wait
 * for worker threads, and run queued services with the main looper turning. Tests usually call
 * playerAndCamera before opening a screen, surface after setup, and join after an action that
 * starts a ring or stop thread.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.applandus.ringmyphone.android.R;
import com.google.android.gms.wearable.MessageEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * What a device does for the app and Robolectric leaves to its caller: a message from the watch,
 * the preview surface coming up, and started services running.
 */
final class Host {

    /** A message as Google Play services hands it from the watch. */
    static MessageEvent watchMessage(final String path, final String nodeId) {
        // getData returns null, so only the path and the source node carry information.
        // WatchFlowTest reads the node back from RingUtils.nodeId.
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return null; }
            public String getSourceNodeId() { return nodeId; }
        };
    }

    /** The device plays any tone and has a camera with a light. */
    static void playerAndCamera() {
        // Every data source reports a duration of 250 ms and no preparation delay, so prepare and
        // start succeed for any tone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
        // Declaring the camera feature lets code that checks for a camera go on to open one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The preview surface comes up, or goes when the screen is no longer shown. */
    static void surface(Activity activity, boolean created) {
        SurfaceView view = activity.findViewById(R.id.camera_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Calls every registered callback, so each listener on the surface sees the same created
        // or destroyed event.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** Waits for the app's threads of the given class that are running now. */
    static void join(Class<? extends Thread> type) throws InterruptedException {
        // Takes a snapshot of the threads alive right now; a thread started after the snapshot is
        // not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread)) {
                // Waits at most 10 s per thread, so a hung thread slows the test but cannot block
                // it forever.
                thread.join(10000);
            }
        }
    }

    /** Runs each service the app started until it stops itself (or 20 s pass). */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        // Takes the queued service starts one at a time. A service started by one that is running
        // now is picked up on a later pass of this loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Builds the service from the intent's component class, then calls onCreate and
            // onStartCommand once with start id 1.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // Polls up to 400 times at 50 ms each, idling the main looper every time so callbacks
            // posted there, such as a Parse query result, are delivered.
            for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
    }
}

/*
 * Turns wearable messages into AlertingActivity launches. It saves the sender's node id through
 * RingUtils first. The message path must name a RingState, and RING or IDLE starts the activity
 * with that name as the action extra, which onNewIntent and onResume then handle.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class MobileListenerService extends WearableListenerService {

    boolean active = false;
    String nodeId, mode;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        nodeId = messageEvent.getSourceNodeId();
        RingUtils.setNodeId(nodeId);
        mode = messageEvent.getPath();

        if (RingState.valueOf(mode) == RingState.RING) {
            Intent callingActivity = new Intent(this, AlertingActivity.class);
            callingActivity.putExtra(AppConstants.actionKey, RingState.valueOf(mode).name());
            // A service has no task of its own, so the activity must be started in a new task.
            callingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(callingActivity);
        } else if (RingState.valueOf(mode) == RingState.IDLE) {
            Intent i = new Intent(this, AlertingActivity.class);
            i.putExtra(AppConstants.actionKey, RingState.valueOf(mode).name());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
        }
    }
}

/*
 * Receives messages from a paired Wear node and passes each message's path on to the app as a
 * local broadcast. It also keeps the sender's node id, so a reply can go back to that node.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

public class ListenerService extends WearableListenerService {

    String cmd;
    String nodeId;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Kept so reply() can address the sender; each new message overwrites it.
        nodeId = messageEvent.getSourceNodeId();
        // Only the path is forwarded; any payload bytes in the event are ignored.
        cmd = messageEvent.getPath();
        sendResult(cmd);
    }

    //Toast
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    //Reply
    private void reply(String message){
        GoogleApiClient googleClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // Blocks the calling thread for up to five seconds while connecting.
        googleClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
        // The reply text travels as the message path with no payload, matching how incoming
        // commands are read.
        Wearable.MessageApi.sendMessage(googleClient, nodeId, message, null);
        googleClient.disconnect();
    }

    //Send result as a local broadcast
    public void sendResult(String message) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);

        Intent intent = new Intent(Constants.INTENT_FILTER_LISTENER_SERVICE);
        // A null message still sends the broadcast, only without the extra.
        if(message != null)
            intent.putExtra(Constants.MESSAGE, message);

        broadcaster.sendBroadcast(intent);
    }
}

/*
 * Sends one message with the given path and no payload to the wear node held in RingUtils.nodeId,
 * on its own thread because connecting blocks.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

final class WearMessageThread extends Thread {
    final Context context;
    final String path;

    WearMessageThread(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void run()
    {
        try
        {
            GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

            // Waits up to five seconds; the send is tried whatever the connection result, and any
            // exception is only printed.
            client.blockingConnect(5000L, TimeUnit.MILLISECONDS);
            Wearable.MessageApi.sendMessage(client, RingUtils.nodeId, path, null);
            client.disconnect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}

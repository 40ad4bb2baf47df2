/*
 * Runs as a started service. onStartCommand only launches an asynchronous query for the first Song
 * row and returns. The callback done, delivered later, maps the row through RingUtils.toSong and
 * stores the result as the app's current tone.
 */
package android.ringmyphone.applandus.com.ringmyphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.ringmyphone.applandus.com.ringmyphone.AppConstants;
import android.ringmyphone.applandus.com.ringmyphone.RingUtils;
import android.ringmyphone.applandus.com.ringmyphone.RingmyphoneApp;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Fetches a tone from the Parse class Song and makes it the current tone. The query runs in the
 * background and its result comes back on the main thread. On a failure the tone stays as it is.
 */
public class DownloadFromParse extends Service implements GetCallback<ParseObject> {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ParseQuery.getQuery("Song").getFirstInBackground(this);
        // Not sticky: if the process dies before the query answers, the system does not restart
        // the service, so that download is simply skipped.
        return START_NOT_STICKY;
    }

    @Override
    public void done(ParseObject song, ParseException e) {
        // An empty Song table makes getFirst report an error instead of a null row, so the default
        // tone remains; ToneDownloadTest checks this.
        if (e == null) {
            RingmyphoneApp.setCurrentTone(RingUtils.toSong(song));
        } else {
            Log.e(AppConstants.appName, "tone download failed", e);
        }
        // Runs on success and on error alike, so each start performs one query and then ends.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

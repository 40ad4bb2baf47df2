package android.ringmyphone.applandus.com.ringmyphone;

import android.app.Application;
import android.content.Context;
import android.ringmyphone.applandus.com.ringmyphone.model.Song;
import android.ringmyphone.applandus.com.ringmyphone.model.ToneSettings;

import com.applandus.ringmyphone.android.R;
import com.parse.Parse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Application class holding the current tone and initializing Parse.
 */

public class RingmyphoneApp extends Application {
    /**
     * May be null until getCurrentTone first creates the default.
     */
    public static Song currentTone;
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;
    private static ToneSettings toneSettings = null;

    /**
     * Lazily creates the default tone on first use. Not synchronized, so concurrent first calls
     * may each build one.
     */
    public static Song getCurrentTone() {
        if (currentTone == null) {
            currentTone = createDefaultTone();
        }
        return currentTone;
    }

    public static void setCurrentTone(Song song) {
        currentTone = song;
        // imageTarget saves the tone's picture in the app's files.
        Picasso.with(appContext).load(song.getPictureFile().getUrl()).into(imageTarget);
    }

    /**
     * Default tone: id 1, type 1, source 1.
     */
    private static Song createDefaultTone() {
        Song song = new Song();
        song.setId(1L);
        song.setType(1);
        song.setArtist("Callmo");
        song.setTitle("Default Tone");
        song.setNote("Click to Stop");
        song.setSource(1);

        return song;
    }

    //Static reference keeps the Picasso target reachable.
    private static Target imageTarget = new BitmapSaveTarget();


    @Override
    public void onCreate() {

        super.onCreate();
        appContext = getApplicationContext();

        // The server is this machine's (stubs/parse-server), not the SDK's default host.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                // Enable Local Datastore.
                .enableLocalDataStore()
                .build());

        RingUtils.startParseDownload(this);

    }
}

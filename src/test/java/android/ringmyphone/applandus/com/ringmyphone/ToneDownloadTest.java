/*
 * Integration tests against a running Parse server. setUp deletes every Song row and clears the
 * current tone, so each test starts from the built-in default. One test saves a full row with raw
 * tone and picture resources, runs the queued services so DownloadFromParse fetches the row, and
 * then checks the mapped fields, the saved picture, and a ringing screen that shows the tone and
 * plays a cached copy with the same bytes. The other test shows that an empty table leaves the
 * default.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.ringmyphone.applandus.com.ringmyphone.model.Song;

import com.applandus.ringmyphone.android.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The downloaded tone comes from this machine's Parse server (stubs/parse-server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class ToneDownloadTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets the static current tone so that nothing from an earlier test remains.
        RingmyphoneApp.currentTone = null;
        // find and deleteAll both block. If the server cannot be reached they throw
        // ParseException, and setUp fails.
        ParseObject.deleteAll(ParseQuery.getQuery("Song").find());
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    byte[] resource(int id) throws IOException {
        // try-with-resources closes the raw resource stream even if reading fails.
        try (InputStream in = app.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadedToneIsShownSavedAndPlayed() throws Exception {
        byte[] tone = resource(R.raw.ringtone);
        byte[] picture = resource(R.drawable.watch);
        ParseObject row = new ParseObject("Song");
        // Column names differ from Song's fields: Singer becomes artist and Notes becomes note, as
        // the assertions below show.
        row.put("Id", 7L);
        row.put("State", 1);
        row.put("Group", 2);
        row.put("Singer", "The Bells");
        row.put("Title", "Wake Up");
        row.put("Notes", "Rung from the server");
        row.put("Song", new ParseFile("tone.wav", tone));
        row.put("Picture", new ParseFile("picture.png", picture));
        // save blocks until the server has stored the row and its two unsaved files, so the
        // service run next finds it.
        row.save();

        // Runs the DownloadFromParse start the app queued, until the service stops itself in the
        // query callback.
        Host.runStartedServices();
        Song song = RingmyphoneApp.getCurrentTone();
        assertEquals("The Bells", song.getArtist());
        assertEquals("Wake Up", song.getTitle());
        assertEquals("Rung from the server", song.getNote());

        File saved = new File(app.getFilesDir(), song.getPictureFile().getName());
        // The picture file appears later, so this polls up to 100 times, each with 250 ms of
        // looper time and 100 ms of real sleep, until the file has bytes.
        for (int i = 0; i < 100 && saved.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        // A decodable bitmap of the expected width shows that the whole image was written.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        Host.playerAndCamera();
        // A played file descriptor is known by the file it reads.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // Reads the private int inside FileDescriptor and resolves its /proc/self/fd link
                // to a path, which works only on hosts that provide /proc.
                return new File("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")).getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The action extra RING makes the screen ring as it would for a watch request.
        AlertingActivity activity = Robolectric.buildActivity(AlertingActivity.class,
                new Intent().putExtra(AppConstants.actionKey, RingState.RING.name())).setup().get();
        Host.surface(activity, true);
        Host.join(RingtoneThread.class);
        assertEquals("The Bells-Wake Up", activity.songTitleTV.getText().toString());
        assertEquals("Rung from the server", activity.songNotesTV.getText().toString());
        assertEquals(64, ((BitmapDrawable) activity.songImageView.getDrawable()).getBitmap().getWidth());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mPlayer).getState());
        // The cached tone's name starts with the Parse file's name, so the prefix filter finds it,
        // and the first match is used.
        File[] played = app.getCacheDir().listFiles((dir, name) -> name.startsWith(song.getSongFile().getName()));
        assertEquals(DataSource.toDataSource(played[0].getCanonicalPath()), shadowOf(activity.mPlayer).getDataSource());
        // Equal bytes show that the played file is the uploaded tone.
        assertArrayEquals(tone, Files.readAllBytes(played[0].toPath()));
    }

    @Test
    public void withNoRowTheDefaultToneStays() throws Exception {
        Host.runStartedServices();
        // setUp emptied the table, so the query finds no row and the artist of the built-in tone
        // remains.
        assertEquals("Callmo", RingmyphoneApp.getCurrentTone().getArtist());
    }
}

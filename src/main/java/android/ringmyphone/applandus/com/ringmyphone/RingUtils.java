/*
 * Static helpers shared by the app's screens and services. They read and write settings in two
 * private SharedPreferences files, build a Song from a Parse record, load a song's audio and
 * picture with bundled fallbacks, send feedback email and wear messages, and decide when the rate
 * prompt is due. The long values (launch count and last rate time) all go through
 * getLongPreference and putLongPreference on the application context, while the tone setting uses
 * the context passed in. The wear node id is static state set by setNodeId and read by
 * WearMessageThread.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.ringmyphone.applandus.com.ringmyphone.model.Song;
import android.ringmyphone.applandus.com.ringmyphone.service.DownloadFromParse;
import android.ringmyphone.applandus.com.ringmyphone.util.DeviceInfo;
import android.ringmyphone.applandus.com.ringmyphone.util.EmailSender;
import android.widget.ImageView;

import com.applandus.ringmyphone.android.R;
import com.parse.ParseObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities class
 */
public class RingUtils {

    /**
     * Target node for wear messages; it stays null until setNodeId is called.
     */
    static String nodeId;

    /**
     * Tone lives in the "RingMyPhone" file with default 1, while long values use
     * "RINGMYPHONE_shared_pref"; both are private to the app.
     */
    public static int getToneSetting(Context context) {
        return context
                .getSharedPreferences("RingMyPhone", Context.MODE_PRIVATE).getInt("Tone",1);
    }

    public static long getLastRateTimestamp(){
        // Returns 0 when no rate was ever saved, which makes showRateAlertIfDue treat the prompt
        // as due.
        return getLongPreference("last_rate_timestamp",0);
    }

    public static long getLongPreference(String key,long defaultV)
    {
        // Uses the application context, so RingmyphoneApp.appContext must be set before any call.
        return  RingmyphoneApp.appContext.getSharedPreferences("RINGMYPHONE_shared_pref", Context.MODE_PRIVATE).getLong(key, defaultV) ;
    }


    /**
     * Copies fields one by one from the Parse record into a new Song; the column names differ from
     * the Song fields, e.g. Singer becomes the artist and Notes the note. Audio and picture stay
     * as ParseFile references whose data setRingtoneSource and setSongImage read later.
     */
    public static Song  toSong(ParseObject parseObject)
    {
        Song song = new Song();

        song.setId(parseObject.getLong("Id"));
        song.setState(parseObject.getInt("State"));
        song.setGroup(parseObject.getInt("Group"));
        song.setArtist(parseObject.getString("Singer"));
        song.setTitle(parseObject.getString("Title"));
        song.setNote(parseObject.getString("Notes"));
        song.setSongFile(parseObject.getParseFile("Song"));
        song.setPictureFile(parseObject.getParseFile("Picture"));

        return song;
    }

    /**
     * Counts the launches of the ringing screen in the long preferences.
     */
    public static void recordLaunch(Context context) {
        // Starts from 0 when the key is absent, so the first launch stores 1.
        putLongPreference("launch_count", getLongPreference("launch_count", 0) + 1);
    }

    public static void sendFeedbackEmail(Activity context) {
        // Builds a template with device make, model and Android version, then one empty labelled
        // line per detail the user is asked to fill in.
        String bodyText = "Dear RingMyPhone: \n\n";
        bodyText += "My device is  \n";
        bodyText += "Make : " + DeviceInfo.getMake(context) + "\n";
        bodyText += "Model: " + DeviceInfo.getModel(context) + "\n";
        bodyText += "Android Version : " + DeviceInfo.getAndroidVersion() + "\n\n";
        bodyText += context.getString(R.string.reason_of_letter_1) +":\n";
        bodyText += context.getString(R.string.title) + ":\n";
        bodyText += context.getString(R.string.singer) + ":\n";
        bodyText += context.getString(R.string.notes) + ":\n";
        bodyText += context.getString(R.string.event) + "：\n";
        bodyText += context.getString(R.string.remove_the_line) + "\n";


        // The subject is "From", the app name and the app version.
        EmailSender.sendEmail(context, "From "+context.getString(R.string.app_name)+" "+DeviceInfo.getAppVersion(context), bodyText);
    }

    public static void setToneSetting(Context context, int tone) {
        // commit writes synchronously, so the value is stored when this returns.
        context.getSharedPreferences("RingMyPhone", Context.MODE_PRIVATE).edit().putInt("Tone", tone)
                .commit();
    }

    public static void sendWearMessage(Context context, final String message){
        // Runs on its own thread because the wear client connects with a blocking call.
        Thread t = new WearMessageThread(context,message);
        t.start();
    }

    // Write the song to a temp file in the cache and play it; fall back to the bundled ringtone
    public static void setRingtoneSource(final MediaPlayer mediaPlayer,Song song) throws IOException {
        try{
            // Any exception in this block, for example a null song file, sends control to the
            // bundled ringtone below.
            File tmpFile = File.createTempFile(song.getSongFile().getName(), "mp3", RingmyphoneApp.appContext.getCacheDir());
            // The temp file is removed only when the VM exits, not after playback.
            tmpFile.deleteOnExit();
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                fos.write(song.getSongFile().getData());
            }
            try (FileInputStream fis = new FileInputStream(tmpFile)) {
                // Only the descriptor is handed to the player; the stream closes right after.
                mediaPlayer.setDataSource (fis.getFD());
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // An IOException thrown by this fallback itself is not caught and reaches the caller.
            AssetFileDescriptor afd = RingmyphoneApp.appContext.getResources().openRawResourceFd(R.raw.ringtone);
            if (afd != null){
                mediaPlayer.setDataSource (afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                afd.close();
            }
        }


    }

    public static void setSongImage(ImageView songImageView ,Song song){
        try
        {
            // When reading the picture throws, for example on a null picture file, the bundled
            // ring_orig image is shown instead.
            byte[] array =  song.getPictureFile().getData();
            songImageView.setImageBitmap(BitmapFactory.decodeByteArray(array, 0, array.length));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            songImageView.setImageResource(R.drawable.ring_orig);
        }
    }

    public static void setNodeId(String _nodeId)
    {
        nodeId = _nodeId;
    }

    public static  boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_ACTIVITIES only adds activity details to the result; absence is detected by
            // NameNotFoundException.
            return pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * save a latest rate timestamp
     */
    public static void saveRateTimestamp(){
        // Stores the current wall clock time in milliseconds, the value showRateAlertIfDue
        // measures from.
        putLongPreference("last_rate_timestamp", System.currentTimeMillis());
    }

    public static void startParseDownload(Context context)
    {

        // If the service is already running, this intent arrives as another start request.
        Intent serviceIntent = new Intent(context, DownloadFromParse.class);
        context.startService(serviceIntent);

    }


    /**
     * Stores a long value in the shared preferences.
     */
    private static void putLongPreference(String key, long value) {
        // Same file and mode as getLongPreference, so values written here are read back there.
        SharedPreferences prefers= RingmyphoneApp.appContext.getSharedPreferences("RINGMYPHONE_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefers.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public static void showRateAlertIfDue(Context context){
        // With no saved timestamp the default 0 makes this the current epoch time, so the prompt
        // shows.
        long delta = System.currentTimeMillis() - getLastRateTimestamp();

        // E.g. a rate saved 889032704 ms or more ago shows the prompt, while a later one does
        // nothing; a clock set back before the timestamp makes delta negative, so nothing shows.
        if(delta>=889032704L){
            Intent intent = new Intent(context, RateAlertActivity.class);
            // NEW_TASK is needed because the caller may be a non-activity context such as a
            // service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    public static boolean isPlayStoreInstalled()
    {
        // Uses the same store package name that PlayStoreWatcher compares with the top task.
        return isPackageInstalled("com.android.vending",RingmyphoneApp.appContext);
    }

}

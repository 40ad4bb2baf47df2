/*
 * Writes a loaded bitmap as a PNG into the app's files directory; BitmapSaveTarget runs it on a
 * new thread once a load finishes. The file name comes from the current tone's picture file, or a
 * fixed default when no tone is set, so repeated saves for the same tone overwrite one file.
 */
package android.ringmyphone.applandus.com.ringmyphone;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Nested thread class for saving bitmap on disk/inside app-filesdir.
 */
class BitmapSaver implements Runnable {
    final BitmapSaveTarget owner;
    final Bitmap bitmap;

    BitmapSaver(BitmapSaveTarget owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        String fileName = "ringmyphone.png";
        if (RingmyphoneApp.currentTone != null)
            fileName = RingmyphoneApp.currentTone.getPictureFile().getName();

        File file = new File(RingmyphoneApp.appContext.getFilesDir(), fileName);
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 75 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
            ostream.close();
            Log.i(AppConstants.appName, " bmp downloaded to " + file.getAbsolutePath());
        }
        catch (Exception e)
        {
            // Failures are only printed; nothing reports them back to the target.
            e.printStackTrace();
        }
    }


}

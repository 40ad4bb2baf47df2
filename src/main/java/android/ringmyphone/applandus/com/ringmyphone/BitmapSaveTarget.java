package android.ringmyphone.applandus.com.ringmyphone;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that saves the loaded bitmap into the app's files directory on a background thread.
 */
final class BitmapSaveTarget implements Target {
    @Override
    public void onPrepareLoad(Drawable drawable) {
        // Preparing and failing are only logged; no placeholder is shown.
        Log.e(AppConstants.appName, "load prepare");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Each loaded bitmap gets its own new thread, so disk writes stay off the Picasso
        // callback.
        new Thread(new BitmapSaver(this, bitmap)).start();
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        Log.e(AppConstants.appName, "load error");
    }

}

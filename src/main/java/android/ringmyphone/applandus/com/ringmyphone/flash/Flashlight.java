/*
 * Opens the default camera and starts its preview on the caller's surface in the constructor, then
 * switches the torch by reading, changing and writing back the camera parameters. release turns
 * the light off before stopping the preview and freeing the camera.
 */
package android.ringmyphone.applandus.com.ringmyphone.flash;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera light. The camera previews on the given surface, which some devices need before the
 * torch lights.
 */
public class Flashlight {

    /**
     * Records the last mode passed to setOn. Writing this field directly does not touch the
     * camera.
     */
    public boolean on = false;
    private final Camera camera;

    public Flashlight(SurfaceHolder surfaceHolder) throws IOException {
        camera = Camera.open();
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
    }

    public void setOn(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        this.on = on;
    }

    public void release() {
        setOn(false);
        camera.stopPreview();
        camera.release();
    }
}

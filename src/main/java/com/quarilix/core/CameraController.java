/*
 * Wrapper around an android.hardware.Camera that sets autofocus when it is supported and switches
 * the flash by writing camera parameters. The public constructor configures a camera the caller
 * has already opened. The private constructor opens camera id 0 itself and turns the flash on.
 */
package com.quarilix.core;

import android.hardware.Camera;
import android.os.Build;

public final class CameraController {
    public Camera camera;
    int cameraId = 0;
    private int jpegQuality = 90;

    private CameraController() {
        if (camera != null) {
            camera.release();
        }

        // Camera.open(int) exists only from API level 9; older devices have just the no-argument
        // form, which opens the back camera.
        if (Build.VERSION.SDK_INT < 9) {
            this.camera = Camera.open();
        } else {
            this.camera = Camera.open(cameraId);
        }

        if (camera != null) {
            setFlashEnabled(true);
        }
    }

    public CameraController(Camera camera) {
        this.camera = camera;
        Camera.Parameters parameters = this.camera.getParameters();
        // The focus mode changes only when auto focus is supported. Otherwise the mode is left as
        // it was, but the parameters are still written back.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        this.camera.setParameters(parameters);
    }

    public final void setFlashEnabled(boolean enabled) {
        // A null flash mode means the device has no flash, so nothing is written.
        if (!isFlashSupported()) return;

        String flashMode = enabled ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        // If the device rejects the flash mode, the exception is dropped and the previous mode
        // stays in place.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            // ignored
        }
    }

    public final boolean isFlashSupported() {
        return camera.getParameters().getFlashMode() != null;
    }
}

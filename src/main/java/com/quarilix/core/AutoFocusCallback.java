/*
 * Camera autofocus listener that, once focusing ends, applies the stored parameters and takes a
 * JPEG shot through the stored picture callback. The shot is taken whether or not focusing
 * succeeded.
 */
package com.quarilix.core;

import android.hardware.Camera;
import android.util.Log;

public final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {
    final CameraController cameraController;
    final Camera.Parameters parameters;
    final Camera.PictureCallback callback;

    public AutoFocusCallback(
            final CameraController cameraController,
            final Camera.Parameters parameters,
            final Camera.PictureCallback callback) {

        this.cameraController = cameraController;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        Log.v(" takeShot", "onAutoFocus");
        try {
            // Runtime failures from setParameters or takePicture are printed and swallowed. If
            // either call fails, no picture is taken.
            camera.setParameters(parameters);
            camera.takePicture(null, null, callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Opens a camera by id in the constructor and starts its preview once the SurfaceView's surface
 * exists, through the holder callback registered there. surfaceChanged and surfaceDestroyed do
 * nothing, so stopping the preview and freeing the camera happen only when release is called.
 */
package com.quarilix.ui.customview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera it opens. Camera.open throws when the camera cannot be
 * reached, so a failed open leaves no view behind.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public int centerX;
    public int centerY;
    private final Camera camera;

    public enum CameraFacing {
        FACING_BACK
    }

    public CameraPreview(Activity activity, int cameraId, CameraFacing facing) {
        super(activity);
        // The camera is opened before the callback is registered, so surfaceCreated always has a
        // camera to attach.
        camera = Camera.open(cameraId);
        getHolder().addCallback(this);
    }

    public final Camera getCamera() {
        return camera;
    }

    public final void release() {
        camera.stopPreview();
        camera.release();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}

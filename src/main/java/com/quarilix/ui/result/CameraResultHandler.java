/*
 * Passes the outcome of a camera capture to a CameraListener, using the photoPath it inherits from
 * PhotoResultHandler.
 */
package com.quarilix.ui.result;

import android.app.Activity;

import java.io.File;

public final class CameraResultHandler extends PhotoResultHandler {

    public interface CameraListener {
        void onCameraResult(String callingObj, String photoPath);
    }

    private CameraListener listener;

    /**
     * listener is not checked here; a null one fails only when a RESULT_OK result arrives.
     */
    public CameraResultHandler(CameraListener listener) {
        this.listener = listener;
    }

    public final void onActivityResult( int resultCode ) {
        // A cancelled capture removes the file at photoPath, and other codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            // The tag "camera_callbak" identifies the source, and the file at photoPath is kept.
            listener.onCameraResult("camera_callbak", photoPath);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            File tempFile = new File(photoPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }
}

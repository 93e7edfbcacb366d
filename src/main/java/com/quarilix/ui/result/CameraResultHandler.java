package com.quarilix.ui.result;

import java.io.File;

public final class CameraResultHandler extends PhotoResultHandler {

    public interface CameraListener {
        void onCameraResult(String callingObj, String photoPath);
    }

    private CameraListener listener;

    public CameraResultHandler(CameraListener listener) {
        this.listener = listener;
    }

    public final void onActivityResult( int resultCode ) {
        // -1 is RESULT_OK and 0 is RESULT_CANCELED. A cancelled capture removes the file at
        // photoPath, and other codes do nothing.
        if (resultCode == -1) {
            listener.onCameraResult("camera_callbak", photoPath);
        } else if (resultCode == 0) {
            File tempFile = new File(photoPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }
}

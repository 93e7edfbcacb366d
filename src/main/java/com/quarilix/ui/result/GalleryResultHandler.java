/*
 * Copies an image picked from the gallery into the file at the inherited photoPath, then reports
 * that path to a GalleryListener. onActivityResult first sets photoUri for the photo file, then
 * streams the picked content into photoPath. Any exception along the way is only logged, and the
 * listener is then not called.
 */
package com.quarilix.ui.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.quarilix.core.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GalleryResultHandler extends PhotoResultHandler {

    public interface  GalleryListener {
        public void onResult(String callingObj, String photoPath);
    }

    private GalleryListener listener;

    private Context context;

    public GalleryResultHandler(Context context, GalleryListener listener) {
        this.context = context;
        this.listener = listener;
    }
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte source is written as
        // 1024, 1024 and 452 bytes; neither stream is closed here.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public final void onActivityResult(int resultCode, Intent data) {

        try {
            // Other result codes do nothing, and unlike the camera handler no file is removed.
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on the URI comes from a FileProvider whose authority is the
                    // package name plus ".provider"; earlier versions use a plain file URI.
                    photoUri = FileProvider.getUriForFile(this.context,
                            this.context.getPackageName() + ".provider", super.getPhotoFile());
                } else {
                    photoUri = Uri.fromFile(super.getPhotoFile());
                }
                // A null data Intent throws here and ends in the catch below.
                InputStream input = this.context.getContentResolver().openInputStream(data.getData());
                // Opening the output truncates any existing file at photoPath before the copy.
                FileOutputStream output = new FileOutputStream(photoPath);
                try {
                    copyStream(input, output);
                } finally {
                    output.close();
                    input.close();
                }
                listener.onResult("gallery_callbak", photoPath);
            }

        } catch (Exception e1) {
            Logger.logDebug("Error while creating temp file");
        }


    }

}

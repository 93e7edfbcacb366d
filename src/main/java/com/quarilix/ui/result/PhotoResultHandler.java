package com.quarilix.ui.result;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Base of the result handlers: holds the file a picked or taken photo goes into.
 */
public class PhotoResultHandler {
    public String photoPath;
    public Uri photoUri;

    /**
     * Creates a new temp image file in the public Pictures directory and keeps its path.
     */
    protected final File getPhotoFile() throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        File file = File.createTempFile("IMG_", ".jpg", directory);
        photoPath = file.getAbsolutePath();
        return file;
    }
}

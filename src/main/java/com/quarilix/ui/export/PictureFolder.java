package com.quarilix.ui.export;

import android.content.Context;
import android.os.Environment;

import com.quarilix.R;

import java.io.File;

/**
 * Photo directory path<br/>
 * Photos save folder = public external Pictures directory + "/app_folder_name/"
 */
public class PictureFolder {
    protected String directoryPath;

    public PictureFolder(Context context) {
        // The path ends in "/" so subclasses can append a subfolder name directly.
        this.directoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/"
                + context.getString(R.string.app_folder_name)
                + "/";

        // mkdir creates only the last path segment, and its result is ignored.
        File file = new File(this.directoryPath);
        // try to create the directory
        file.mkdir();
    }
}

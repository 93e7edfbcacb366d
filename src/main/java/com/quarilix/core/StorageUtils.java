/*
 * Holds app store and app package strings plus an image MIME type. It also returns the app's
 * folder inside the shared Pictures directory, named after the app_name string.
 */
package com.quarilix.core;

import android.content.Context;
import android.os.Environment;

import com.quarilix.R;

import java.io.File;

public final class StorageUtils {
    public static String marketUrlPrefix = "market://details?id=";
    public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";

    public static String imageMimeType = "image/*";

    public static File getPhotoDirectory(Context context) {
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));

        // The folder is created only when it is absent. mkdir makes just this last level, not any
        // missing parents.
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}

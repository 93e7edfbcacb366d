/*
 * Plain holder for one photo's bitmap, text and size. Width and height start at -1 and loaded
 * starts false until code sets them.
 */
package com.quarilix.model;

import android.graphics.Bitmap;

public final class PhotoItem {
    public int index;
    public Bitmap bitmap;
    public String title;
    public String label;
    public String description;
    public int width = -1;
    public int height = -1;
    public boolean loaded = false;

    private int state = -1;

    public PhotoItem() {

    }
}

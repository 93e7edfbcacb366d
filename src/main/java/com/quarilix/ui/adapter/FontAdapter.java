/*
 * Reuses CategoryAdapter with the item_subcategory layout, so font rows bind and report taps
 * exactly as category rows do; FontListener adds no methods of its own.
 */
package com.quarilix.ui.adapter;

import android.content.Context;

import com.quarilix.R;
import com.quarilix.model.ImageState;

import java.util.ArrayList;

/**
 * Font rows: the label of each item, Back first.
 */
public final class FontAdapter extends CategoryAdapter {

    public interface FontListener extends CategoryListener {
    }

    public FontAdapter(Context context, ArrayList<ImageState> items, FontListener listener) {
        super(context, items, listener, R.layout.item_subcategory);
    }
}

/*
 * Shows PhotoItem previews in rows shared with CategoryAdapter and turns a tap into one of two
 * FilterListener calls. An item with a bitmap is a preview and reports the holder's current
 * adapter position. An item without one is a Back row: its width is shown as a drawable resource
 * and its height is passed to onBackClick.
 */
package com.quarilix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quarilix.model.PhotoItem;

import java.util.ArrayList;

/**
 * Filter previews. The Back item has no bitmap; its width holds its drawable and its height the
 * category it returns from.
 */
public final class FilterAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {
    public ArrayList<PhotoItem> items;
    private final Context context;
    private final FilterListener listener;

    public interface FilterListener {
        void onBackgroundSelected(int position);

        void onBackClick(int category);
    }

    public FilterAdapter(Context context, ArrayList<PhotoItem> items, FilterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final CategoryAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CategoryAdapter.ItemHolder.inflate(context, parent);
    }

    @Override
    public final void onBindViewHolder(final CategoryAdapter.ItemHolder holder, int position) {
        final PhotoItem item = items.get(position);
        if (item.bitmap != null) {
            holder.icon.setImageBitmap(item.bitmap);
        } else {
            // With no bitmap, width is used as a drawable resource id, not as a size.
            holder.icon.setImageResource(item.width);
        }
        holder.label.setText(item.label);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is checked at tap time rather than bind time, so the item's state
                // when tapped decides which callback fires.
                if (item.bitmap == null) {
                    listener.onBackClick(item.height);
                } else {
                    // getAdapterPosition gives the holder's position at the moment of the tap,
                    // which follows any inserts or removals since binding; it can be NO_POSITION
                    // while a layout is pending.
                    listener.onBackgroundSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}

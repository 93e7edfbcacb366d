/*
 * Binds a list of ImageState items into RecyclerView rows and reports a tapped row's item to the
 * CategoryListener given at construction. Every position's view type is the current layoutResId,
 * and onCreateViewHolder inflates that id directly. So changing layoutResId and notifying the
 * adapter builds new rows from the new layout instead of reusing holders of the old one. Each
 * bound row takes its icon, label and background colour from its item.
 */
package com.quarilix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilix.R;
import com.quarilix.model.ImageState;

import java.util.ArrayList;

/**
 * Rows of the editor's bottom list: the item's icon (iconResId, unless -1) and its label on its
 * backgroundColor.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {
    /**
     * Read on every bind and count, so after replacing or changing it the adapter must be notified
     * for the list to follow.
     */
    public ArrayList<ImageState> items;
    public int layoutResId;
    public Bitmap thumbnail;
    private final Context context;
    private final CategoryListener listener;

    public interface CategoryListener {
        void onItemClick(ImageState imageState);
    }

    public CategoryAdapter(Context context, ArrayList<ImageState> items, CategoryListener listener, int layoutResId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.layoutResId = layoutResId;
    }

    /**
     * The layout is the view type, so rows are inflated again when layoutResId changes.
     */
    @Override
    public final int getItemViewType(int position) {
        return layoutResId;
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it goes straight to inflate;
        // attachToRoot false leaves adding the view to RecyclerView.
        return new ItemHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        final ImageState item = items.get(position);
        // -1 marks an item with no icon; clearing the drawable keeps a recycled holder from
        // showing the previous row's icon.
        if (item.iconResId != -1) {
            holder.icon.setImageResource(item.iconResId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.label.setText(item.label);
        holder.itemView.setBackgroundColor(item.backgroundColor);
        // The listener captures this bind's item, so each rebind of a holder installs a new
        // listener for its new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * A row of item_maincategory or item_subcategory.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            label = (TextView) itemView.findViewById(R.id.tvLabel);
        }

        /**
         * Uses item_subcategory whatever the adapter's layoutResId; FilterAdapter builds its rows
         * through this.
         */
        static ItemHolder inflate(Context context, ViewGroup parent) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_subcategory, parent, false));
        }
    }
}

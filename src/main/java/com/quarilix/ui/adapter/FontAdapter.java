package com.quarilix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quarilix.model.ImageState;

import java.util.ArrayList;

/**
 * Font rows: the label (path) of each item, Back first.
 */
public final class FontAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {
    private final ArrayList<ImageState> items;
    private final Context context;
    private final FontListener listener;

    public interface FontListener {
        void onItemClick(ImageState imageState);
    }

    public FontAdapter(Context context, ArrayList<ImageState> items, FontListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final CategoryAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CategoryAdapter.ItemHolder.inflate(context, parent);
    }

    @Override
    public final void onBindViewHolder(CategoryAdapter.ItemHolder holder, int position) {
        final ImageState item = items.get(position);
        holder.label.setText(item.path);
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
}

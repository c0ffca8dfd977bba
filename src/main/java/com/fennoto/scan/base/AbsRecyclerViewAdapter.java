/*
 * Base RecyclerView adapter that turns a tap on a row into a callback carrying the row's current
 * adapter position and its holder. The listener is read at tap time, so it can be set or replaced
 * after rows are bound.
 */
package com.fennoto.scan.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with an item click listener. Subclasses override onCreateViewHolder and
 * onBindViewHolder, and call super.onBindViewHolder(holder, position) so the item click is wired.
 */
public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<AbsRecyclerViewAdapter.ClickableViewHolder> {

    /**
     * Kept for subclasses; the base class itself does not read it.
     */
    protected final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public AbsRecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ClickableViewHolder holder, int position) {
        // getAdapterPosition is read at tap time instead of using position, so the callback gets
        // the row's current index even if items moved since binding; a row no longer in the
        // adapter reports NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), holder);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ClickableViewHolder holder);
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {
        public ClickableViewHolder(View itemView) {
            super(itemView);
        }
    }
}

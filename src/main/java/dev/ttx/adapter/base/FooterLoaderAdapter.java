/*
 * Lays out a paged list with an optional trailing progress row. The subclass supplies item
 * holders, binding and ids, and this base decides from showLoader whether the last position is the
 * loader. getItemCount, getItemViewType, getItemId and onBindViewHolder all agree that the loader
 * sits at index items.size(). The caller sets the flags and list, then calls notifyDataSetChanged
 * for them to show.
 */
package dev.ttx.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged list adapters. The rows come from the list given to setItems (the subclass's
 * own list, so changes to it show after notifyDataSetChanged). While showLoading(true) is on, one
 * more row with a progress spinner follows the last item. hasMoreData tells the list screen
 * whether another page may be requested.
 */
public abstract class FooterLoaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types tell item rows from the single loader row.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    protected Context context;
    /**
     * Never null: setItems replaces null with an empty list.
     */
    private List<T> items = new ArrayList<>();
    private boolean showLoader = false;
    /**
     * Starts true, so a screen may request the first page before any result has been loaded.
     */
    private boolean hasMoreData = true;

    public FooterLoaderAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract long getItemById(int position);

    public void setItems(List<T> items) {
        // The given list itself is kept, not a copy.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Only changes the flag; the caller redraws with notifyDataSetChanged.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }

    @Override
    public int getItemCount() {
        // With 10 items and the loader on, the count is 11 and position 10 is the loader.
        return items.size() + (showLoader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The loader is recognised only at index items.size(); every other position is an item.
        if (showLoader && position == items.size()) {
            return VIEW_TYPE_LOADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            // The loader gets id -1; subclass ids for items should avoid -1 to stay distinct.
            return -1;
        }
        return getItemById(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADER) {
            // The loader row is built in code: full width, 20px of vertical padding, and a centred
            // indeterminate spinner.
            FrameLayout loaderView = new FrameLayout(parent.getContext());
            loaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loaderView.setPadding(0, 20, 0, 20);
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setIndeterminate(true);
            loaderView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new LoaderViewHolder(loaderView);
        }
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loader row has nothing to bind, so only item rows reach the subclass.
        if (holder instanceof LoaderViewHolder) {
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    /**
     * Marks the loader row so that onBindViewHolder can skip it.
     */
    static class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(FrameLayout itemView) {
            super(itemView);
        }
    }
}

package com.application.xeropan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters: holds the items and wraps each item view built by onCreateItemView
 * in a ViewWrapper. Changing the items calls onChange; only refresh notifies the list, the other
 * changes leave that to the caller.
 */
public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    protected List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    public T getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void add(T item) {
        items.add(item);
        onChange();
    }

    public void add(int position, T item) {
        items.add(position, item);
        onChange();
    }

    public void addAll(Collection<? extends T> newItems) {
        items.addAll(newItems);
        onChange();
    }

    public void remove(int position) {
        items.remove(position);
        onChange();
    }

    public void clear() {
        items.clear();
        onChange();
    }

    /**
     * Replaces the item at position and redraws its row.
     */
    public void refresh(int position, T item) {
        items.set(position, item);
        onChange();
        notifyItemChanged(position);
    }

    /**
     * Called after every change of the items, before the list is notified.
     */
    protected void onChange() {
    }
}

package com.application.xeropan.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder of RecyclerViewAdapterBase: holds one item view, which binds itself.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}

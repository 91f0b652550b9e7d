/*
 * RecyclerView adapter for IslandFallbackVM items. Each row is an IslandFallbackItemView built
 * from the injected context, and each bind passes the view its position together with the item
 * stored at that position.
 */
package com.application.xeropan.fallback.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.fallback.models.IslandFallbackVM;
import com.application.xeropan.fallback.views.IslandFallbackItemView;
import com.application.xeropan.fallback.views.IslandFallbackItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class IslandFallbackRecyclerAdapter extends RecyclerViewAdapterBase<IslandFallbackVM, IslandFallbackItemView> {
    /**
     * Root context injected into the adapter; every item view is built from it, so it must be set
     * before the RecyclerView requests any views.
     */
    @RootContext
    Context context;

    @Override
    protected IslandFallbackItemView onCreateItemView(ViewGroup parent, int viewType) {
        return IslandFallbackItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<IslandFallbackItemView> holder, int position) {
        IslandFallbackItemView view = holder.getView();
        view.bind(position, items.get(position));
    }
}

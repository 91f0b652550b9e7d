/*
 * RecyclerView adapter for MapFallbackItemVM rows. Each row is a MapFallbackItemView built from
 * the injected context and bound with its position and item.
 */
package com.application.xeropan.fallback.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.fallback.views.MapFallbackItemView;
import com.application.xeropan.fallback.views.MapFallbackItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MapFallbackRecyclerAdapter extends RecyclerViewAdapterBase<MapFallbackItemVM, MapFallbackItemView> {
    @RootContext Context context;


    @Override
    protected MapFallbackItemView onCreateItemView(ViewGroup parent, int viewType) {
        return MapFallbackItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MapFallbackItemView> holder, int position) {
        MapFallbackItemView view = holder.getView();
        view.bind(position, items.get(position));
    }

    /**
     * Empty override that does not call super, so no cleanup from this class or its base runs when
     * a row is recycled; the view keeps its last bound data until it is rebound.
     */
    @Override
    public void onViewRecycled(ViewWrapper<MapFallbackItemView> holder) {
    }
}

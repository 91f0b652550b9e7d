/*
 * Binds shop items to ShopListItemView rows, each given its position and ShopItemDTO. Ripple
 * callbacks are removed from a row when it leaves the window.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.views.ShopListItemView;
import com.application.xeropan.views.ShopListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShopRecyclerAdapter extends RecyclerViewAdapterBase<ShopItemDTO, ShopListItemView> {

    @RootContext
    Context context;

    @Override
    protected ShopListItemView onCreateItemView(ViewGroup parent, int viewType) {
        ShopListItemView view = ShopListItemView_.build(parent.getContext());
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ShopListItemView> holder, int position) {
        ShopListItemView view = holder.getView();
        view.bind(position, items.get(position));
    }

    // Clear the every ripple callback when holder detach the view.
    @Override
    public void onViewDetachedFromWindow(ViewWrapper<ShopListItemView> holder) {
        // Ripple callbacks are cleared before the base detach handling runs.
        holder.getView().clearRippleCallback();
        super.onViewDetachedFromWindow(holder);
    }
}

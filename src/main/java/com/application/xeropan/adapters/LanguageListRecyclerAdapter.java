/*
 * Binds each LanguageSelection value to a LanguageListItemView built from the parent's context,
 * one row per item.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.views.LanguageListItemView;
import com.application.xeropan.views.LanguageListItemView_;
import com.application.xeropan.views.ViewWrapper;

public class LanguageListRecyclerAdapter extends RecyclerViewAdapterBase<LanguageSelection, LanguageListItemView> {

    @Override
    protected LanguageListItemView onCreateItemView(ViewGroup parent, int viewType) {
        LanguageListItemView view = LanguageListItemView_.build(parent.getContext());
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LanguageListItemView> holder, int position) {
        LanguageListItemView view = holder.getView();
        view.bind(items.get(position));
    }

}

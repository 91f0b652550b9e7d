/*
 * Displays expression categories in a RecyclerView as ExpressionCategoryListItemView rows. The
 * adapter is an AndroidAnnotations bean, so context is injected from its root context.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.views.ExpressionCategoryListItemView;
import com.application.xeropan.views.ExpressionCategoryListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ExpressionCategoryRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionCategoryDTO, ExpressionCategoryListItemView> {

    @RootContext
    Context context;

    @Override
    protected ExpressionCategoryListItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Views use the RecyclerView's context rather than the injected one.
        return ExpressionCategoryListItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionCategoryListItemView> holder, int position) {
        ExpressionCategoryListItemView view = holder.getView();
        // The view receives both its row index and its category.
        view.bind(position, items.get(position));
    }
}

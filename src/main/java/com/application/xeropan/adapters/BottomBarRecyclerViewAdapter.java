/*
 * Shows BottomBarVM items in a RecyclerView, one BottomSheetItemView per row, built with the
 * context passed to the constructor rather than the parent's.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.BottomBarVM;
import com.application.xeropan.views.BottomSheetItemView;
import com.application.xeropan.views.BottomSheetItemView_;
import com.application.xeropan.views.ViewWrapper;

public class BottomBarRecyclerViewAdapter extends RecyclerViewAdapterBase<BottomBarVM, BottomSheetItemView> {

    private Context context;

    public BottomBarRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected BottomSheetItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Every row has the same view type, so viewType is ignored.
        return BottomSheetItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BottomSheetItemView> holder, int position) {
        BottomSheetItemView view = holder.getView();
        BottomBarVM item = getItem(position);

        // Rebinding replaces whatever item the recycled view showed before.
        view.bind(item);

    }

}

/*
 * Binds BottomSheetItemVM entries to BottomSheetChatItemView rows, giving each view its position
 * as well as its item.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.views.BottomSheetChatItemView;
import com.application.xeropan.views.BottomSheetChatItemView_;
import com.application.xeropan.views.BottomSheetItemVM;
import com.application.xeropan.views.ViewWrapper;

public class BottomSheetAdapter  extends RecyclerViewAdapterBase<BottomSheetItemVM, BottomSheetChatItemView> {

    private Context context;

    public BottomSheetAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected BottomSheetChatItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Views come from the constructor's context, not the parent's. viewType is ignored because
        // all rows use one view class.
        return BottomSheetChatItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BottomSheetChatItemView> holder, int position) {
        BottomSheetChatItemView view = holder.getView();
        BottomSheetItemVM item = items.get(position);
        // The position is passed along so the view can vary by row index.
        view.bind(item, position);
    }

}

/*
 * Binds each FriendListVM to a FriendView, one row per item with a single view kind.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.viewmodel.FriendListVM;
import com.application.xeropan.views.FriendView;
import com.application.xeropan.views.FriendView_;
import com.application.xeropan.views.ViewWrapper;

public class FriendListRecyclerAdapter extends RecyclerViewAdapterBase<FriendListVM, FriendView> {

    private Context context;

    public FriendListRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected FriendView onCreateItemView(ViewGroup parent, int viewType) {
        // Builds the view from the Context given to the constructor, not from the parent's.
        return FriendView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<FriendView> holder, int position) {
        FriendView itemView = holder.getView();
        itemView.bind(items.get(position));
    }

}

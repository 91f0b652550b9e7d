/*
 * Shows a horizontal strip of profile friends where position 0 is an add-friend tile and every
 * later position is a friend tile. View type equals position, so onCreateItemView builds the
 * add-friend view only for position 0, and the cast in onBindViewHolder matches. The constructor
 * flags and the point limit go to every friend tile, and setItemWidth sizes the add-friend tile.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.views.ProfileAddFriendView;
import com.application.xeropan.views.ProfileAddFriendView_;
import com.application.xeropan.views.ProfileFriendBaseView;
import com.application.xeropan.views.ProfileFriendView;
import com.application.xeropan.views.ProfileFriendView_;
import com.application.xeropan.views.ViewWrapper;

public class ProfileFriendRecyclerAdapter extends RecyclerViewAdapterBase<ProfileFriendVM, ProfileFriendBaseView> {

    private Context context;
    /**
     * Width handed to the add-friend tile; it stays 0 unless setItemWidth is called before
     * position 0 is bound.
     */
    private int itemWidth;
    private boolean isEvaluationFragment;
    private boolean hideStars;
    private int maxPoints;

    public ProfileFriendRecyclerAdapter(Context context, boolean isEvaluationFragment, boolean hideStars, int maxPoints) {
        this.context = context;
        this.isEvaluationFragment = isEvaluationFragment;
        this.hideStars = hideStars;
        this.maxPoints = maxPoints;
    }

    @Override
    protected ProfileFriendBaseView onCreateItemView(ViewGroup parent, int viewType) {
        if(viewType == 0)
            return ProfileAddFriendView_.build(context);
        else
            return ProfileFriendView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ProfileFriendBaseView> holder, int position) {
        if(position == 0)
        {
            // Only the first tile gets a left inset of gap_small; the others reset padding to
            // zero.
            holder.getView().setPadding((int) context.getResources().getDimension(R.dimen.gap_small),0,0,0);
            ((ProfileAddFriendView)holder.getView()).bind(items.get(position), itemWidth);
        }
        else
        {
            holder.getView().setPadding(0,0,0,0);
            ((ProfileFriendView)holder.getView()).bind(items.get(position), isEvaluationFragment, hideStars, maxPoints);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One row per item with no extra slots, so the add-friend tile is backed by the first
        // element of items.
        return items.size();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}

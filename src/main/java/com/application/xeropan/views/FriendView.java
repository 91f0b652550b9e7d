/*
 * Shows one friend tile, sized to a width taken from a FriendListVM: a circular profile picture
 * with a level, the name, a score line and a star rating. bind stores the model but touches views
 * only once injection is done. init marks injection as done and replays a stored model, so bind
 * works whether it is called before or after the views exist. Mock entries and entries whose best
 * result is zero are drawn faded.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.viewmodel.FriendListVM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_friend)
public class FriendView extends LinearLayout{

    /**
     * init sets this once the injected view fields are filled; until then bind only stores the
     * model.
     */
    private boolean isAfterViews = false;
    /**
     * The last model passed to bind, kept so init can apply a model that arrived before the views
     * existed.
     */
    private FriendListVM friendListVM;

    @ViewById
    ProfileFriendCircleIcon userImage;

    @ViewById
    TextView userName;

    @ViewById
    TextView score;

    @ViewById
    PercentRelativeLayout root;

    @ViewById
    StarsView starsView;

    public FriendView(Context context) {
        super(context);
    }

    public FriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FriendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // The flag must be set before the replayed bind, because bind skips all view work while it
        // is false.
        isAfterViews = true;

        if (friendListVM != null) {
            bind(friendListVM);
        }
    }

    public void bind(FriendListVM friendListVM) {
        this.friendListVM = friendListVM;

        if (isAfterViews) {

            // Grammar entries and star counts outside 0 to 3 hide the stars. A count from 0 to 3
            // selects the matching StarsType, drawn at the model width.
            if (friendListVM.isGrammar()) {
                this.starsView.setVisibility(View.GONE);
            } else if (friendListVM.getStars() == 0) {
                this.starsView.bind(friendListVM.getWidth(), StarsView.StarsType.EMPTY_STARS);
            } else if (friendListVM.getStars() == 1) {
                this.starsView.bind(friendListVM.getWidth(), StarsView.StarsType.ONE_STAR);
            } else if (friendListVM.getStars() == 2) {
                this.starsView.bind(friendListVM.getWidth(), StarsView.StarsType.TWO_STAR);
            } else if (friendListVM.getStars() == 3) {
                this.starsView.bind(friendListVM.getWidth(), StarsView.StarsType.THREE_STAR);
            } else {
                this.starsView.setVisibility(View.GONE);
            }

            // The tile takes the model width, and the picture is a square inset by gap_x_normal.
            // For example, a width of 300 px with a 24 px gap gives a 276 by 276 picture.
            root.getLayoutParams().width = friendListVM.getWidth();
            userImage.getLayoutParams().width = friendListVM.getWidth()-(int)getResources().getDimension(R.dimen.gap_x_normal);
            userImage.getLayoutParams().height = friendListVM.getWidth()-(int)getResources().getDimension(R.dimen.gap_x_normal);

            userImage.bind(friendListVM.getProfileImageUrl(),friendListVM.getLevelNumber());
            userName.setText(friendListVM.getName());
            // Best result and number of tests are turned into strings and formatted into
            // FriendView_score.
            score.setText(getResources().getString(R.string.FriendView_score, String.valueOf(friendListVM.getBestResult()),String.valueOf(friendListVM.getTestsNumber())));

            // Alpha 0.7 dims mock rows and rows with no result yet. The else branch restores full
            // opacity when the same view is bound again after being dimmed.
            if (friendListVM.isMock() || friendListVM.getBestResult() == 0) {
                root.setAlpha(0.7f);
            } else {
                root.setAlpha(1.0f);
            }
        }
    }
}

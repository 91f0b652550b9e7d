/*
 * Shows an add-friends prompt whose text, image and button style switch between enabled and
 * disabled. The state comes from the stored user: it is INACTIVE when the user's
 * login-recommending flag is set, otherwise ACTIVE. init binds once the child views are injected,
 * and each time the view is attached to a window the state is recomputed and rebound. The enabled
 * button opens the contact list screen, and setLoading shows or hides a loading overlay.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_add_friends)
public class AddFriendsView extends RelativeLayout {
    public enum AddFriendsViewState {ACTIVE,INACTIVE}
    @App
    CodeYardApplication app;
    @ViewById
    ImageView addFriendsImage;
    @ViewById
    TextView addFriendsText;
    @ViewById
    Button addFriendsButton;
    @ViewById
    RelativeLayout loadingFrame;

    /**
     * Set in init; onAttachedToWindow checks it so bind never touches child views before they are
     * injected.
     */
    protected boolean isAfterViews;
    /**
     * Written only in onAttachedToWindow; init and bind pass the computed state directly without
     * storing it.
     */
    protected AddFriendsViewState state = AddFriendsViewState.INACTIVE;

    public AddFriendsView(Context context) {
        super(context);
    }

    public AddFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFriendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init(){
        isAfterViews = true;
        // The state is computed from the stored user here rather than read from the state field.
        bind(app.getStoredUser().isLoginRecommending() ? AddFriendsViewState.INACTIVE : AddFriendsViewState.ACTIVE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        state = app.getStoredUser().isLoginRecommending() ? AddFriendsViewState.INACTIVE : AddFriendsViewState.ACTIVE;
        if (isAfterViews) {
            bind(state);
        }
    }

    public void bind(AddFriendsViewState state){
        // A null state argument throws here, because equals is called on it.
        if (state.equals(AddFriendsViewState.ACTIVE)){
            addFriendsButton.setEnabled(true);
            addFriendsText.setText(getResources().getText(R.string.AddFriendsView_add_friends_active));
            addFriendsImage.setImageResource(R.drawable.add_friends_active);
            addFriendsButton.setTextColor(getResources().getColor(R.color.ux_general_dark_text));
            addFriendsButton.setBackgroundResource(R.drawable.add_friends_button_active);
        }else {
            // Disabling the button also stops the click handler from starting the contact list.
            addFriendsButton.setEnabled(false);
            addFriendsText.setText(getResources().getText(R.string.AddFriendsView_add_friends_inactive));
            addFriendsImage.setImageResource(R.drawable.add_friends_inactive);
            addFriendsButton.setTextColor(getResources().getColor(R.color.ux_general_inactive_text));
            addFriendsButton.setBackgroundResource(R.drawable.add_friends_button_inactive);
        }
    }

    @Click(R.id.addFriendsButton)
    public void addFriendsButtonClicked(){
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP removes activities
        // above an existing contact list instance instead of stacking another one.
        ContactListActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).showProfileIsAllowed(true).start();
    }

    public void setLoading(boolean loading){
        // GONE also removes the overlay from layout, not just from drawing.
        loadingFrame.setVisibility(loading ? VISIBLE :GONE);
    }
}

/*
 * Add-friend tile that sizes itself to a given width, fades in when first shown and switches
 * between a loading spinner and a pulsing add-friend image. It listens to its own visibility:
 * setVisibility reports old and new values to the registered listener. init sets that listener to
 * the view itself, so becoming VISIBLE starts the pulse and any other value stops it. bind and
 * startPulseAnim run on the UI thread.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.presentation.OnVisibilityChange;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_add_friend)
public class ProfileAddFriendView extends ProfileFriendBaseView implements OnVisibilityChange {

    @ViewById
    RelativeLayout root;
    @ViewById
    FrameLayout container;
    @ViewById
    ImageView addFriendImage;
    @ViewById
    TextView text;
    @ViewById
    CircularProgressView loadingView;

    private boolean isAfterViews = false;
    private int width;
    /**
     * Copied from the last bound model; startPulseAnim does nothing while it is true.
     */
    private boolean isLoading;
    private OnVisibilityChange onVisibilityChange;

    public ProfileAddFriendView(Context context) {
        super(context);
    }

    public ProfileAddFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileAddFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileAddFriendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        setOnVisibilityChange(this);
    }

    @UiThread
    public void bind(ProfileFriendVM vm, int width) {

        this.width = width;
        isLoading = vm.isLoading();
        if (isAfterViews) {

            this.root.getLayoutParams().width = width;

            // the image takes a fifth of the screen width
            int imageWidth = Math.round(UiUtils.getWidth(getContext())*0.2f);
            int gapping = (int) getResources().getDimension(R.dimen.gap_small);

            this.container.getLayoutParams().height = imageWidth;
            this.container.getLayoutParams().width = imageWidth;
            container.setPadding(gapping,gapping,gapping,gapping);

            // The fade-in runs only when root is not yet visible, so rebinding a shown tile does
            // not replay it.
            if (root.getVisibility() != View.VISIBLE) AnimationHelper.alphaFadeInAnimation(root);
            setLoading(vm.isLoading());

        }

    }

    @UiThread
    public void startPulseAnim() {
        if (!isAfterViews || isLoading) return;
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.add_friend_image_pulse);
        addFriendImage.startAnimation(a);
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before the super call, since afterwards getVisibility returns the new value.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // The listener is null until init runs.
        if (onVisibilityChange != null) {
            onVisibilityChange.onChange(this, oldVisibility, visibility);
        }
    }

    public void setOnVisibilityChange(OnVisibilityChange onVisibilityChange) {
        this.onVisibilityChange = onVisibilityChange;
    }

    @Override
    public void onChange(ProfileAddFriendView view, int oldVisibility, int currentVisibility) {
        // Checks the view's own visibility, already updated by setVisibility, rather than whether
        // its parents are shown.
        if (view.getVisibility() == View.VISIBLE) {
            view.startPulseAnim();
        } else view.stopPulseAnim();
    }

    public void stopPulseAnim() {
        addFriendImage.clearAnimation();
    }

    public void setWidth(int width) {
        this.root.getLayoutParams().width = width;
    }

    /**
     * INVISIBLE keeps the hidden view's space, so the tile does not change size between states.
     * startPulseAnim reads the isLoading field stored by bind, not this argument.
     */
    public void setLoading(boolean loading) {

        if (loading) {
            stopPulseAnim();
            this.loadingView.setVisibility(View.VISIBLE);
            this.addFriendImage.setVisibility(View.INVISIBLE);
        } else {
            startPulseAnim();
            this.loadingView.setVisibility(View.INVISIBLE);
            this.addFriendImage.setVisibility(View.VISIBLE);
        }

    }

}

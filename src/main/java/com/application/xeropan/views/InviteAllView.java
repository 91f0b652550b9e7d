/*
 * Shows an invite-everyone banner: a pulsing button with a coin reward, plus a dismissible info
 * panel whose text includes the coin amounts. Callers pass the click listener and whether the
 * panel starts hidden through bind. bind may run before or after AndroidAnnotations injects the
 * views, so it stores its arguments and init replays it once injection is done. Tapping the close
 * icon logs an analytics event and calls closeAnim. closeAnim collapses and fades the panel, and
 * keeps an optional InfoCloseController's list from scrolling while it runs.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.utils.SimplePopupHelper;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_all)
public class InviteAllView extends LinearLayout {

    /**
     * Duration in milliseconds, shared by the height animator and the alpha animator in closeAnim.
     */
    private static final int ANIM_TIME = 600;
    /**
     * Reward amount shown in both the description and the button badge; the non-breaking space
     * keeps the digit groups on one line.
     */
    private static final String COIN_BIG = "10\u00A0000";
    private static final String COIN_SMALL = "250";

    @ViewById LinearLayout root;
    @ViewById InviteFriendButtonView inviteAll;
    @ViewById LinearLayout infoContainer;
    @ViewById AutofitTextView description;
    @ViewById ImageView closeIcon;

    private SimplePopupHelper simplePopupHelper;
    private View.OnClickListener onClickListener;
    private int screenHeight;
    /**
     * Last value passed to bind, kept so init can apply it again once the views exist.
     */
    private boolean infoContainerIsHidden;
    private boolean isAfterViews = false;
    private InfoCloseController infoCloseController;

    public InviteAllView(Context context) {
        super(context);
    }

    public InviteAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        simplePopupHelper = new SimplePopupHelper();
        DisplayMetrics dm = new DisplayMetrics();
        ((XActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // Replays only a bind that arrived before injection; an earlier bind with a null listener
        // is not replayed.
        if(onClickListener != null) {
            bind(onClickListener, infoContainerIsHidden);
        }
    }

    public void bind(View.OnClickListener onClickListener, boolean infoContainerIsHidden) {
        this.onClickListener = onClickListener;
        this.infoContainerIsHidden = infoContainerIsHidden;

        if(isAfterViews) {
            // Every step below writes to injected views, so it runs only after init has set
            // isAfterViews.
            closeIcon.setColorFilter(getResources().getColor(R.color.evaluationTextGrey1), PorterDuff.Mode.SRC_IN);
            description.setText(Html.fromHtml(getResources().getString(R.string.InviteAllView_description, COIN_BIG, COIN_SMALL)));
            inviteAll.bind(getResources().getDrawable(R.drawable.meghivok_mindenkit1), getResources().getString(R.string.InviteFriendButtonView_invite_all), InviteFriendButtonView.ButtonLeftIconType.INVITE_ALL,  onClickListener);
            // The button height is 8% of the screen height, truncated; for example, a 1920 px
            // display gives 1920 × 0.08 = 153.6, so 153 px.
            inviteAll.getLayoutParams().height = (int)(screenHeight * 0.08);
            inviteAll.setPlusxcValue(getResources().getString(R.string.InviteFriendButtonView_plus_xc, COIN_BIG));
            inviteAll.startButtonPulse();
            if(infoContainerIsHidden) {
                infoContainer.setVisibility(GONE);
            } else {
                infoContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Click ({R.id.closeIconContainer})
    public void closeInfo() {
        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_X);

        Log.d("InviteAll", "close click");
        // Collapses the panel from its current measured height down to 0.
        closeAnim(infoContainer.getMeasuredHeight(), 0, infoContainer);
    }

    /**
     * Animates the view's layout height from start to end and its alpha from 1 to 0 at the same
     * time, then hides it. The controller's list scrolling stays disabled until shortly after the
     * end.
     */
    public void closeAnim(int start, int end, final View view) {
        if(infoCloseController != null) {
            infoCloseController.disableRecyclerViewScroll();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animations = new ArrayList<>();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Writing each frame's value into the layout params is what shrinks the panel; the
                // alpha animator only fades it.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animations.add(valueAnimator);
        animations.add(objectAnimator);
        animatorSet.playTogether(animations);
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After both animators finish, the view is set to GONE, and its layout height
                // stays at the end value.
                view.setVisibility(GONE);

                if(infoCloseController != null) {
                    // Scrolling comes back 300 ms after the animation ends, posted to the looper
                    // of the thread that creates this Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoCloseController.enableRecyclerViewScroll();
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void pulse() {
        // inviteAll is null until views are injected, so calling pulse earlier does nothing.
        if(inviteAll != null) {
            inviteAll.startButtonPulse();
        }
    }

    public void setInfoCloseController(InfoCloseController infoCloseController) {
        this.infoCloseController = infoCloseController;
    }
}

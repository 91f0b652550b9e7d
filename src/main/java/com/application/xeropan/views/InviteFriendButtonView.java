/*
 * Renders an invite button with a left icon and an uppercase label. Depending on
 * ButtonLeftIconType, it also shows a right icon or a "+XC" reward badge. bind stores its
 * arguments and applies them only after AndroidAnnotations injects the views, and init replays a
 * bind that came earlier. Clicks go through a touch listener on root rather than an
 * OnClickListener, which gives a dimming press effect; disable and enable detach and reattach that
 * listener.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_friend_button)
public class InviteFriendButtonView extends LinearLayout{

    /**
     * Chooses which extra element bind shows: nothing extra, the reward badge, or the right icon.
     */
    public enum ButtonLeftIconType {
        ENABLE_ACCESS, INVITE_ALL, ADD_FRIEND
    }

    @ViewById PercentRelativeLayout root;
    @ViewById ImageView leftIcon;
    @ViewById LinearLayout rightIconContainer;
    @ViewById ImageView rightIcon;
    @ViewById AutofitTextView buttonText;
    @ViewById PercentRelativeLayout plusXcContainer;
    @ViewById LinearLayout plusXcImageContainer;
    @ViewById AutofitTextView plusXcValue;
    @ViewById ImageView plusXcImage;

    private Drawable iconLeft;
    private String text;
    private ButtonLeftIconType rightIconType;
    private OnClickListener onClickListener;
    /**
     * Set in init; it keeps bind from touching the injected views while they are still null.
     */
    private boolean isAfterViews = false;

    public InviteFriendButtonView(Context context) {
        super(context);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;

        // A stored rightIconType means bind was called before injection, so it is applied now with
        // the saved values.
        if(rightIconType != null) {
            bind(iconLeft, text, rightIconType, onClickListener);
        }
    }

    /**
     * AndroidAnnotations runs this method on the UI thread.
     */
    @UiThread
    public void bind(Drawable iconLeft, String text, ButtonLeftIconType rightIconType, OnClickListener onClickListener) {
        this.iconLeft = iconLeft;
        this.text = text;
        this.rightIconType = rightIconType;
        this.onClickListener = onClickListener;

        if(isAfterViews) {
            leftIcon.setImageDrawable(iconLeft);
            // text must be non-null; the whole string is uppercased before fromHtml parses it, so
            // any markup is uppercased as well.
            buttonText.setText(Html.fromHtml(text.toUpperCase()));

            // rightIconType must be non-null here, because a switch on a null enum throws
            // NullPointerException.
            switch (rightIconType) {
                case ENABLE_ACCESS:
                    rightIconContainer.setVisibility(GONE);
                    plusXcContainer.setVisibility(GONE);
                    break;
                case INVITE_ALL:
                    rightIconContainer.setVisibility(GONE);
                    plusXcContainer.setVisibility(VISIBLE);
                    break;
                case ADD_FRIEND:
                    rightIconContainer.setVisibility(VISIBLE);
                    plusXcContainer.setVisibility(GONE);
                    break;
            }
            // Each bind attaches a new touch listener, replacing any earlier one and undoing a
            // previous disable.
            enable();
        }
    }

    public void disable() {
        // With no listener, touches on root no longer dim it or reach the click listener.
        root.setOnTouchListener(null);
    }

    public void enable() {
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on down is what makes root receive the following move and up
                    // events.
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.8f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        // The listener receives root as its view argument, not this button view.
                        if(onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        // falls through
                    default:
                        // Move, cancel and the end of an up event all restore full opacity and
                        // return false, so any movement after a press clears the dimmed state.
                        v.setAlpha(1f);
                        return false;
                }
            }
        });
    }

    @UiThread
    public void setRightIcon(Drawable iconRight) {
        // Both image views get the same drawable; which one is visible depends on the type bind
        // received.
        plusXcImage.setImageDrawable(iconRight);
        rightIcon.setImageDrawable(iconRight);
    }

    public void setLeftIcon(Drawable iconLeft) {
        this.leftIcon.setImageDrawable(iconLeft);
    }

    public void setPlusxcValue(String valueText) {
        plusXcValue.setText(valueText);
    }

    @UiThread
    public void startButtonPulse() {
        // The animation is loaded again on each call; starting it on root replaces any animation
        // already running there.
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.invite_all_button_pulse);
        root.startAnimation(shake);
    }
}

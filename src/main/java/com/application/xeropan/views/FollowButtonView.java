/*
 * Button that shows follow, unfollow, invite or invited, and reports presses to a listener that
 * callers set. changeState records the requested state at any time but applies it to the views
 * only after init has run. init then replays the last recorded state, so callers may set a state
 * before inflation. Switches between FOLLOW and UNFOLLOW can animate: the background cross-fades
 * while the label fades out, changes and fades back in. enableClick installs a touch handler that
 * dims the button while it is pressed and calls the listener on release; disableClick removes that
 * handler.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_follow_button)
public class FollowButtonView extends LinearLayout {

    /**
     * FOLLOW and UNFOLLOW differ only in background and label. INVITED also turns the background
     * white, greys the text and shows the pipe.
     */
    public enum FollowButtonState {
        FOLLOW,
        UNFOLLOW,
        UNAVAILABLE,
        INVITE,
        INVITED;
    }

    /**
     * Background cross-fade time. The label fades out and back in at TRANSITION_ANIM_TIME * 2 =
     * 200 ms each, so the whole label swap also takes 400 ms.
     */
    private static final int BUTTON_CHANGE_ANIM_TIME = 400;
    private static final int TRANSITION_ANIM_TIME = 100;

    /**
     * Not attached to root; it is called only from the touch handler that enableClick installs.
     */
    private OnClickListener onClickListener;
    private FollowButtonState state;
    /**
     * False until init runs after the child views are bound. Until then, changeState only records
     * the state.
     */
    private boolean isAfterViews = false;

    @ViewById
    RelativeLayout root;

    @ViewById
    AutofitTextView text;

    @ViewById
    ImageView pipe;

    public FollowButtonView(Context context) {
        super(context);
    }

    public FollowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        // Replays a state requested before the views existed, always without animation.
        if (state != null) {
            changeState(state);
        }
    }

    public void setListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public FollowButtonState getState() {
        return state;
    }

    public void changeState(FollowButtonState state) {
        changeState(state, false);
    }

    public void changeState(final FollowButtonState state, boolean animate) {
        Log.d("INVITE_BUTTON", "state change: " + state);
        // Captured before overwriting, so the switch can tell whether this is a FOLLOW/UNFOLLOW
        // swap that may animate.
        FollowButtonState prevState = this.state;
        this.state = state;
        if (!isAfterViews) {
            return;
        }
        switch (state) {
            case FOLLOW:
                pipe.setVisibility(View.GONE);
                text.setTextColor(getResources().getColor(R.color.white));
                // Animates only when coming from UNFOLLOW; for example, a first state or a
                // FOLLOW-to-FOLLOW call with animate true takes the else branch and sets
                // everything at once.
                if (animate && prevState == FollowButtonState.UNFOLLOW) {
                    AnimationHelper.drawableChangeAnim(root, getResources().getDrawable(R.drawable.follow_button_background), BUTTON_CHANGE_ANIM_TIME);
                    text.animate().alpha(0f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            text.setText(getResources().getString(R.string.FollowButtonView_follow));
                            text.animate().alpha(1f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

                } else {
                    root.setBackground(getResources().getDrawable(R.drawable.follow_button_background));
                    text.setText(getResources().getString(R.string.FollowButtonView_follow));
                    enableClick();
                }
                break;

            case UNFOLLOW:
                pipe.setVisibility(View.GONE);
                text.setTextColor(getResources().getColor(R.color.white));
                if (animate && prevState == FollowButtonState.FOLLOW) {
                    AnimationHelper.drawableChangeAnim(root, getResources().getDrawable(R.drawable.unfollow_button_background), BUTTON_CHANGE_ANIM_TIME);
                    text.animate().alpha(0f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            text.setText(getResources().getString(R.string.FollowButtonView_unfollow));
                            text.animate().alpha(1f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                } else {
                    root.setBackground(getResources().getDrawable(R.drawable.unfollow_button_background));
                    text.setText(getResources().getString(R.string.FollowButtonView_unfollow));
                    enableClick();
                }
                break;

            // Only stops clicks; background, text and colours stay as the previous state left
            // them.
            case UNAVAILABLE:
                disableClick();
                break;

            case INVITE:
                enableClick();
                pipe.setVisibility(View.GONE);
                text.setTextColor(getResources().getColor(R.color.white));
                root.setBackground(getResources().getDrawable(R.drawable.follow_button_background));
                text.setText(getResources().getString(R.string.FollowButtonView_invite));
                break;

            case INVITED:
                disableClick();
                root.setBackgroundColor(Color.WHITE);
                text.setTextColor(getResources().getColor(R.color.evaluationTextGrey2));
                pipe.setVisibility(View.VISIBLE);
                text.setText(getResources().getString(R.string.FollowButtonView_invited));
                break;
        }
    }

    public void disableClick() {
        // With the touch listener removed, the listener from setListener no longer fires.
        root.setClickable(false);
        root.setOnTouchListener(null);
    }

    public void enableClick() {
        // Resets any dimming left over from an earlier press.
        root.setAlpha(1f);
        root.setClickable(true);
        root.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // handler. ACTION_UP restores full opacity and passes the root view to the
                // listener. Any other action, such as a move or a cancel, restores opacity and
                // returns false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        root.setAlpha(0.7f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        root.setAlpha(1f);
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        return true;
                    default:
                        root.setAlpha(1f);
                        return false;
                }
            }
        });
    }

}

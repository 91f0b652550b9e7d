/*
 * Settings row that reacts to a tap and can show a coin reward, built on the attribute values that
 * SettingView reads. bindLink fills in the name, icon and arrow from those values. It wires the
 * tap handler and picks which of the coin, plus-coin and pipe containers show, dimming the row in
 * one case. changeCoinState and completeFacebookShare then animate from the plus-coin state to the
 * pipe state, and both set isComplete when they finish, so later calls to either do nothing.
 * deleteListener undoes the tap wiring, and bindRedDot shows or removes a dot apart from the rest.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.exceptions.BindFailureException;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_setting)
public class SettingLinkView extends SettingView{

    /**
     * Length in milliseconds of each animator step: changeCoinState chains two steps for 400 ms in
     * total, and completeFacebookShare runs one step of 200 ms.
     */
    public final static int ANIM_DURATION = 200;

    @ViewById
    ImageView settingIcon;

    @ViewById
    AutoResizeTextView settingName;

    @ViewById
    ImageView arrow;

    @ViewById
    RelativeLayout additionalCoinContainer;

    @ViewById
    RelativeLayout additionalDotContainer;

    @ViewById
    LinearLayout plusCoinContainer;

    @ViewById
    LinearLayout pipeContainer;

    @ViewById
    LinearLayout root;

    @ViewById
    TextView coinValue;

    @ViewById
    MaterialRippleLayout rippleView;

    @ViewById
    ImageView dotImageView;


    /**
     * Listener passed to bindLink, kept so getOnClickListener can return it; this class's own
     * field, separate from the one of the same name in SettingView.
     */
    View.OnClickListener onClickListener;

    public SettingLinkView(Context context) {
        super(context);
    }

    public SettingLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A row configured as a toggle gets BindFailureException before any view is touched. Coin
     * states by case: not obtainable with showCoins shows the coin container with the pipe and
     * dims the row to 0.7; not obtainable without showCoins hides the coin container; obtainable
     * with showCoins shows the pipe without dimming; obtainable without showCoins shows the
     * plus-coin container with plusCoin formatted into coinValue.
     */
    public void bindLink(boolean showCoins, final View.OnClickListener listener) {
        if(isToggleButton) {
            throw new BindFailureException(getResources().getString(R.string.bind_failure));
        }
        setSettingName(settingName);
        settingIcon.setImageDrawable(icon);
        arrow.setVisibility(View.VISIBLE);
        // A null listener only dims the arrow to half alpha; it does not remove a listener set by
        // an earlier call, which deleteListener does.
        if(listener == null) {
            arrow.setAlpha(0.5f);
        }else{
            // The tap is taken on rippleView, and the listener always receives rippleView as its
            // view argument.
            rippleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(rippleView);
                }
            });
            onClickListener = listener;
        }

        if(!isPlusCoinObtainable) {
            if(showCoins) {
                additionalCoinContainer.setVisibility(View.VISIBLE);
                plusCoinContainer.setVisibility(View.INVISIBLE);
                pipeContainer.setVisibility(View.VISIBLE);
                // Dims the whole row to the same 0.7 alpha that completeFacebookShare fades to.
                this.setAlpha(0.7f);

            }
            else{
                additionalCoinContainer.setVisibility(View.INVISIBLE);
            }
        }

        if(isPlusCoinObtainable) {
            if(showCoins) {
                additionalCoinContainer.setVisibility(View.VISIBLE);
                plusCoinContainer.setVisibility(View.INVISIBLE);
                pipeContainer.setVisibility(View.VISIBLE);
            }else{
                // Only this case writes coinValue, so the other states keep whatever text it
                // already had.
                coinValue.setText(getResources().getString(R.string.settings_plus_coin_formatter,String.valueOf(plusCoin)));
                additionalCoinContainer.setVisibility(View.VISIBLE);
                plusCoinContainer.setVisibility(View.VISIBLE);
                pipeContainer.setVisibility(View.INVISIBLE);
            }

        }

    }

    public void bindLink(final View.OnClickListener listener) {
        // Clears the coin flag on the instance, so the coin container ends up hidden and later
        // changeCoinState calls do nothing.
        this.isPlusCoinObtainable = false;
        this.bindLink(false,listener);
    }

    /**
     * Clears both the stored listener and the ripple's handler, and dims the arrow the same way a
     * null listener does in bindLink.
     */
    public void deleteListener() {
        onClickListener = null;
        rippleView.setOnClickListener(null);
        this.arrow.setAlpha(0.5f);
    }

    /**
     * Runs only when the coin is obtainable and not yet completed. The plus-coin container shrinks
     * from scale 1 to 0 on both axes, and then the pipe container grows from 0 to 1, at 200 ms per
     * step.
     */
    public void changeCoinState() {

        if(isPlusCoinObtainable && !isComplete) {

            final AnimatorSet set = new AnimatorSet();
            ObjectAnimator plusCoinTranslationX = ObjectAnimator.ofFloat(plusCoinContainer,"scaleX",1f,0f);
            plusCoinTranslationX.setInterpolator(new DecelerateInterpolator());
            plusCoinTranslationX.setDuration(ANIM_DURATION);

            ObjectAnimator plusCoinTranslationY = ObjectAnimator.ofFloat(plusCoinContainer,"scaleY",1f,0f);
            plusCoinTranslationY.setInterpolator(new DecelerateInterpolator());
            plusCoinTranslationY.setDuration(ANIM_DURATION);

            ObjectAnimator pipeScaleX = ObjectAnimator.ofFloat(pipeContainer,"scaleX",0f,1f);
            pipeScaleX.setInterpolator(new AccelerateInterpolator());
            pipeScaleX.setDuration(ANIM_DURATION);

            ObjectAnimator pipeScaleY = ObjectAnimator.ofFloat(pipeContainer,"scaleY",0f,1f);
            pipeScaleY.setInterpolator(new AccelerateInterpolator());
            pipeScaleY.setDuration(ANIM_DURATION);

            set.play(plusCoinTranslationX).with(plusCoinTranslationY);
            // The pipe pair starts when the plus-coin X animator ends; both plus-coin animators
            // run 200 ms, so that is also when the Y animator ends.
            set.play(pipeScaleX).with(pipeScaleY).after(plusCoinTranslationX);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The pipe starts its own animators 200 ms later, so it is set to scale 0
                    // before being shown; otherwise it would sit at its previous scale for the
                    // first step.
                    pipeContainer.setScaleX(0);
                    pipeContainer.setScaleY(0);
                    pipeContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The container is already at scale 0; hiding it keeps it out of view, and
                    // isComplete makes further calls to either completion method return at once.
                    plusCoinContainer.setVisibility(View.INVISIBLE);
                    isComplete = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();
        }
    }

    /**
     * Runs whenever the row is not completed, whatever the coin flag holds. The pipe grows from
     * scale 0 while the whole row fades from alpha 1 to 0.7, with all three animators over the
     * same 200 ms.
     */
    public void completeFacebookShare() {
        if(!isComplete) {

            final AnimatorSet set = new AnimatorSet();

            ObjectAnimator pipeScaleX = ObjectAnimator.ofFloat(pipeContainer, "scaleX", 0f, 1f);
            pipeScaleX.setInterpolator(new AccelerateInterpolator());
            pipeScaleX.setDuration(ANIM_DURATION);

            ObjectAnimator pipeScaleY = ObjectAnimator.ofFloat(pipeContainer, "scaleY", 0f, 1f);
            pipeScaleY.setInterpolator(new AccelerateInterpolator());
            pipeScaleY.setDuration(ANIM_DURATION);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.7f);

            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.setDuration(ANIM_DURATION);

            set.play(pipeScaleX).with(pipeScaleY).with(alphaAnimator);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Plus-coin is hidden at once rather than shrunk, and the coin container is
                    // forced visible so the pipe shows even when bindLink had hidden it.
                    plusCoinContainer.setVisibility(View.INVISIBLE);
                    pipeContainer.setScaleX(0);
                    pipeContainer.setScaleY(0);
                    pipeContainer.setVisibility(View.VISIBLE);
                    additionalCoinContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    plusCoinContainer.setVisibility(View.INVISIBLE);
                    isComplete = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        // Null before any bind with a non-null listener and after deleteListener.
        return onClickListener;
    }

    public void bindRedDot(boolean isHide){
        // True uses GONE, so the dot container takes up no room; false makes it visible again.
        additionalDotContainer.setVisibility(isHide?GONE:VISIBLE);
        dotImageView.requestLayout();
    }
}

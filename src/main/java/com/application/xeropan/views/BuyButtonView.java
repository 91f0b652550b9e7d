/*
 * Buy button row showing a label, a discount and an optional coin count, which slides up into view
 * the first time it is bound while hidden. After the views are bound, init turns on uniform
 * auto-sizing for the label. bind fills the texts and, if the container is not yet visible, starts
 * animateIn, whose start callback makes it visible. enableButton and disableButton only toggle
 * whether the container takes input.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_buy_button)
public class BuyButtonView extends RelativeLayout {
    @ViewById
    RelativeLayout buyAllContainer;
    @ViewById
    TextView text;
    @ViewById
    TextView discount;
    @ViewById
    TextView coinValue;
    @ViewById
    LinearLayout coinContainer;
    /**
     * Auto-size bounds. Combined with step 1 and unit TypedValue.COMPLEX_UNIT_SP, the label sizes
     * between 7 and 15 sp in 1 sp steps.
     */
    private final static int MAX_TEXT_SIZE = 15;
    private final static int MIN_TEXT_SIZE = 7;

    public BuyButtonView(Context context) {
        super(context);
    }

    public BuyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyButtonView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuyButtonView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // This needs text to be bound already, so it runs from the after-views hook and not from a
        // constructor.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, MIN_TEXT_SIZE, MAX_TEXT_SIZE, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * buttonText is a string resource id, resolved by setText(int).
     */
    public void bind(int coinCount, String discountPercent, int buttonText) {
        text.setText(buttonText);
        // Asks for a new layout pass so the auto-sized label is measured again for its new text.
        text.requestLayout();
        bind(coinCount, discountPercent);
    }

    public void bind(int coinCount, String discountPercent) {
        // A count of zero or less hides the coin row. A positive count shows it again.
        if(coinCount > 0) {
            coinValue.setText(String.valueOf(coinCount));
            coinContainer.setVisibility(VISIBLE);
        }
        else {
            coinContainer.setVisibility(GONE);
        }


        // The discount text comes from the negativePercent format with discountPercent as its
        // argument, and it is set again on every bind.
        discount.setText(getResources().getString(R.string.negativePercent, discountPercent));

        // Once the container is visible, later binds only update the texts and do not replay the
        // slide-in. For example, the first bind of a hidden row animates, but a second bind with a
        // new price does not.
        if(buyAllContainer.getVisibility() != View.VISIBLE){
            animateIn();
        }


    }

    public void disableButton(){
        // Disables the container only; bind still updates the texts and may still start the
        // animation.
        buyAllContainer.setEnabled(false);
    }

    public void enableButton(){
        buyAllContainer.setEnabled(true);
    }

    public void animateIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run together for 300 ms: the container moves from 1000 px below its place
        // up to 0 and fades from 0.4 to full opacity.
        ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(buyAllContainer, "translationY", 1000, 0);
        positionAnimator.setDuration(300);
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(buyAllContainer, "alpha", 0.4f, 1);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(positionAnimator, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the animation starts, so the container does not flash at
                // its final place first. Being VISIBLE afterwards is what stops bind from
                // animating again.
                buyAllContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

}

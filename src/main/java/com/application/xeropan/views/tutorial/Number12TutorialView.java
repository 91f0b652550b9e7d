/*
 * Shows a tutorial step over a DrawerView. It waits for the first layout pass to give real sizes,
 * then sets a radius from the drawer width, fits the text size and calls animateIn. showImages
 * places the text and doctor containers using the drawer height and getPoint().y. It then fades
 * the doctor in, and after that fades and slides the text in. A tap on the root view calls
 * hideTutorialView, and hideImages hands both views to defaultHide.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_12)
public class Number12TutorialView extends BaseTutorialView {
    @ViewById
    DrawerView drawerView;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout doctorContainer;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    AutoResizeTextView text;

    /**
     * Set anew on every showImages call, so only the latest show animation is kept here.
     */
    AnimatorSet animatorSet;

    public Number12TutorialView(Context context) {
        super(context);
    }

    public Number12TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number12TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number12TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        // Measured sizes are zero before layout, so the radius and text fitting wait for the first
        // global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the setup and animateIn run a single time, even though later
                // layouts would fire this listener again.
                XActivity.removeOnGlobalLayoutListener(Number12TutorialView.this, this);
                // Divides as a double and then truncates: a 1000 px wide drawer gives a radius of
                // 333.
                setRadius((int) ((double) drawerView.getMeasuredWidth() / 3));
                text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
                text.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
                // Resizing must come after both limits are set, and it then keeps the size between
                // text_medium and text_x_big.
                text.resizeText();
                animateIn();
            }
        });
    }

    @Click(R.id.root)
    public void dismiss() {
        hideTutorialView();
    }

    @UiThread
    public void showImages() {
        ((LinearLayout.LayoutParams)textContainer.getLayoutParams()).setMargins(0,0,0,(int)(drawerView.getMeasuredHeight() - getPoint().y + getResources().getDimension(R.dimen.gap_xx_large)));
        // Changed margins take effect only after a new layout is requested.
        textContainer.requestLayout();
        ((LinearLayout.LayoutParams)doctorContainer.getLayoutParams()).setMargins(0,(int)(drawerView.getMeasuredHeight() - getPoint().y + getResources().getDimension(R.dimen.gap_xx_large)), 0,0);
        doctorContainer.requestLayout();
        tutorialContainer.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        final ObjectAnimator inputFrameAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0F, 1F);
        inputFrameAlpha.setInterpolator(new LinearInterpolator());
        inputFrameAlpha.setDuration(150);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0F, 1F);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);

        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);

        animatorSet.play(inputFrameAlpha);
        // The doctor fades in over the first 150 ms. Only then do the text fade and its 40 px
        // upward slide run together, for 300 ms in all.
        animatorSet.play(alphaAnimator).with(translationYAnimator).after(inputFrameAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Zeroing alpha at start keeps both views hidden until their animators reach them,
                // above all the text, which waits 150 ms.
                doctor.setAlpha(0);
                textContainer.setAlpha(0);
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

    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

}

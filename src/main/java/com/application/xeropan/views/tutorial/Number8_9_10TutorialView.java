/*
 * Runs a three-step tutorial overlay. After the first layout it focuses the first highlight view,
 * fits the caption and fades in the doctor image and the caption. Touches move through State: any
 * press in FIRST moves the focus to the third highlight view and swaps the text. A press inside
 * the focus circle in THIRD calls the hide callback. completePurchase switches to FOURTH, shows
 * the arrow and hides the images, and after that a press inside the circle closes the tutorial.
 * The state field is what the touch handler and completePurchase share.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_8_9_10)
public class Number8_9_10TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;
    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    LinearLayout arrowContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    ImageView arrow;

    @ViewById
    AutoResizeTextView text;

    @ViewById
    RelativeLayout textContainer;

    /**
     * Holds the intro animation built by showImages. Each call replaces it, and hideImages builds
     * its own separate set instead of using this one.
     */
    AnimatorSet animatorSet;

    /**
     * Changed only by onTouch (FIRST to THIRD) and completePurchase (to FOURTH); nothing sets it
     * back to FIRST.
     */
    State state = State.FIRST;

    enum State {
        FIRST, THIRD, FOURTH
    }

    public Number8_9_10TutorialView(Context context) {
        super(context);
    }

    public Number8_9_10TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number8_9_10TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number8_9_10TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        // Hands drawerView to the base class before the layout listener below sets the first
        // focus.
        setSurfaceView(drawerView);

        arrow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the arrow hides the tutorial. Returning false leaves the event
                // unconsumed, so other handlers still receive it.
                hideTutorialView();
                return false;
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the setup below runs once, after the view has been
                // laid out and its sizes are known.
                XActivity.removeOnGlobalLayoutListener(Number8_9_10TutorialView.this, this);

                // getHighlightViews() must hold at least one entry here, and at least three for
                // the FIRST to THIRD step in onTouch.
                setFocusView(getHighlightViews().get(0));
                addRadiusPadding(getResources().getDimension(R.dimen.gap_normal_negative));
                animateTo();
                // The caption is fitted between the text_medium and text_big_x sizes before it
                // fades in.
                text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
                text.setMaxTextSize(getResources().getDimension(R.dimen.text_big_x));
                text.resizeText();

                Number8_9_10TutorialView.this.showImages();
            }
        });
    }

    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        // Each call makes a new set; a set from an earlier call is not cancelled.
        animatorSet = new AnimatorSet();

        ObjectAnimator drafAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        drafAlpha.setInterpolator(new LinearInterpolator());
        drafAlpha.setDuration(150);

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textAlpha.setInterpolator(new LinearInterpolator());
        textAlpha.setDuration(150);

        ObjectAnimator textAnim = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        textAnim.setInterpolator(new LinearInterpolator());
        textAnim.setDuration(150);

        // The doctor fades in alone for 150 ms. Then the caption fades in and slides up from 40 px
        // to 0 over the next 150 ms, 300 ms in all.
        animatorSet.play(drafAlpha);
        animatorSet.play(textAlpha).with(textAnim).after(drafAlpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces both views transparent as the set starts, so the caption, whose animators
                // begin 150 ms later, does not show at its old alpha during that wait.
                doctor.setAlpha(0.f);
                textContainer.setAlpha(0.f);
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
    @Override
    public void hideImages() {
        AnimatorSet set = new AnimatorSet();

        // Fades start from the current alpha, so hiding during the fade-in does not jump back to
        // full opacity first.
        ObjectAnimator drafAlpha = ObjectAnimator.ofFloat(doctor, "alpha", doctor.getAlpha(), 0f);
        drafAlpha.setInterpolator(new LinearInterpolator());
        drafAlpha.setDuration(150);

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0f);
        textAlpha.setInterpolator(new LinearInterpolator());
        textAlpha.setDuration(150);

        ObjectAnimator textAnim = ObjectAnimator.ofFloat(textContainer, "translationY", 0f, 40f);
        textAnim.setInterpolator(new LinearInterpolator());
        textAnim.setDuration(150);

        // No after() here, unlike showImages: all three animators run together for 150 ms.
        set.play(drafAlpha);
        set.play(textAlpha).with(textAnim);

        set.addListener(new AnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End and cancel both pin alpha to 0, so the views finish transparent even if the
                // set is interrupted.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();
    }

    public void showArrow() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up_right);
        arrowContainer.startAnimation(animation);
        ((RelativeLayout.LayoutParams) arrowContainer.getLayoutParams()).setMargins(0, getPoint().y + getRadius(), getRadius() * 1, 0);
        // Applies the margins just set: the top is getPoint().y + getRadius() and the right margin
        // is getRadius().
        arrowContainer.requestLayout();
        // Right padding is the view width minus the point's x minus half the arrow width. For
        // example, width 1080, x 800 and arrow 100 give 1080 - 800 - 50 = 230 px.
        arrowContainer.setPadding(0, 0, getMeasuredWidth() - getPoint().x - arrow.getMeasuredWidth() / 2, 0);

        // Alpha goes to 0 before the container becomes visible, so the fade below starts from 0
        // with no flash.
        arrowContainer.setAlpha(0f);
        arrowContainer.setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator drafAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 1f);
        drafAlpha.setInterpolator(new LinearInterpolator());
        drafAlpha.setDuration(150);

        ObjectAnimator textSlide = ObjectAnimator.ofFloat(arrowContainer, "translationY", 45f, 0f);
        textSlide.setInterpolator(new LinearInterpolator());
        textSlide.setDuration(150);

        ObjectAnimator imageSlideObject = ObjectAnimator.ofFloat(arrowContainer, "translationX", -25f, 0f);
        imageSlideObject.setInterpolator(new LinearInterpolator());
        imageSlideObject.setDuration(150);

        // The container slides in from 25 px left and 45 px down while fading in, all over the
        // same 150 ms.
        set.play(imageSlideObject).with(textSlide).with(drafAlpha);

        set.start();
    }

    public void hideArrow() {
        AnimatorSet set = new AnimatorSet();

        // Runs from the current alpha and translations, so it can cut into a running showArrow. It
        // ends at alpha 0, 45 px down and 25 px left.
        ObjectAnimator drafAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
        drafAlpha.setInterpolator(new LinearInterpolator());
        drafAlpha.setDuration(150);

        ObjectAnimator drafSlide = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 45f);
        drafSlide.setInterpolator(new LinearInterpolator());
        drafSlide.setDuration(150);

        ObjectAnimator imageSlideObject = ObjectAnimator.ofFloat(arrowContainer, "translationX", arrowContainer.getTranslationX(), -25f);
        imageSlideObject.setInterpolator(new LinearInterpolator());
        imageSlideObject.setDuration(150);

        set.play(imageSlideObject).with(drafSlide).with(drafAlpha);

        set.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // Euclidean distance from the raw touch point to getPoint(). For example, a touch at (300,
        // 400) and a point at (200, 400) give 100, which is inside when getRadius() exceeds 100.
        double distance = Math.sqrt(Math.pow(Math.abs(event.getRawX() - getPoint().x), 2) + Math.pow(Math.abs(event.getRawY() - getPoint().y), 2));

        // Only ACTION_DOWN is handled; moves and releases reach the else branch and return false.
        // FOURTH and THIRD need the press inside the circle, while FIRST accepts a press anywhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN && distance < getRadius() && state == State.FOURTH) {
            hideArrow();
            hideTutorialView();
            ret = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && state == State.FIRST) {
            state = State.THIRD;
            // Index 2 becomes the focus, the number_10 text replaces the caption, and animateTo
            // moves the highlight.
            setFocusView(getHighlightViews().get(2));
            changeTextTo(getResources().getString(R.string.number_10_tutorial), text, textContainer);
            animateTo();
            ret = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && distance < getRadius() && state == State.THIRD) {
            // In THIRD the press is handed to the hide callback rather than closing the view here.
            // That callback must be set, for example by TutorialLayer.addTutorialView with a
            // callback.
            getHideCallback().onClick(this);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    public void completePurchase() {
        // FOURTH is entered only from here. The arrow appears while the images fade out, and the
        // next press inside the circle closes the tutorial.
        state = State.FOURTH;
        showArrow();
        hideImages();
    }

}

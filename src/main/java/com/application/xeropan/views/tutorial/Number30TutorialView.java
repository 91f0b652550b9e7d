/*
 * Tutorial step that points an arrow at a spot on the screen and fades in a doctor image and a
 * text bubble. init binds the drawer surface and starts the arrow_anim_down view animation on the
 * arrow container. It also sets the text size bounds and waits for the first global layout before
 * calling animateIn. showImages places and reveals the arrow through showArrowImages, then fades
 * in the doctor and afterwards fades and slides up the text. hideImages reverses the arrow through
 * hideArrowImages and passes the doctor and text to defaultHide, and a tap on the root view hides
 * the whole tutorial.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_30)
public class Number30TutorialView extends BaseTutorialView {

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    DrawerView drawerView;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    AutoResizeTextView text;

    @ViewById
    LinearLayout arrowContainer;

    @ViewById
    ImageView arrow;

    /**
     * Reassigned by both showArrowImages and showImages. Because showImages calls showArrowImages
     * first, the field ends up holding the doctor/text set while the arrow set keeps running on
     * its own.
     */
    AnimatorSet animatorSet;

    public Number30TutorialView(Context context) {
        super(context);
    }

    public Number30TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number30TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number30TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);

        // arrow_anim_down is a view Animation, separate from the property animators below. It
        // changes only how arrowContainer is drawn, so it runs alongside the alpha and
        // translationY changes made in showArrowImages and hideArrowImages.
        Animation animFade = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_down);

        arrowContainer.startAnimation(animFade);

        // Deferring animateIn to the first global layout means measured sizes exist when it runs.
        // The listener hands itself to XActivity.removeOnGlobalLayoutListener first, so later
        // layout passes do not start the entrance again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number30TutorialView.this, this);
                animateIn();
            }
        });

        // The bounds are set before resizeText so the resize works within text_medium to
        // text_xl_big.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));

        text.resizeText();
    }

    @UiThread
    @Override
    public void showImages() {
        // The arrow is positioned and started first, in its own AnimatorSet. It does not wait for
        // the doctor or text animation.
        showArrowImages();
        tutorialContainer.setVisibility(View.VISIBLE);

        animatorSet = new AnimatorSet();

        // Each animator lasts 150 ms with linear timing, so the set takes 300 ms. From 0 to 150 ms
        // the doctor fades from 0 to 1. From 150 to 300 ms the text container fades in while
        // sliding from 40 px below to its resting place.
        ObjectAnimator objectAnimatorDoctorAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        objectAnimatorDoctorAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorDoctorAlpha.setDuration(150);

        ObjectAnimator objectAnimatorTextContainerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        objectAnimatorTextContainerAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorTextContainerAlpha.setDuration(150);

        ObjectAnimator objectAnimatorTextContainerTranslation = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        objectAnimatorTextContainerTranslation.setInterpolator(new LinearInterpolator());
        objectAnimatorTextContainerTranslation.setDuration(150);

        animatorSet.play(objectAnimatorDoctorAlpha);
        // with() and after() make the text alpha and translation start together, once the doctor
        // fade has ended.
        animatorSet.play(objectAnimatorTextContainerAlpha).with(objectAnimatorTextContainerTranslation).after(objectAnimatorDoctorAlpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both alphas are zeroed when the set starts, so neither view shows at an old
                // opacity before its own fade begins.
                doctor.setAlpha(0f);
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
    @Override
    public void hideImages() {
        // The arrow fade-out is started before defaultHide runs. Through the UiThreadExecutor
        // override in the subclass, this call becomes a separate main-thread task.
        hideArrowImages();
        defaultHide(doctor, textContainer);
    }

    @UiThread
    public void showArrowImages() {
        // This cast holds only while arrowContainer's parent is a RelativeLayout; any other parent
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();

        // The bottom margin is getPoint().y plus half the measured height of builder.getView().
        // For example, y = 500 and a 120 px view give a 560 px margin. Integer division drops an
        // odd pixel, so a 121 px view also adds 60.
        layoutParams.setMargins(0, 0, 0, getPoint().y + builder.getView().getMeasuredHeight() / 2);

        arrowContainer.setLayoutParams(layoutParams);

        // Left padding is getPoint().x minus half the arrow's measured width: x = 300 with a 48 px
        // arrow gives 276 px. An arrow that has not been measured reads width 0, and the padding
        // is then the full x.
        arrowContainer.setPadding(getPoint().x - arrow.getMeasuredWidth() / 2, 0, 0, 0);

        animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimatorArrowAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
        objectAnimatorArrowAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorArrowAlpha.setDuration(150);

        // The arrow drops from 40 px above its place while fading in. This mirrors the -40 end
        // value in hideArrowImages.
        ObjectAnimator objectAnimatorArrowTranslation = ObjectAnimator.ofFloat(arrowContainer, "translationY", -40f, 0f);
        objectAnimatorArrowTranslation.setInterpolator(new LinearInterpolator());
        objectAnimatorArrowTranslation.setDuration(150);

        animatorSet.play(objectAnimatorArrowAlpha).with(objectAnimatorArrowTranslation);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is zeroed and the arrow made visible in the same step, so the arrow only
                // appears through the fade.
                arrowContainer.setAlpha(0);
                arrow.setVisibility(View.VISIBLE);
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
    public void hideArrowImages() {
        // A local set is used, not the animatorSet field, so hiding never replaces the reference
        // that showImages stores.
        AnimatorSet animatorSetHide = new AnimatorSet();

        // Starting from the current alpha and translationY lets a hide begun mid-show continue
        // from where the arrow is, instead of jumping. It ends at the -40 px, alpha 0 state that
        // showArrowImages starts from.
        ObjectAnimator objectAnimatorArrowAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
        objectAnimatorArrowAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorArrowAlpha.setDuration(150);

        ObjectAnimator objectAnimatorArrowTranslation = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), -40f);
        objectAnimatorArrowTranslation.setInterpolator(new LinearInterpolator());
        objectAnimatorArrowTranslation.setDuration(150);

        animatorSetHide.play(objectAnimatorArrowAlpha).with(objectAnimatorArrowTranslation);

        animatorSetHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is forced to 0 on both end and cancel, so the container stays hidden even
                // if the set is stopped early. translationY stays wherever it stopped.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSetHide.start();
    }

    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }
}

/*
 * Tutorial overlay that shows a doctor image and an auto-sized caption, and closes when its root
 * layout is tapped. init makes the view visible, bounds the caption size and starts showImages.
 * showImages fades the doctor in, then fades the caption in while sliding it up. hideImages hands
 * both views to the inherited defaultHide, and dismiss calls hideTutorialView.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_11)
public class Number11TutorialView extends BaseTutorialView {

    /**
     * Holds the last show sequence built by showImages.
     */
    AnimatorSet animatorSet;

    @ViewById
    RelativeLayout root;

    @ViewById
    ImageView arrow;

    @ViewById
    LinearLayout tutorialContainer;

    @ViewById
    DrawerView drawerView;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    AutoResizeTextView text;

    public Number11TutorialView(Context context) {
        super(context);
    }

    public Number11TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number11TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number11TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init(){
        setVisibility(VISIBLE);
        // The caption may shrink to the medium text dimension and grow to the xl-big one.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();
        showImages();
    }

    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        // The doctor fades in over 150 ms; only after that does the caption fade in and rise 40
        // px, taking another 150 ms.
        animatorSet = new AnimatorSet();

        ObjectAnimator doctorShow = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorShow.setInterpolator(new LinearInterpolator());
        doctorShow.setDuration(150L);

        ObjectAnimator textShow = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textShow.setInterpolator(new LinearInterpolator());
        textShow.setDuration(150L);

        ObjectAnimator transText = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0);
        transText.setInterpolator(new LinearInterpolator());
        transText.setDuration(150L);

        animatorSet.play(doctorShow);
        animatorSet.play(textShow).with(transText).after(doctorShow);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Zeroes both alphas when the set starts, so the caption stays hidden until its
                // turn.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @UiThread
    @Override
    public void hideImages() {
        defaultHide(doctor,textContainer);
    }

    /**
     * Any click on the root layout closes the tutorial; the binding subclass attaches this
     * listener.
     */
    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }
}

/*
 * Shows a tutorial step with a doctor image and a text bubble, and picks an alternate text for
 * users flagged as test users in the stored user's tutorial A/B info. init sets the text and its
 * size range, makes the view visible and, on the first layout pass, calls showImages. showImages
 * fades the doctor in, then fades the text container in while sliding it up. A press while in
 * state FIRST dismisses the tutorial through hideTutorialView, and hideImages hands both pieces to
 * defaultHide.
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_26)
public class Number26TutorialView extends BaseTutorialView {
    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    AutoResizeTextView text;

    /**
     * Assigned by the Number26TutorialView_ constructors through the application singleton.
     */
    @App
    CodeYardApplication app;

    AnimatorSet animatorSet;

    /**
     * Starts at FIRST, and since FIRST is the enum's only constant, it never holds anything else
     * in this class.
     */
    State state = State.FIRST;

    public Number26TutorialView(Context context) {
        super(context);
    }

    public Number26TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number26TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number26TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        // Either the stored user or its A/B info may be null. In those cases, and for a user who
        // is not a test user, the text from the layout stays.
        if(app.getStoredUser() != null && app.getStoredUser().getTutorialAbInfo() != null) {
            if(app.getStoredUser().getTutorialAbInfo().isTestUser()) {
                text.setText(getResources().getString(R.string.number_26_tutorial_part1_b_version));
            }
        }
        setVisibility(VISIBLE);
        // The listener removes itself, so showImages runs once, after the first measured layout
        // rather than on every later pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number26TutorialView.this, this);
                showImages();
            }
        });
        // Bounds the auto-resize between text_medium and text_big_x before resizeText fits the
        // current text, including the alternate one set above.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_big_x));
        text.resizeText();
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.requestLayout();
        tutorialContainer.setVisibility(VISIBLE);

        animatorSet = new AnimatorSet();

        ObjectAnimator alphaDoctor = ObjectAnimator.ofFloat(doctor, "alpha", new float[]{0, 1});
        alphaDoctor.setInterpolator(new LinearInterpolator());
        alphaDoctor.setDuration(150);

        ObjectAnimator alphaText = ObjectAnimator.ofFloat(textContainer, "alpha", new float[]{0, 1});
        alphaText.setInterpolator(new LinearInterpolator());
        alphaText.setDuration(150);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(textContainer, "translationY", new float[]{40, 0});
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setDuration(150);

        animatorSet.play(alphaDoctor);
        // alphaText and translationY start only when alphaDoctor ends, so the whole show takes 300
        // ms: 150 for the doctor, then 150 for the text.
        animatorSet.play(alphaText).with(translationY).after(alphaDoctor);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text container is hidden here as well, because its own fade only begins
                // after the doctor's 150 ms. Without this it would sit fully visible during that
                // time.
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

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean processed = false;
        // ACTION_DOWN in state FIRST hides the tutorial and consumes the event. In any other state
        // it falls through to the ACTION_UP case and is not consumed, and every other action also
        // returns false.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(state == State.FIRST) {
                    hideTutorialView();
                    processed = true;
                    break;
                }
            case MotionEvent.ACTION_UP:
                processed = false;
                break;
        }

        return processed;
    }

    enum State {
        FIRST
    };
}

/*
 * Tutorial step that fits a doctor image and text bubble into a height derived from a highlighted
 * point, and dismisses on the first touch. init binds the drawer surface, sets the
 * number_34_tutorial string with a wide size range and defers animateIn to the first global
 * layout. showImages first sets tutorialContainer's height to the view height minus getPoint().y
 * and 0.6 of getRadius(). It then fades in the doctor, and afterwards fades and slides up the
 * text. hideImages passes both views to defaultHide, and dismissal comes from onTouch rather than
 * a click binding.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_34)
public class Number34TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;

    @ViewById
    PercentRelativeLayout tutorialContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    AutoResizeTextView text;

    AnimatorSet animatorSet;

    public Number34TutorialView(Context context) {
        super(context);
    }

    public Number34TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number34TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number34TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    @UiThread
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);

        // The listener hands itself to XActivity.removeOnGlobalLayoutListener before animateIn, so
        // the entrance runs on the first global layout, once sizes are measured.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number34TutorialView.this, this);
                animateIn();
            }
        });

        // The text and both bounds are set before resizeText, so the resize measures this string
        // within the text_nano to text_xl_big range.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.setText(getResources().getString(R.string.number_34_tutorial));

        text.resizeText();

    }

    @UiThread
    @Override
    public void showImages() {

        // The height is the measured height minus getPoint().y minus 60% of getRadius(), truncated
        // to int. For example, 1920 - 800 - (int)(101 * 0.6 = 60.6 → 60) = 1060. This assumes the
        // view has been measured; before measuring, getMeasuredHeight is 0.
        tutorialContainer.getLayoutParams().height = getMeasuredHeight() - getPoint().y - (int)(getRadius() * 0.6);

        // Changing LayoutParams.height in place does not lay the view out again by itself.
        // requestLayout makes the new height take effect.
        tutorialContainer.requestLayout();
        tutorialContainer.setVisibility(View.VISIBLE);

        animatorSet = new AnimatorSet();

        // Each animator lasts 150 ms with linear timing, 300 ms in total. The doctor fades in
        // first, then the text container fades in while rising 40 px into place.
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
        animatorSet.play(objectAnimatorTextContainerAlpha).with(objectAnimatorTextContainerTranslation).after(objectAnimatorDoctorAlpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both alphas are zeroed at set start, so the text container does not show at an
                // old opacity before its delayed fade begins.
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
    @Override
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            hideTutorialView();

            return true;
        }

        return false;
    }
}

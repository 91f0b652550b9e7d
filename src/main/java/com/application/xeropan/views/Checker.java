/*
 * Bottom button bar for a test screen. It shows either the check button or a next container
 * holding next and an optional correction/translate button. The bar slides in and out vertically,
 * and two TextSwitchers animate their label changes. statusUP records whether the bar is up.
 * checkerWasVisible records that upAnim has shown the bar at least once, so forceUpAnim re-shows
 * only a bar that was shown before. The setCheckerToShow* methods rearrange the buttons'
 * visibility, weights and backgrounds.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XLog;
import com.application.xeropan.presentation.OnDownAnimFinishListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_checker)
public class Checker extends LinearLayout {
    /**
     * Duration in milliseconds of each slide; the check-to-next cross-fade uses twice this, 400
     * ms.
     */
    private static final int ANIM_TIME = 200;

    @App
    CodeYardApplication app;

    @ViewById
    LinearLayout nextContainer;

    @ViewById
    LinearLayout next;

    @ViewById
    LinearLayout check;

    @ViewById
    TextSwitcher nextText;

    @ViewById
    TextSwitcher translate;

    @ViewById
    LinearLayout correction;

    /**
     * Becomes true as soon as an up slide starts, and false only when a down slide ends, so it
     * stays true while the bar is sliding down.
     */
    boolean statusUP = false;

    /**
     * Set only by upAnim and never cleared; upAnimToShowBack and forceUpAnim leave it unchanged.
     */
    private boolean checkerWasVisible = false;

    public Checker(Context context) {
        super(context);
    }

    public Checker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Checker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
        // A TextSwitcher alternates between two children made by its factory, so both children get
        // the same colour, size and centring. The translate switcher below uses an identical
        // factory.
        nextText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Inflated without a parent, so the layout params are set explicitly below. The
                // layout's root must be an AppCompatTextView or the cast throws.
                AppCompatTextView view = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.checker_text, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                view.setTextColor(getResources().getColor(R.color.white));
                // getDimension already returns pixels, so the PX unit keeps the size from being
                // scaled a second time.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestFlow_text_size));

                view.setLayoutParams(params);
                view.setGravity(Gravity.CENTER);

                return view;
            }
        });
        translate.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AppCompatTextView view = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.checker_text, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                view.setTextColor(getResources().getColor(R.color.white));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestFlow_text_size));

                view.setLayoutParams(params);
                view.setGravity(Gravity.CENTER);

                return view;
            }
        });
        nextText.setInAnimation(getContext(), R.anim.image_switcher_in);
        nextText.setOutAnimation(getContext(), R.anim.image_switcher_out);
        // Labels are set only after the factories are installed, since setText writes into the
        // factory-made children.
        nextText.setText(getResources().getString(R.string.next));

        translate.setInAnimation(getContext(), R.anim.image_switcher_in);
        translate.setOutAnimation(getContext(), R.anim.image_switcher_out);
        translate.setText(getResources().getString(R.string.TestType10_translate));

    }

    @AfterInject
    void initLanguage(){
        // Refreshes the app locale before the layout is inflated; the null check skips this when
        // no application instance was injected.
        if (app != null) {
            app.refreshCurrentLocale();
        }
    }

    /**
     * Replays the slide even if the bar is already up, because only checkerWasVisible is checked,
     * not statusUP.
     */
    public  void forceUpAnim() {
        if (checkerWasVisible) {
            upAnimation();
        }
    }

    private void upAnimation() {
        // Slides from 300 px below the resting position to 0. statusUP is set at once, not when
        // the slide ends.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "translationY", 300.0F, 0);
        animatorY.setDuration(ANIM_TIME);
        animatorY.start();
        setVisibility(VISIBLE);
        statusUP = true;
    }

    /**
     * Unlike upAnim, this leaves checkerWasVisible unchanged, so a bar first shown this way is not
     * re-shown later by forceUpAnim.
     */
    public  void upAnimToShowBack() {
        if (!statusUP) {
            upAnimation();
        }
    }

    public  void upAnim() {
        if (!statusUP) {
            checkerWasVisible = true;
            upAnimation();
        }
    }

    /**
     * Does nothing unless the bar is up. The view stays VISIBLE but shifted 300 px down. An upAnim
     * called mid-slide is ignored, because statusUP is cleared only at the end.
     */
    public void downAnim(final OnDownAnimFinishListener downAnimFinishListener) {
        if (statusUP) {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, 300.0F});
            animatorY.setDuration(ANIM_TIME);
            animatorY.start();
            // The listener is added just after start; it still receives the end callback, which
            // clears statusUP and then notifies the caller.
            animatorY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    statusUP = false;
                    if (downAnimFinishListener != null) {
                        downAnimFinishListener.onDownAnimFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Always brings the bar up first. Only CORRECT changes the buttons, by switching to next; the
     * incorrect statuses are only logged.
     */
    public void restoreChecker(TestFragment.TestStatus status) {
        upAnim();
        switch (status) {
            case CORRECT:
                XLog.i("Checker", "restoreChecker() -> showNext");
                showNext();
                break;
            case INCORRECT_FIXED:
                XLog.i("Checker", "restoreChecker() -> incorrectFixedChecker");
                break;
            case INCORRECT_NO_FIXED:
                XLog.i("Checker", "restoreChecker() -> incorrectNoFixedChecker");
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons are made visible first so the fade can be seen. The check button fades from
     * alpha 1 to 0 while the next container fades from 0 to 1 over 400 ms, and at the end check is
     * removed with GONE.
     */
    public  void transitionAnim() {
        check.setVisibility(VISIBLE);
        nextContainer.setVisibility(VISIBLE);

        AnimatorSet animator = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();

        ObjectAnimator checkHide = ObjectAnimator.ofFloat(check, "alpha", 1, 0);
        animations.add(checkHide);

        ObjectAnimator nextShow = ObjectAnimator.ofFloat(nextContainer, "alpha", 0, 1);
        animations.add(nextShow);
        animator.playTogether(animations);
        animator.setDuration(2 * ANIM_TIME);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                check.setVisibility(GONE);
                nextContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public  void showNext() {
        // Makes next fill the whole width and height, replacing any weight set by the
        // setCheckerToShow methods.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        next.setLayoutParams(params);
        transitionAnim();
    }

    public  void setCheckerToShowCheck() {
        nextContainer.setVisibility(GONE);
        check.setVisibility(VISIBLE);
    }

    /**
     * Hides correction and gives next a weight of 2.
     */
    public  void setCheckerToShowNext() {
        check.setVisibility(GONE);
        nextContainer.setVisibility(VISIBLE);
        correction.setVisibility(GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next.getLayoutParams();
        params.weight = 2.0F;
        next.setLayoutParams(params);

        next.setBackgroundResource(R.drawable.bottom_button_bg);
    }

    /**
     * Shows correction next to next, with next's weight dropped to 1 so the two share the row, and
     * makes correction clickable.
     */
    public  void setCheckerToShowTranslate() {
        check.setVisibility(GONE);
        nextContainer.setVisibility(VISIBLE);
        correction.setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next.getLayoutParams();
        params.weight = 1.0F;
        next.setLayoutParams(params);

        correction.setClickable(true);
        next.setBackgroundResource(R.drawable.next_button_bg);
        correction.setBackgroundResource(R.drawable.translation_button_bg);
    }

    /**
     * Only the correction background changes; correction stays clickable because
     * setCheckerToShowTranslate just enabled it.
     */
    public void setCheckerToShowTranslateDisabled() {
        setCheckerToShowTranslate();
        correction.setBackgroundResource(R.drawable.translation_button_bg_disabled);
    }

    /**
     * Changes only clickability; the disabled look comes separately from disableCheck and
     * enableCheck.
     */
    public  void setEnabledCheck(boolean status) {
        check.setClickable(status);
    }

    /**
     * Removes the listeners from next and check only; any correction listener stays.
     */
    public  void clear () {
        next.setOnClickListener(null);
        check.setOnClickListener(null);
    }

    /**
     * Any state other than NEXT, null included, shows the back label.
     */
    public void changeCheckerText(TestFragment.CheckerState state) {
        if (state == TestFragment.CheckerState.NEXT) {
            nextText.setText(getResources().getString(R.string.next));
        } else {
            nextText.setText(getResources().getString(R.string.Checker_back));
        }
    }

    public void changeTranslateText(TestFragment.TranslateState state) {
        // equals is called on state, so a null state throws a NullPointerException.
        if (state.equals(TestFragment.TranslateState.TRANSLATE)) {
            translate.setText(getResources().getString(R.string.TestType10_translate));
        } else {
            translate.setText(getResources().getString(R.string.Translation_Original));
        }

    }

    public void disableCheck() {
        check.setBackgroundResource(R.drawable.bottom_button_bg_disabled);

    }

    public void enableCheck() {
        check.setBackgroundResource(R.drawable.bottom_button_bg);

    }
}

/*
 * Plays the tutorial comic page with the same layout and slide movements as the regular page, but
 * with its own audio rule. isSoundPlayable is forced to false. Instead, animate checks
 * isSoundPlayableForOwn and plays one raw audio resource chosen by the current locale before
 * building the animation. The AnimatorSet chains the five slides in order but releases the next
 * button right after the first slide, so the button rises while later panels are still arriving.
 * No per-slide sounds are played and playBackgroundMusic is not called; only root is made visible
 * when the first movement begins.
 */
package com.application.xeropan.fragments.comicbook;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_comic_book_hvvv)
public class ComicBookTutorialFragment extends ComicBookFragment {

    /**
     * Any code that consults isSoundPlayable treats this page as silent; sound for this page goes
     * through isSoundPlayableForOwn instead.
     */
    @Override
    public boolean isSoundPlayable() {
        return false;
    }

    /**
     * True only when island sounds are enabled in the settings and the fragment's isVisible flag
     * is set; both must hold.
     */
    public boolean isSoundPlayableForOwn(){
        return app.getSettings().getIslandSoundsEnabled() && isVisible;
    }

    @Override
    public void animate() {
        // The audio starts as soon as animate is called, before the first slide's 1000 ms delay.
        // The resource is looked up by name, built as comic_1_ followed by the value of
        // app.getCurrentLocale().
        if(isSoundPlayableForOwn()) {
            getAudioManager().playResource(UiUtils.getRawResName(getContext(), "comic_1_"+app.getCurrentLocale()), false);
        }

        AnimatorSet movementAnimatorSet = new AnimatorSet();

        ObjectAnimator first = ObjectAnimator.ofFloat(slide1, "translationY", -500.f, 0.f).setDuration(400);
        first.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike the regular page, only visibility changes here; no background music is
                // started.
                root.setVisibility(View.VISIBLE);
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
        first.setStartDelay(1000);
        first.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator firstAlpha = ObjectAnimator.ofFloat(slide1, "alpha", 0.4f, 1f).setDuration(400);
        firstAlpha.setInterpolator(new DecelerateInterpolator());

        // The end callbacks of slides 2 to 5 do nothing, so no per-slide sound is played on this
        // page.
        ObjectAnimator second = ObjectAnimator.ofFloat(slide2, "translationX", -1000.f, 0.f).setDuration(400);
        second.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        // Each later slide waits 2000 ms after the previous movement ends, so slide 5 ends near
        // 11000 ms, as on the regular page.
        second.setStartDelay(2000);
        second.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator secondAlpha = ObjectAnimator.ofFloat(slide2, "alpha", 0.4f, 1f).setDuration(400);
        secondAlpha.setInterpolator(new DecelerateInterpolator());


        ObjectAnimator third = ObjectAnimator.ofFloat(slide3, "translationX", 1000.f, 0.f).setDuration(400);
        third.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        third.setStartDelay(2000);
        third.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator thirdAlpha = ObjectAnimator.ofFloat(slide3, "alpha", 0.4f, 1f).setDuration(400);
        thirdAlpha.setInterpolator(new DecelerateInterpolator());


        ObjectAnimator fourth = ObjectAnimator.ofFloat(slide4, "translationY", 1500.f, 0.f).setDuration(400);
        fourth.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        fourth.setStartDelay(2000);
        fourth.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fourthAlpha = ObjectAnimator.ofFloat(slide4, "alpha", 0.4f, 1f).setDuration(400);
        fourthAlpha.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fifth = ObjectAnimator.ofFloat(slide5, "translationY", 1500.f, 0.f).setDuration(400);
        fifth.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        fifth.setStartDelay(2000);
        fifth.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fifthAlpha = ObjectAnimator.ofFloat(slide5, "alpha", 0.4f, 1f).setDuration(400);
        fifthAlpha.setInterpolator(new DecelerateInterpolator());

        // Same start offset and opacity as on the regular page; only its place in the chain
        // differs.
        ObjectAnimator button = ObjectAnimator.ofFloat(nextButton, "translationY", 1000.f, 0.f).setDuration(400);
        button.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(nextButton, "alpha", 0.1f, 1f).setDuration(400);
        buttonAlpha.setInterpolator(new DecelerateInterpolator());

        movementAnimatorSet.play(first).with(firstAlpha);
        // The button pair follows the first movement directly, alongside slide 2's pair. First
        // ends near 1400 ms, so the button finishes near 1800 ms, while slide 2 still waits until
        // about 3400 ms to move.
        movementAnimatorSet.play(button).with(buttonAlpha).after(first);
        movementAnimatorSet.play(second).with(secondAlpha).after(first);
        movementAnimatorSet.play(third).with(thirdAlpha).after(second);
        movementAnimatorSet.play(fourth).with(fourthAlpha).after(third);
        movementAnimatorSet.play(fifth).with(fifthAlpha).after(fourth);
        // Presets every view to its animators' start values so nothing is shown at rest while the
        // delays run. The button is made visible already shifted down and faint.
        movementAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slide1.setTranslationY(-500f);
                slide1.setAlpha(0.4f);

                slide2.setTranslationX(-1000f);
                slide2.setAlpha(0.4f);

                slide3.setTranslationX(1000f);
                slide3.setAlpha(0.4f);

                slide4.setTranslationY(1500f);
                slide4.setAlpha(0.4f);

                slide5.setTranslationY(1500f);
                slide5.setAlpha(0.4f);

                nextButton.setTranslationY(1000f);
                nextButton.setAlpha(0.1f);
                nextButton.setVisibility(View.VISIBLE);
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

        // The set is stored in pageAnimatorSet after it starts, replacing any earlier reference.
        movementAnimatorSet.start();
        pageAnimatorSet = movementAnimatorSet;
    }
}

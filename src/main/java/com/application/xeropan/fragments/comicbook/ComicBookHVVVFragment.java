/*
 * Runs the entrance animation for a five-panel comic page. Each slide moves in from an edge while
 * fading from 0.4 to full opacity, one after another, and then the next button rises into place.
 * animate builds one AnimatorSet from paired movement and alpha animators, chains the pairs with
 * after(), and stores the set in pageAnimatorSet once it starts. The first movement shows root and
 * calls playBackgroundMusic when it begins. The end of each slide's movement plays that slide's
 * comic sound when isSoundPlayable allows it. The set's own start listener first resets every view
 * to its starting offset and opacity, so each call replays from the same positions.
 */
package com.application.xeropan.fragments.comicbook;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_comic_book_hvvv)
public class ComicBookHVVVFragment extends ComicBookFragment {

    /**
     * Timing, traced through the delays: the first movement starts 1000 ms after start() and ends
     * at 1400 ms. Every later slide's movement is chained after the previous one ends, waits its
     * own 2000 ms delay and runs 400 ms. So slide 2 ends near 3800 ms and slide 5 near 11000 ms.
     * The button pair follows with no delay and ends near 11400 ms. The animators read the slide,
     * button and root fields, so this must run only while those fields are bound.
     */
    @Override
    public void animate() {
        AnimatorSet movementAnimatorSet = new AnimatorSet();

        // Starts 500 px above its resting place and decelerates to 0, while its alpha partner runs
        // alongside it.
        ObjectAnimator first = ObjectAnimator.ofFloat(slide1, "translationY", -500.f, 0.f).setDuration(400);
        first.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // root becomes visible here rather than when animate is called, so the page stays
                // hidden until the first slide's animation begins.
                playBackgroundMusic();
                root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each slide's sound plays when its movement finishes and only if isSoundPlayable
                // is true. A sound id of 0 means the comic has no sound for that slide, and
                // nothing is played.
                if(isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound1() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound1(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The 1000 ms delay belongs only to the movement animator; firstAlpha has no delay of its
        // own.
        first.setStartDelay(1000);
        first.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator firstAlpha = ObjectAnimator.ofFloat(slide1, "alpha", 0.4f, 1f).setDuration(400);
        firstAlpha.setInterpolator(new DecelerateInterpolator());

        // Slide 2 enters from 1000 px to the left and slide 3 from 1000 px to the right, while
        // slides 4 and 5 rise from 1500 px below.
        ObjectAnimator second = ObjectAnimator.ofFloat(slide2, "translationX", -1000.f, 0.f).setDuration(400);
        second.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same rule as slide 1, using sound 2; slides 3 to 5 repeat it with their own ids.
                if(isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound2() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound2(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each chained slide waits 2000 ms after the previous movement ends before moving, so
        // changing this value shifts every later slide by the same amount.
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
                if(isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound3() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound3(), false);
                    }
                }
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
                if(isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound4() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound4(), false);
                    }
                }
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
                if(isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound5() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound5(), false);
                    }
                }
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

        // The button has no start delay and no listener. It starts 1000 px below at 0.1 opacity,
        // fainter than the slides' 0.4.
        ObjectAnimator button = ObjectAnimator.ofFloat(nextButton, "translationY", 1000.f, 0.f).setDuration(400);
        button.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(nextButton, "alpha", 0.1f, 1f).setDuration(400);
        buttonAlpha.setInterpolator(new DecelerateInterpolator());

        // with() starts a pair together, and after() holds a pair until the named movement
        // animator ends, so the chain follows the movements, not the alpha animators.
        movementAnimatorSet.play(first).with(firstAlpha);
        movementAnimatorSet.play(second).with(secondAlpha).after(first);
        movementAnimatorSet.play(third).with(thirdAlpha).after(second);
        movementAnimatorSet.play(fourth).with(fourthAlpha).after(third);
        movementAnimatorSet.play(fifth).with(fifthAlpha).after(fourth);
        movementAnimatorSet.play(button).with(buttonAlpha).after(fifth);
        movementAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts every view at the start values its animators use before any delay elapses,
                // so slides waiting their turn are not shown at rest. The button is made visible
                // here, already shifted down and faint.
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

        // The set is stored in pageAnimatorSet after start(), and each call replaces the previous
        // reference with the new set.
        movementAnimatorSet.start();
        pageAnimatorSet = movementAnimatorSet;
    }
}

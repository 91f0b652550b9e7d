/*
 * Plays this comic page's entrance: four slides and then the next button each glide in from
 * off-screen while fading up from partial opacity, one after another, and each slide fires its own
 * optional comic sound when its move ends. The views, the comicBook model, the audio helpers and
 * pageAnimatorSet come from the ComicBookFragment base. animate() builds a single AnimatorSet,
 * resets every view to its start pose when the set begins, runs the chain and leaves the set in
 * pageAnimatorSet.
 */
package com.application.xeropan.fragments.comicbook;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_comic_book_vvnh)
public class ComicBookVVNHFragment extends ComicBookFragment {

    /**
     * Containers from fragment_comic_book_vvnh, bound by matching view id; the entrance below
     * moves only the slides and the next button.
     */
    @ViewById
    LinearLayout gap;
    @ViewById
    LinearLayout innerGap;
    @ViewById
    LinearLayout slideSlot2;
    @ViewById
    LinearLayout slideSlot3;

    @Override
    public void animate() {
        // One set drives the whole sequence, so the page entrance lives in a single object that is
        // stored at the end.
        AnimatorSet as = new AnimatorSet();

        // Slide 1 drops from 500 px above its place; its 1000 ms delay holds the screen still
        // before anything moves, so the move runs from 1000 to 1400 ms.
        ObjectAnimator afSlide1Y = ObjectAnimator.ofFloat(slide1, "translationY",
                -500f, 0f).setDuration(400);
        afSlide1Y.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Music and root visibility are tied to this start callback rather than to
                // animate(), so the page stays hidden and silent through the opening delay.
                playBackgroundMusic();
                root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A sound id of 0 means the page has no sound for this slide, so nothing is
                // played; isSoundPlayable() gates all four slide sounds the same way.
                if (isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound1() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound1(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        afSlide1Y.setStartDelay(1000);
        afSlide1Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator afSlide1A = ObjectAnimator.ofFloat(slide1, "alpha",
                0.4f, 1f).setDuration(400);
        afSlide1A.setInterpolator(new DecelerateInterpolator());

        // Slide 2 enters from 1000 px to the left of its place.
        ObjectAnimator afSlide2X = ObjectAnimator.ofFloat(slide2, "translationX",
                -1000f, 0f).setDuration(400);
        afSlide2X.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound2() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound2(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // Within the set, a child's start delay counts from the moment its prerequisite ends, so
        // slide 2 moves from 1400 + 2000 = 3400 ms to 3800 ms.
        afSlide2X.setStartDelay(2000);
        afSlide2X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator afSlide2A = ObjectAnimator.ofFloat(slide2, "alpha",
                0.4f, 1f).setDuration(400);
        afSlide2A.setInterpolator(new DecelerateInterpolator());

        // Slide 3 enters from 1000 px to the right, mirroring slide 2.
        ObjectAnimator afSlide3X = ObjectAnimator.ofFloat(slide3, "translationX",
                1000f, 0f).setDuration(400);
        afSlide3X.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound3() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound3(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // The same 2000 ms pause follows slide 2 landing, so slide 3 moves from 5800 to 6200 ms.
        afSlide3X.setStartDelay(2000);
        afSlide3X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator afSlide3A = ObjectAnimator.ofFloat(slide3, "alpha",
                0.4f, 1f).setDuration(400);
        afSlide3A.setInterpolator(new DecelerateInterpolator());

        // Slide 4 rises from 2000 px below its place.
        ObjectAnimator afSlide4Y = ObjectAnimator.ofFloat(slide4, "translationY",
                2000f, 0f).setDuration(400);
        afSlide4Y.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable()) {
                    if (comicBook.getComicSounds().getSound4() != 0) {
                        getAudioManager().playResource(comicBook.getComicSounds().getSound4(), false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // Slide 4 moves from 8200 to 8600 ms.
        afSlide4Y.setStartDelay(2000);
        afSlide4Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator afSlide4A = ObjectAnimator.ofFloat(slide4, "alpha",
                0.4f, 1f).setDuration(400);
        afSlide4A.setInterpolator(new DecelerateInterpolator());

        // The next button has no delay, so it rises right after slide 4 lands, from 8600 to 9000
        // ms, and is the last step of the chain.
        ObjectAnimator afNextButtonY = ObjectAnimator.ofFloat(nextButton, "translationY",
                1000f, 0f).setDuration(400);
        afNextButtonY.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator afNextbuttonA = ObjectAnimator.ofFloat(nextButton, "alpha",
                0.1f, 1f).setDuration(400);
        afNextbuttonA.setInterpolator(new DecelerateInterpolator());

        // Each play(...).with(...) pairs a move with its fade, and each after(...) hangs the pair
        // on the previous slide's move, which gives the strict order slide 1, 2, 3, 4, then the
        // button; slide5 is not part of the chain.
        as.play(afSlide1Y).with(afSlide1A);
        as.play(afSlide2X).with(afSlide2A).after(afSlide1Y);
        as.play(afSlide3X).with(afSlide3A).after(afSlide2X);
        as.play(afSlide4Y).with(afSlide4A).after(afSlide3X);
        as.play(afNextButtonY).with(afNextbuttonA).after(afSlide4Y);

        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting the start values here, before any delayed child runs, keeps the views
                // from showing in their final place during the pauses, and a rerun of animate()
                // starts again from the same pose.
                slide1.setTranslationY(-500f);
                slide1.setAlpha(0.4f);
                slide2.setTranslationX(-1000f);
                slide2.setAlpha(0.4f);
                slide3.setTranslationX(1000f);
                slide3.setAlpha(0.4f);
                slide4.setTranslationY(2000f);
                slide4.setAlpha(0.4f);
                nextButton.setTranslationY(1000f);
                nextButton.setAlpha(0.1f);
                // The button becomes visible only now, already offset and nearly transparent, so
                // it cannot appear early.
                nextButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        as.start();
        // The set is kept in the inherited field so the running animation can be reached after
        // this method returns.
        pageAnimatorSet = as;
    }
}

/*
 * Plays the entrance sequence of a four-panel comic page. animate() builds one AnimatorSet in
 * which slide1 to slide4 each slide in from off their final position while fading up from 0.4
 * alpha, one after another, and nextButton then follows. When each slide finishes its move, that
 * slide's sound from the comic book's sound set plays, provided sound is allowed and the id is
 * non-zero. animate() reads the view fields, root, nextButton, comicBook and the audio members, so
 * it can only run once the view has been created and bound.
 */
package com.application.xeropan.fragments.comicbook;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_comic_book_hhvv)
public class ComicBookHHVVFragment extends ComicBookFragment {

    /**
     * This field and the three below are bound to the views with the same ids in
     * fragment_comic_book_hhvv when the subclass's onViewChanged runs. They are null before the
     * view exists and again after onDestroyView.
     */
    @ViewById
    LinearLayout gap;

    @ViewById
    LinearLayout innerGap;

    @ViewById
    LinearLayout slideSlot3;

    @ViewById
    LinearLayout slideSlot4;

    @Override
    public void animate() {
        // The set is stored in the inherited pageAnimatorSet field before any animator is added. A
        // second call to animate() overwrites the reference with the new set.
        final AnimatorSet animatorSet = new AnimatorSet();
        pageAnimatorSet = animatorSet;

        // comicBook.name() throws a NullPointerException when no comic book argument was injected,
        // so a missing argument fails here, before any animator is built.
        Log.i("COMIC::::", comicBook.name());

        // Slide 1 drops vertically from 500 px above its place (translationY -500 to 0) over 400
        // ms. Its listener starts the background music and makes root visible only when this first
        // move actually begins, which is after its 1000 ms delay.
        final ObjectAnimator slide1TranslateAnimator = ObjectAnimator.ofFloat(slide1, "translationY", -500f, 0).setDuration(400);
        slide1TranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playBackgroundMusic();
                root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A sound id of 0 means the slide has no sound, and nothing plays while
                // isSoundPlayable() returns false. The same check is repeated for slides 2 to 4,
                // with their own sound getters.
                if (isSoundPlayable() && comicBook.getComicSounds().getSound1() != 0) {
                    getAudioManager().playResource(comicBook.getComicSounds().getSound1(), false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Only slide 1 waits 1000 ms. Slides 2 to 4 each wait 2000 ms, counted from the end of the
        // previous slide's move because of the after() links below.
        slide1TranslateAnimator.setStartDelay(1000);
        slide1TranslateAnimator.setInterpolator(new DecelerateInterpolator());
        // The alpha animator has no delay of its own; it is tied to the move through with() below.
        final ObjectAnimator slide1AlphaAnimator = ObjectAnimator.ofFloat(slide1, "alpha", 0.4f, 1).setDuration(400);
        slide1AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        // Slide 2 enters horizontally from 1200 px to the left.
        final ObjectAnimator slide2TranslateAnimator = ObjectAnimator.ofFloat(slide2, "translationX", -1200f, 0).setDuration(400);
        slide2TranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable() && comicBook.getComicSounds().getSound2() != 0) {
                    getAudioManager().playResource(comicBook.getComicSounds().getSound2(), false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide2TranslateAnimator.setStartDelay(2000);
        slide2TranslateAnimator.setInterpolator(new DecelerateInterpolator());
        final ObjectAnimator slide2AlphaAnimator = ObjectAnimator.ofFloat(slide2, "alpha", 0.4f, 1).setDuration(400);
        slide2AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        // Slide 3 enters horizontally from 1000 px to the right.
        final ObjectAnimator slide3TranslateAnimator = ObjectAnimator.ofFloat(slide3, "translationX", 1000f, 0).setDuration(400);
        slide3TranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable() && comicBook.getComicSounds().getSound3() != 0) {
                    getAudioManager().playResource(comicBook.getComicSounds().getSound3(), false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide3TranslateAnimator.setStartDelay(2000);
        slide3TranslateAnimator.setInterpolator(new DecelerateInterpolator());
        final ObjectAnimator slide3AlphaAnimator = ObjectAnimator.ofFloat(slide3, "alpha", 0.4f, 1).setDuration(400);
        slide3AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        // Slide 4 rises from 1500 px below.
        final ObjectAnimator slide4TranslateAnimator = ObjectAnimator.ofFloat(slide4, "translationY", 1500f, 0).setDuration(400);
        slide4TranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSoundPlayable() && comicBook.getComicSounds().getSound4() != 0) {
                    getAudioManager().playResource(comicBook.getComicSounds().getSound4(), false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide4TranslateAnimator.setStartDelay(2000);
        slide4TranslateAnimator.setInterpolator(new DecelerateInterpolator());
        final ObjectAnimator slide4AlphaAnimator = ObjectAnimator.ofFloat(slide4, "alpha", 0.4f, 1).setDuration(400);
        slide4AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        // The next button rises 1000 px and fades in from 0.1 rather than 0.4. It has no start
        // delay, so it comes in as soon as slide 4 settles.
        final ObjectAnimator nextButtonTranslateAnimator = ObjectAnimator.ofFloat(nextButton, "translationY", 1000f, 0).setDuration(400);
        nextButtonTranslateAnimator.setInterpolator(new DecelerateInterpolator());
        final ObjectAnimator nextButtonAlphaAnimator = ObjectAnimator.ofFloat(nextButton, "alpha", 0.1f, 1).setDuration(400);
        nextButtonAlphaAnimator.setInterpolator(new DecelerateInterpolator());

        // With these values the moves run at 1000–1400 ms for slide 1, 3400–3800 ms for slide 2,
        // 5800–6200 ms for slide 3 and 8200–8600 ms for slide 4, and at 8600–9000 ms for the
        // button. Each step is chained to the end of the previous translate animator.
        animatorSet.play(slide1TranslateAnimator).with(slide1AlphaAnimator);
        animatorSet.play(slide2TranslateAnimator).with(slide2AlphaAnimator).after(slide1TranslateAnimator);
        animatorSet.play(slide3TranslateAnimator).with(slide3AlphaAnimator).after(slide2TranslateAnimator);
        animatorSet.play(slide4TranslateAnimator).with(slide4AlphaAnimator).after(slide3TranslateAnimator);
        animatorSet.play(nextButtonTranslateAnimator).with(nextButtonAlphaAnimator).after(slide4TranslateAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // As the set starts, every view is placed at its animator's start value. During
                // the start delays the slides and the button therefore wait off-position and
                // dimmed, instead of showing at their final place. These numbers must match the
                // ofFloat start values above, or a view jumps when its animator begins.
                slide1.setTranslationY(-500);
                slide1.setAlpha(0.4f);
                slide2.setTranslationX(-1200);
                slide2.setAlpha(0.4f);
                slide3.setTranslationX(1000);
                slide3.setAlpha(0.4f);
                slide4.setTranslationY(1500);
                slide4.setAlpha(0.4f);
                nextButton.setTranslationY(1000);
                nextButton.setAlpha(0.1f);
                // The button is made visible here, at the start of the set, while it is still 1000
                // px down and at 0.1 alpha, so it appears only as it slides up.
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
        animatorSet.start();
    }
}

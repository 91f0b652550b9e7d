/*
 * Static helpers that build or run view animations: scale pulses, shrink-swap-grow image
 * replacement, background color and drawable transitions, alpha fades with optional scaling, and a
 * two-view crossfade. Methods that return an AnimatorSet or ObjectAnimator leave it unstarted, so
 * the caller can start it or combine it. The void methods start their animation at once.
 * Multi-stage effects chain through listeners: the first stage's onAnimationEnd swaps the image or
 * changes visibility and then starts the next stage. The shorter overloads fill in ANIM_TIME or a
 * fixed duration, and pass a null onAnimationEndListener where they take none.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.application.xeropan.core.XeropanHelper;

public class AnimationHelper {
    /**
     * Duration in milliseconds used by crossfade for both views.
     */
    public static final int TIME_MID = 500;

    public static final int TUTORIAL_SKIP_ANIM_TIME = 300;

    /**
     * Default duration in milliseconds for the fade overloads that take no time, and for every
     * stage of replaceGrammarIcon.
     */
    private static final int ANIM_TIME = 100;

    /**
     * Builds a press pulse: the view shrinks to 70% over 200 ms with a decelerating curve, then
     * grows back to full size over 200 ms with an accelerating curve, 400 ms in total. The set is
     * returned unstarted.
     */
    public static AnimatorSet push( final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
        expandX.setInterpolator(new DecelerateInterpolator());
        expandX.setDuration(200);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
        expandY.setInterpolator(new DecelerateInterpolator());
        expandY.setDuration(200);
        ObjectAnimator expandXB = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
        expandXB.setInterpolator(new AccelerateInterpolator());
        expandXB.setDuration(200);
        ObjectAnimator expandYB = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
        expandYB.setInterpolator(new AccelerateInterpolator());
        expandYB.setDuration(200);

        animatorSet.play(expandX).with(expandY);
        // after(expandX) delays the grow-back pair until the shrink ends. Without it, all four
        // animators would start together and fight over scaleX and scaleY.
        animatorSet.play(expandYB).with(expandXB).after(expandX);
        return animatorSet;
    }

    /**
     * Shrinks the view to 10% over 200 ms, swaps in the new bitmap, then grows it back over 200
     * ms. Only the shrink is part of the returned set, and the listener starts the grow stage
     * separately.
     */
    public static AnimatorSet pushReplace( final ImageView view, final Bitmap drawable) {
        AnimatorSet animatorSet = new AnimatorSet();
        final AnimatorSet scaleUpAnim = new AnimatorSet();
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.1f);
        expandX.setInterpolator(new DecelerateInterpolator());
        expandX.setDuration(200);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.1f);
        expandY.setInterpolator(new DecelerateInterpolator());
        expandY.setDuration(200);
        final ObjectAnimator imageScaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f);
        imageScaleUpX.setInterpolator(new AccelerateInterpolator());
        imageScaleUpX.setDuration(200);
        final ObjectAnimator imageScaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
        imageScaleUpY.setInterpolator(new AccelerateInterpolator());
        imageScaleUpY.setDuration(200);

        animatorSet.play(expandX).with(expandY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setImageBitmap(drawable);
                scaleUpAnim.play(imageScaleUpY).with(imageScaleUpX);
                scaleUpAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animatorSet;
    }

    /**
     * Same shrink-swap-grow sequence as pushReplace, but with ANIM_TIME stages (100 ms each) and a
     * Drawable. The supplied alpha is also applied at the moment of the swap.
     */
    public static AnimatorSet replaceGrammarIcon( final ImageView view, final Drawable drawable, final float alpha) {
        AnimatorSet animatorSet = new AnimatorSet();
        final AnimatorSet scaleUpAnim = new AnimatorSet();
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.1f);
        expandX.setInterpolator(new DecelerateInterpolator());
        expandX.setDuration(ANIM_TIME);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.1f);
        expandY.setInterpolator(new DecelerateInterpolator());
        expandY.setDuration(ANIM_TIME);
        final ObjectAnimator imageScaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f);
        imageScaleUpX.setInterpolator(new AccelerateInterpolator());
        imageScaleUpX.setDuration(ANIM_TIME);
        final ObjectAnimator imageScaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
        imageScaleUpY.setInterpolator(new AccelerateInterpolator());
        imageScaleUpY.setDuration(ANIM_TIME);

        animatorSet.play(expandX).with(expandY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setImageDrawable(drawable);
                // Alpha is set while the view is at 10% scale, so the new opacity shows from the
                // start of the grow stage.
                view.setAlpha(alpha);
                scaleUpAnim.play(imageScaleUpY).with(imageScaleUpX);
                scaleUpAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animatorSet;
    }

    /**
     * Animates the background color to the value 'to' over 200 ms, through setBackgroundColor via
     * the "backgroundColor" property. The starting color is the current ColorDrawable color, or
     * 'from' when the background is something else.
     */
    public static ObjectAnimator selectAnimation( final View view, final int from, final int to) {
        int colorFrom = 0;
        if (view.getBackground() instanceof ColorDrawable) {
            colorFrom = ((ColorDrawable) view.getBackground()).getColor();
        } else {
            // Installs a ColorDrawable holding 'from' so that the ColorDrawable cast below cannot
            // fail for a non-color background.
            ColorDrawable colorDrawable = new ColorDrawable(from);
            XeropanHelper.setBackground(view, colorDrawable);
        }
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(view, "backgroundColor",
                new ArgbEvaluator(),
                ((ColorDrawable) view.getBackground()).getColor(), to);
        colorAnim.setDuration(200);
        return colorAnim;
    }

    public static void alphaFadeOutAnimation( final View view, final onAnimationEndListener listener) {
        alphaFadeOutAnimation(view, ANIM_TIME, listener);
    }

    public static void alphaFadeOutAnimation( final View view, int time) {
        alphaFadeOutAnimation(view, time, null);
    }

    public static void alphaFadeOutAnimation( final View view) {
        alphaFadeOutAnimation(view, ANIM_TIME, null);
    }

    public static void alphaFadeInAnimation( final View view, final onAnimationEndListener listener) {
        alphaFadeInAnimation(view, ANIM_TIME, listener);
    }

    public static void alphaFadeInAnimation( final View view, int time) {
        alphaFadeInAnimation(view, time, null);
    }

    public static void alphaFadeInAnimation( final View view) {
        alphaFadeInAnimation(view, ANIM_TIME, null);
    }

    /**
     * Always animates alpha from 1 to 0, whatever the current alpha. At the end the view is set to
     * GONE and then the listener, if any, is called.
     */
    public static void alphaFadeOutAnimation( final View view, int time, final onAnimationEndListener listener) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Visibility is changed before the callback, so the listener already sees the view
                // as GONE. Because Android calls onAnimationEnd after a cancel too, a cancelled
                // fade still hides the view.
                view.setVisibility(View.GONE);
                if(listener!=null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnim.setDuration(time);
        alphaAnim.start();
    }

    /**
     * Fades alpha from 0 to 1 and calls the listener, if any, when finished.
     */
    public static void alphaFadeInAnimation( final View view, int time , final onAnimationEndListener listener) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Setting VISIBLE when the animation starts lets a GONE view appear. By then the
                // animator has applied alpha 0, so it does not flash at full opacity.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(listener!=null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnim.setDuration(time);
        alphaAnim.start();
    }

    /**
     * Unstarted fade-in that makes the view VISIBLE on start. It is meant to be combined into a
     * caller's AnimatorSet.
     */
    public static ObjectAnimator buildAlphaFadeInAnimation( final View view, int time) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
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
        alphaAnim.setDuration(time);
        return alphaAnim;
    }

    /**
     * Unstarted fade-out that forces the view VISIBLE at the start, so even a hidden view is seen
     * fading, and sets it GONE at the end.
     */
    public static ObjectAnimator buildAlphaFadeOutAnimation( final View view, int time) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnim.setDuration(time);
        return alphaAnim;
    }

    public static void alphaFadeOutWithBlowAnimation( final View view, int time) {
        alphaFadeOutWithBlowAnimation(view, time, null);
    }

    /**
     * Fades and shrinks the view to nothing, both together, then sets it GONE and calls the
     * listener. The set's setDuration overrides the durations of the three children.
     */
    public static void alphaFadeOutWithBlowAnimation( final View view, int time, final onAnimationEndListener listener) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator blowXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        // The view is left at scale 0. A later plain alpha fade-in would show nothing, while
        // alphaFadeInWithBlowAnimation restores the scale to 1.
        ObjectAnimator blowYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alphaAnim).with(blowXAnim).with(blowYAnim);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
                if(listener!=null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animSet.setDuration(time);
        animSet.start();
    }

    public static void alphaFadeInWithBlowAnimation( final View view, int time) {
        alphaFadeInWithBlowAnimation(view, time, null);
    }
    /**
     * Mirror of the blow-out: the view becomes VISIBLE on start, then alpha and scale run from 0
     * to 1 together. The listener, if any, is called at the end.
     */
    public static void alphaFadeInWithBlowAnimation( final View view, int time, final onAnimationEndListener listener) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator blowXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator blowYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alphaAnim).with(blowXAnim).with(blowYAnim);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(listener!=null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animSet.setDuration(time);
        animSet.start();
    }

    /**
     * Dims the view to alpha 0.3, swaps in the image resource, then brightens it back to 1. Each
     * stage takes animTime, so the whole change lasts twice animTime.
     */
    public static void imageChangeAnimation( final ImageView view, final int newImg, int animTime) {
        ObjectAnimator disappear = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);

        disappear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setImageResource(newImg);
                // The second stage is created inside the callback so it begins only after the
                // image has been replaced.
                ObjectAnimator appear = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);

                appear.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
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

                appear.setDuration(animTime);
                appear.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        disappear.setDuration(animTime);
        disappear.start();
    }

    public static void imageChangeAnimation( final ImageView view, final int newImg) {
        // Default 50 ms per stage, so the whole change takes 100 ms.
        imageChangeAnimation(view, newImg, 50);
    }

    /**
     * Shrinks the view to 10% while spinning it from 0 to 500 degrees, swaps the image, then grows
     * it back while spinning from -500 to 0. Each stage takes animTime.
     */
    public static void imageChangeAnimationWithScale( final ImageView view, final int newImg, final int animTime) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.1f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, 500);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleXAnim).with(scaleYAnim).with(rotate);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setImageResource(newImg);
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
                // Starting from -500 and ending at 0 leaves the view upright. 500 degrees is one
                // full turn plus 140, and the second stage undoes the same amount.
                ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", -500, 0f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animSet.play(scaleXAnim).with(scaleYAnim).with(rotate);

                animSet.setDuration(animTime);
                animSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animSet.setDuration(animTime);
        animSet.start();
    }

    /**
     * Callback run after a fade or blow animation has ended and the view's visibility has been
     * updated.
     */
    public interface onAnimationEndListener{
        void onAnimationEnd();
    }

    public static void drawableChangeAnim(final View view,final Drawable drawable){
        // Default transition time of 200 ms.
        drawableChangeAnim(view,drawable, 200);
    }
    /**
     * Cross-fades the view's background into the given drawable using a two-layer
     * TransitionDrawable. A null view makes the call do nothing.
     */
    public static void drawableChangeAnim(final View view, final Drawable drawable, int time){
        if(view!=null) {
            TransitionDrawable transitionDrawable;
            Drawable[] drawables = new Drawable[2];

            // When an earlier call already left a TransitionDrawable, only its target layer is
            // reused. This keeps chained calls from nesting transitions, though a transition still
            // in progress jumps straight to its end image.
            if (view.getBackground() instanceof TransitionDrawable){
                drawables[0] = ((TransitionDrawable) view.getBackground()).getDrawable(1);
            } else {
                // With no background at all, an empty ColorDrawable serves as the starting layer,
                // so the TransitionDrawable always gets two layers.
                drawables[0] = view.getBackground() != null ? view.getBackground() : new ColorDrawable();
            }

            drawables[1] = drawable;
            transitionDrawable = new TransitionDrawable(drawables);
            view.setBackground(transitionDrawable);

            transitionDrawable.startTransition(time);
        }
    }

    /**
     * Fades toShow in and toHide out over TIME_MID (500 ms), then sets toHide to GONE. Nothing
     * happens when toShow is already VISIBLE, so repeated calls do not restart the fade.
     */
    public static void crossfade(final View toHide, final View toShow) {
        if (toShow.getVisibility() != View.VISIBLE) {

            // Setting alpha to 0 before making the view visible stops toShow from appearing at
            // full opacity for a frame.
            toShow.setAlpha(0f);
            toShow.setVisibility(View.VISIBLE);

            toShow.animate()
                    .alpha(1f)
                    .setDuration(TIME_MID)
                    .setListener(null);

            toHide.animate()
                    .alpha(0f)
                    .setDuration(TIME_MID)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toHide.setVisibility(View.GONE);
                        }
                    });
        }
    }
}

/*
 * Animates one to three stars to a filled image, staggered in time. bind may be called before the
 * views exist: it stores the count, and starAnim skips null image views, so init replays the
 * stored count once the views are bound unless an animation has already run.
 */
package com.application.xeropan.fragments;

import android.animation.AnimatorSet;
import android.graphics.BitmapFactory;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.utils.AnimationHelper;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_simple_star)
public class SimpleStarsFragment extends XFragment {

    private int starNumber = 0;
    private boolean alreadyAnimated = false;

    @ViewById
    ShimmerLayout starsShimmerLayout;
    @ViewById
    LinearLayout starContainer;
    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;

    @AfterViews
    void init() {
        // Replays a bind that arrived before the views existed; a count of 0 or an animation
        // already run skips it.
        if (starNumber > 0 && !alreadyAnimated) {
            bind(starNumber);
        }
    }

    public void bind(int starNumber) {
        this.starNumber = starNumber;
        // Values outside 1 to 3 match no case and animate nothing, though starNumber is still
        // stored; bind(2), for example, starts star1 at 0 ms and star2 at 140 ms.
        switch (starNumber) {
            case 1:
                starAnim(star1, 0);
                break;
            case 2:
                starAnim(star1, 0);
                starAnim(star2, 140);
                break;
            case 3:
                starAnim(star1, 0);
                starAnim(star2, 140);
                starAnim(star3, 350);
                break;
        }
    }

    private void starAnim(ImageView star, long delay) {
        if (star != null) {
            // Set only when a view exists, so a bind made before the views are bound leaves it
            // false and init can still replay it.
            alreadyAnimated = true;
            star.clearAnimation();
            AnimatorSet animatorSet = AnimationHelper.pushReplace(star, BitmapFactory.decodeResource(getResources(), R.drawable.result_star_filled));
            animatorSet.setStartDelay(delay);
            animatorSet.setInterpolator(new LinearInterpolator());
            // Each star animates for 400 ms, so with delays 0, 140 and 350 the third star finishes
            // at 750 ms.
            animatorSet.setDuration(400);
            animatorSet.start();
        }
    }

}

// Stand-in for recyclerview-animators' SlideInUpAnimator: added items slide up into place with the given interpolator.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Only additions slide in this stub; removals, moves and changes keep DefaultItemAnimator's fades,
 * unlike the library, which also slides removed items down.
 */
public class SlideInUpAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public SlideInUpAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().density * 48);
        view.animate().translationY(0).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationY(0);
                        dispatchAddFinished(holder);
                    }
                });
        return false;
    }
}

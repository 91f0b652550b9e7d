/*
 * Card showing a profile picture, a name and a rating text chosen by a RatingType, with calls to
 * show or hide it. bind stores the type and, once the views are bound, loads the matching drawable
 * and strings. init calls bind again, so a type given before inflation is applied afterwards.
 * showRating and hideRating only change root's alpha and visibility, and hideRating can first fade
 * the card out over 300 ms.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_rating)
public class UserRatingView extends LinearLayout {

    @ViewById
    ImageView profIcon;

    @ViewById
    TextView userName;

    @ViewById
    AutofitTextView ratingText;

    @ViewById
    PercentRelativeLayout root;

    private RatingType ratingType;

    /**
     * Set by init; until then bind only records ratingType.
     */
    private boolean isAfterViews;

    public UserRatingView(Context context) {
        super(context);
        isAfterViews = false;
    }

    public UserRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isAfterViews = false;
    }

    public UserRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isAfterViews = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isAfterViews = false;
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        bind(ratingType);
    }

    public void bind(RatingType ratingType) {
        this.ratingType = ratingType;
        if (isAfterViews) {
            // Only the first constant gets its own resources; every other value, null included,
            // takes the else branch.
            if(ratingType == RatingType.ANDREA) {
                profIcon.setImageDrawable(getResources().getDrawable(R.drawable.andrea));
                userName.setText(getResources().getString(R.string.UserRatingView_user_name_andrea));
                ratingText.setText(getResources().getString(R.string.UserRatingView_andrea_rating));
            } else {
                profIcon.setImageDrawable(getResources().getDrawable(R.drawable.kate));
                userName.setText(getResources().getString(R.string.UserRatingView_user_name_kate));
                ratingText.setText(getResources().getString(R.string.UserRatingView_kate_rating));
            }
        }
    }

    @UiThread
    public void showRating() {
        // Cancelling a running fade-out fires its cancel callback, which sets root INVISIBLE; the
        // lines below then restore full alpha and visibility, so this order must be kept.
        root.animate().cancel();
        root.setAlpha(1f);
        if(root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides at once, with no fade.
     */
    public void hideRating() {
        hideRating(false);
    }

    @UiThread
    public void hideRating(boolean isAnimated) {
        // Does nothing unless root is visible, so a root that is already INVISIBLE or GONE keeps
        // its state.
        if (root.getVisibility() == View.VISIBLE) {

            if (isAnimated) {
                // Fades alpha to 0 over 300 ms, then sets INVISIBLE whether the fade ends or is
                // cancelled; alpha stays at 0 until showRating resets it.
                root.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        root.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        root.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
            else {
                root.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Selects which of the two resource sets bind loads.
     */
    public enum RatingType {
        ANDREA,
        KATE
    }
}

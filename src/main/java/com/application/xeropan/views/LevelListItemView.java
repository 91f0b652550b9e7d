/*
 * Shows one island row in a vertical map list: a title and age text, a star count, an icon,
 * connector lines above and below, and a marker for the current island. The views are injected by
 * annotation from view_level_list_item. bind fills the row from a MapFallbackItemVM and rebuilds
 * the fade-in animation on every call. anim and clearAnim rely on animatorSet, which is null until
 * bind has run at least once.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_list_item)
public class LevelListItemView extends LinearLayout {

    @ViewById
    TextView levelName;

    @ViewById
    ImageView icon;


    @ViewById
    View beforeLine;
    @ViewById
    View afterLine;

    @ViewById
    TextView levelPoint;

    @ViewById
    TextView levelTitle;

    @ViewById
    LinearLayout starsContainer;
    @ViewById
    LinearLayout levelNameContainer;
    @ViewById
    FrameLayout currentLevelContainer;

    @ViewById
    RelativeLayout root;


    @ViewById
    ImageView star1;

    /**
     * Item from the most recent bind.
     */
    MapFallbackItemVM level;

    /**
     * Replaced on every bind through initAnim.
     */
    AnimatorSet animatorSet;


    private enum IsAvailable {
        AVAILABLE,
        UNAVAILABLE;
    }

    public LevelListItemView(Context context) {
        super(context);
    }

    /**
     * position is zero-based and size is the list length. With size 5, row 0 hides its upper line
     * and row 4 hides its lower line, so the visible lines join neighbouring rows into one chain.
     * The first bitmap is shown when level.isAvailable is true, the second otherwise.
     */
    public void bind(int position, MapFallbackItemVM level, int size, Bitmap isCompleted, Bitmap isNotCompleted) {

        this.level = level;

        if (position == (size - 1)) {
            afterLine.setVisibility(INVISIBLE);
        } else {
            afterLine.setVisibility(VISIBLE);
            // Padding is cleared only for rows that are not last; the last row keeps its layout
            // padding.
            root.setPadding(0,0,0,0);
        }


        if (this.level.isAvailable()) {
            icon.setImageBitmap(isCompleted);
        } else {
            icon.setImageBitmap(isNotCompleted);
        }

        // String names are built from the island id. For island 3 this gives "mapName_island_3"
        // here and "mapAge_island_3" below, and UiUtils turns each into a string id for getString.
        levelTitle.setText(getResources().getString(UiUtils.getStringResName(getContext(),"mapName_island_"+level.getIslandId())));
        levelName.setText(getResources().getString(UiUtils.getStringResName(getContext(),"mapAge_island_"+level.getIslandId())));
        // The grammarPoints format receives max stars as its first argument and current stars as
        // its second.
        levelPoint.setText(getResources().getString(R.string.grammarPoints, String.valueOf(level.getMapIsland().getMaxStars()), String.valueOf(level.getMapIsland().getCurrentStars())));

        if (position == 0) {
            beforeLine.setVisibility(INVISIBLE);
        } else {
            beforeLine.setVisibility(VISIBLE);
        }

        // A new set is made on each bind, so a row that is bound again drops its old set without
        // cancelling it here.
        initAnim();

        if (level.isCurrent()) {
            currentLevelContainer.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so rows that are not current take no space for the
            // marker.
            currentLevelContainer.setVisibility(GONE);
        }
    }

    public void anim() {
        animatorSet.start();
    }

    /**
     * Synchronized on this view, while anim is not.
     */
    synchronized public void clearAnim() {
        animatorSet.cancel();
    }


    public void initAnim() {
        animatorSet = new AnimatorSet();

        // Fades root from transparent to opaque over 400 ms at a constant rate.
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(root, "alpha", 0, 1).setDuration(400);
        anim6.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(anim6);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces alpha to 0 when the animation starts, so the row does not show at full
                // opacity before the first frame.
                root.setAlpha(0);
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
    }


    private int getColorForPosition(PaymentStatus paymentStatus) {
        int color = R.color.lessonColorInactive;
        if (paymentStatus.equals(IsAvailable.AVAILABLE)) {
            color = R.color.lessonColor1;
        } else if (paymentStatus.equals(IsAvailable.UNAVAILABLE)) {
            color = R.color.lessonColor2;
        }
        return getResources().getColor(color);
    }

}

/*
 * Turns one island page model into a picture with tappable markers laid over it. bind records the
 * page in a field, shows its artwork and clears old markers, then posts placeIndicators so it runs
 * once the artwork view has its laid-out height. placeIndicators derives a scale from the
 * artwork's raw pixel height and that view height, and adds one view per marker model.
 * buildIndicator makes each of those views, choosing background, icon, star text and the tap
 * branch from the marker's thematic.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LessonListActivity;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.fallback.models.IslandFallbackIndicatorVM;
import com.application.xeropan.fallback.models.IslandFallbackVM;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.ThematicType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One page of the fallback island: a slice of the island artwork with the indicators of the
 * thematics on it. Indicator positions are pixels of the artwork as drawn, so they are scaled with
 * the picture. A tap on an indicator opens what the island screen opens: the lesson list of a
 * lesson thematic, the monster lesson through StartLessonEvent, or the island's grammar lessons.
 * A locked thematic shows the notice that the island screen shows.
 */
@EViewGroup(R.layout.view_island_fallback_item)
public class IslandFallbackItemView extends LinearLayout {

    @ViewById
    RelativeLayout root;

    @ViewById
    RelativeLayout indicatorContainer;

    @ViewById
    ImageView bg;

    /**
     * Read later by the posted placement, so when bind runs twice before the posts run, both place
     * the markers of the last page bound.
     */
    private IslandFallbackVM islandFallbackVM;

    public IslandFallbackItemView(Context context) {
        super(context);
    }

    public IslandFallbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IslandFallbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(int position, IslandFallbackVM islandFallbackVM) {
        this.islandFallbackVM = islandFallbackVM;
        bg.setImageResource(islandFallbackVM.getDrawableId());
        // Clearing here, not only in the post, keeps a reused view from showing the previous
        // page's markers until placement runs.
        indicatorContainer.removeAllViews();
        // The artwork must be laid out before the indicators can be placed on it.
        bg.post(new Runnable() {
            @Override
            public void run() {
                placeIndicators();
            }
        });
    }

    private void placeIndicators() {
        if (islandFallbackVM == null || islandFallbackVM.getIndicators() == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, and inScaled false keeps it in the resource's own pixels, the
        // units the marker coordinates use.
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(getResources(), islandFallbackVM.getDrawableId(), options);
        // Example: artwork 2000 px high drawn 1000 px high gives 0.5; if the bounds could not be
        // read, outHeight stays 0 and the coordinates are used unscaled.
        float scale = options.outHeight > 0 ? (float) bg.getHeight() / options.outHeight : 1f;
        int size = (int) getResources().getDimension(R.dimen.fallback_indicator_size);
        // Each run replaces the container's children, so repeated posts don't stack duplicate
        // markers.
        indicatorContainer.removeAllViews();
        for (IslandFallbackIndicatorVM indicator : islandFallbackVM.getIndicators()) {
            View indicatorView = buildIndicator(indicator);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            // The indicator's centre sits on the given point.
            params.leftMargin = (int) (indicator.getX() * scale) - size / 2;
            // Example: x 400 at scale 0.5 with a 60 px indicator gives a left margin of 200 - 30 =
            // 170; a point near the edge can give a negative margin.
            params.topMargin = (int) (indicator.getY() * scale) - size / 2;
            indicatorContainer.addView(indicatorView, params);
        }
    }

    private View buildIndicator(final IslandFallbackIndicatorVM indicator) {
        FrameLayout indicatorView = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        TextView stars = new TextView(getContext());
        final ThematicDTO thematic = indicator.getThematic();
        int background = R.drawable.indikator_kek;
        int iconRes;
        // The grammar check comes first, so a grammar marker gets the grammar icon and no star
        // text whether or not it carries a thematic.
        if (indicator.isGrammar()) {
            iconRes = R.drawable.them_grammar;
        } else if (thematic == null) {
            iconRes = 0;
        } else {
            // Any non-lesson thematic takes the monster background even when complete; only a
            // lesson turns green, and only at exactly 100.
            if (!thematic.getThematicType().equals(ThematicType.LESSON)) {
                background = R.drawable.indikator_monster;
            } else if (thematic.getPercentage() == 100.0f) {
                background = R.drawable.indikator_zold;
            }
            if (thematic.getPaymentStatus() != null && thematic.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                iconRes = R.drawable.them_lock;
            } else {
                // Looks the icon up by name among drawables; an unknown name yields 0, which
                // leaves the icon empty below.
                iconRes = getResources().getIdentifier(thematic.getIcon(), "drawable", getContext().getPackageName());
            }
            stars.setText(getResources().getString(R.string.indicatorPercent, String.valueOf(thematic.getCurrentStars()), String.valueOf(thematic.getMaxStars())));
        }
        indicatorView.setBackgroundResource(background);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        int padding = (int) getResources().getDimension(R.dimen.gap_small);
        icon.setPadding(padding, padding, padding, padding);
        indicatorView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams starsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        starsParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        indicatorView.addView(stars, starsParams);

        indicatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches in the same order as the icon choice, so a locked thematic shows the
                // notice rather than opening anything.
                if (indicator.isGrammar()) {
                    GrammarActivity_.intent(getContext()).level(indicator.getIslandId()).start();
                } else if (thematic != null) {
                    if (thematic.getPaymentStatus() != null && thematic.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                        // The view must sit in an XActivity; any other host makes this cast throw.
                        XActivity activity = (XActivity) getContext();
                        activity.showNotification(activity.notificationHelper.build(activity, NotificationType.PREREQUISITE_NOT_COMPLETED), null, null);
                    } else if (thematic.getThematicType().equals(ThematicType.LESSON)) {
                        LessonListActivity_.intent(getContext()).mode(LessonListActivity.Mode.THEMATIC_LESSONS).id(thematic.getId()).start();
                    } else {
                        // The event carries no thematic, so every unlocked non-lesson marker posts
                        // the same event.
                        ServiceBus.triggerEvent(new StartLessonEvent());
                    }
                }
            }
        });
        return indicatorView;
    }
}

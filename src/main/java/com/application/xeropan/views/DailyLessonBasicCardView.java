/*
 * Shows one daily lesson as a card whose title, read time, cover and badge fade in together once
 * the cover image has loaded or failed to load. bind hides the animated parts, shows the
 * placeholders and collects one fade-in animator per part in the animations list. It then adds an
 * icon to the title when the lesson has a best result and starts the cover download. The download
 * callback hides the placeholders and plays the collected animators as one set. Because the
 * callback reads the list field when it fires, a later bind replaces what an earlier pending load
 * will play. Skeleton lessons keep the shimmer running.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CenteredImageSpan;
import com.application.xeropan.utils.UiUtils;
import com.squareup.picasso.Callback;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_daily_lesson_card)
public class DailyLessonBasicCardView extends LessonCardView {
    private static final String TAG = DailyLessonBasicCardView.class.getSimpleName();

    /**
     * Two characters are put in front of the title text. alignFirstLine covers exactly indexes 0
     * to 2 with the image span, so this key must stay two characters long to match that end index.
     */
    private static final String TITLE_ICON_KEY = "ic";
    /**
     * Fade-in length in milliseconds, used when each animator is built and again for the whole
     * set.
     */
    private static final int FADE_IN_TIME = 500;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected ImageView infoIcon;

    @ViewById
    protected ImageView titleIcon;

    @ViewById
    protected BaseRoundedCardView cardImage;

    @ViewById
    protected RelativeLayout titleContainer;

    @ViewById
    protected RelativeLayout timeContainer;

    @ViewById
    protected TextView time;

    @ViewById
    protected TextView titleTextView;

    @ViewById
    protected LinearLayout bottomPlaceholder;

    @ViewById
    protected View titlePlaceholder;

    @ViewById
    protected View timePlaceholder;

    @ViewById
    protected View subTitlePlaceholder;

    @ViewById
    protected ShimmerLayout shimmerLayout;



    private LessonDTO lessonDTO;

    /**
     * Fade-in animators collected during bind and played together by startAnimations. The list is
     * replaced with a new one on every bind.
     */
    private List<ObjectAnimator> animations;

    private boolean isBound;

    public DailyLessonBasicCardView(Context context) {
        super(context);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * position only affects the top margin. Position 0 gets the activity vertical margin and any
     * other position gets none.
     */
    public void bind(int position, LessonDTO lesson) {
        lessonDTO = lesson;
        setMargin(position);

        // Before the new lesson's content is set, the parts that will fade in are hidden and the
        // placeholders are shown, so a card bound again starts from the same state.
        cardImage.getCoverImage().setVisibility(View.GONE);
        cardImage.getOverlayCover().setVisibility(View.GONE);
        cardImage.getBadge().setVisibility(View.GONE);
        bottomPlaceholder.setVisibility(View.VISIBLE);
        timePlaceholder.setVisibility(View.VISIBLE);
        timeContainer.setVisibility(View.GONE);
        infoIcon.setVisibility(View.GONE);
        titleContainer.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);

        // A new list for each bind. The order of adds has no effect because the set plays all of
        // them together.
        animations = new ArrayList<>();

        titleTextView.setText(lesson.getName());
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(titleContainer, FADE_IN_TIME));

        time.setText(getContext().getResources().getString(R.string.x_minute, lesson.getReadTime()));
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(timeContainer, FADE_IN_TIME));

        animations.add(AnimationHelper.buildAlphaFadeInAnimation(cardImage.getCoverImage(), FADE_IN_TIME));
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(cardImage.getOverlayCover(), FADE_IN_TIME));

        // The badge gets a fade-in only for lessons not seen before.
        if (!lesson.seenBefore()) {
            animations.add(AnimationHelper.buildAlphaFadeInAnimation(cardImage.getBadge(), FADE_IN_TIME));
        }

        // Any nonzero best result, for example 1 or 3, replaces the plain name set above with the
        // icon-prefixed title from alignFirstLine. A best result of 0 keeps the plain name.
        if (lesson.getBestResult() != 0) {
            alignFirstLine();
        } else if (lesson.getPaymentStatus() != null && lesson.getPaymentStatus().equals(PaymentStatus.LOCKED)) {

        }
        // The load starts after the animator list is complete, because its callbacks play whatever
        // the list holds when they fire.
        fetchCoverPicture(lesson.getCoverImage());

        isBound = true;
        // Skeleton lessons start the shimmer. Other lessons stop it, so a card bound again with
        // real data stops shimmering.
        if (lesson.isSkeleton()) {
            startShimming();
        } else {
            shimmerLayout.stopShimmerAnimation();
        }
    }

    /**
     * Loads the URL into the cover view. The queued fade-ins start on success, and also on error
     * after a fallback drawable is set, so the card leaves its placeholder state either way.
     */
    protected void fetchCoverPicture(String coverUrl) {
        MyPicasso.with(getContext()).load(coverUrl).into(cardImage.getCoverImage(), new Callback() {
            @Override
            public void onSuccess() {
                startAnimations();
            }

            @Override
            public void onError() {
                cardImage.getCoverImage().setImageDrawable(getResources().getDrawable(R.drawable.szokartya_loading));
                startAnimations();
            }
        });
    }

    /**
     * Hides the two placeholders and plays all queued fade-ins as one set. With an empty list,
     * only the placeholders are hidden.
     */
    private void startAnimations() {
        timePlaceholder.setVisibility(View.GONE);
        bottomPlaceholder.setVisibility(View.GONE);
        if (animations.size() > 0) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            // This duration applies to every child animator and replaces the one each was built
            // with.
            set.setDuration(FADE_IN_TIME);
            set.start();
        }
    }

    /**
     * Both sizes are dimension resources rounded to whole pixels. The CenteredImageSpan
     * constructor receives height before width.
     */
    private void alignFirstLine() {
        int width = Math.round(getContext().getResources().getDimension(R.dimen._7sdp));
        int height = Math.round(getContext().getResources().getDimension(R.dimen._11sdp));

        // the two key characters in front of the title are drawn as the check icon
        SpannableString titleWithIcon = new SpannableString(TITLE_ICON_KEY + lessonDTO.getName().trim());
        // The span runs from 0 to 2, covering only the two key characters and leaving the trimmed
        // name as plain text.
        titleWithIcon.setSpan(new CenteredImageSpan(getContext(), R.drawable.pipa_uj_min, height, width), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        titleTextView.setText(titleWithIcon);
    }

    /**
     * For position 0 the top margin is the activity vertical margin; otherwise it is 0. The other
     * three margins are passed as null.
     */
    private void setMargin(int position) {
        int topMargin = 0;
        if (position == 0) {
            topMargin = Math.round(getContext().getResources().getDimension(R.dimen.activity_vertical_margin));
        }

        UiUtils.setMargin(root, topMargin, null, null, null);
    }

    @Click(R.id.root)
    protected void openDailyLesson() {
    }

    /**
     * Starts the shimmer on the layout; bind calls this for skeleton lessons.
     */
    public void startShimming() {
        shimmerLayout.startShimmerAnimation();
    }
}

/*
 * Renders one card of a lesson list and turns taps on it into lesson-opening events. bind either
 * shows a loading placeholder, for a lesson with id 0, or shows a real lesson. For a real lesson
 * it sets the title, read time, image, stars or grammar points, lock state and margins, then fades
 * the collected parts in together. init sizes the image areas once after the views are bound, and
 * the root stays disabled until a real lesson is bound. The view is registered with the default
 * EventBus while attached to a window, and handleRootClick posts OpenGrammarLessonEvent for
 * grammar lessons.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.core.event.OpenGrammarLessonEvent;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Item view of a lesson list.
 */
@EViewGroup(R.layout.view_lesson_list_item)
public class LessonListItemView extends LinearLayout {

    /**
     * Height of the icon and cover image relative to the screen width.
     */
    protected static final float ICON_SIZE_RATIO = 0.42f;

    protected static final float INFO_SECTION_HEIGHT_RATIO = 0.4f;

    private static final int TITLE_TEXT_SIZE = 18;
    private static final int LOADING_TEXT_SIZE = 12;
    /**
     * Milliseconds. bind uses it for each fade and again for the whole AnimatorSet.
     */
    private static final int FADE_IN_TIME = 500;
    private static final int CORNER_RADIUS = 40;

    @ViewById
    RelativeLayout root;

    @ViewById
    TextView lessonTitle;

    @ViewById
    ImageView icon;

    @ViewById
    ImageView star1, star2, star3;

    @ViewById
    ImageView lockedIcon;

    @ViewById
    LinearLayout grammarPointsContainer, starsContainer;

    @ViewById
    FriendsOnCardView friendsOnCardView;

    @ViewById
    RelativeLayout iconImageContainer;

    @ViewById
    RelativeLayout coverImageContainer;

    @ViewById
    ImageView coverImage;

    @ViewById
    RelativeLayout overlayContainer;

    @ViewById
    RelativeLayout imageContainers;

    @ViewById
    RelativeLayout timeContainer;

    @ViewById
    TextView time;

    @ViewById
    TextView grammarPoints;

    @ViewById
    LinearLayout cardTitleContainer;

    @ViewById
    TextView title;

    /**
     * Pixel height shared by the icon container, cover image and overlay. init derives it from the
     * screen width.
     */
    private int iconSizeHeight;

    private int iconSizeWidth;

    private boolean isBound = false;

    /**
     * Original padding of the time text, stored in left, top, right, bottom order. The loading
     * state zeroes that padding and a later real bind restores it from this list.
     */
    private ArrayList<Integer> timeContainerPadding;

    /**
     * The lesson last passed to bind. handleRootClick decides what to do from it.
     */
    LessonVM lesson;

    /**
     * URL of the cover image now loaded into coverImage. A recycled view given the same URL again
     * skips the reload.
     */
    protected String coverImageUrl;

    AnimatorSet animatorSet;

    public LessonListItemView(Context context) {
        super(context);
    }

    @AfterViews
    void init() {
        // With a screen width of 1080 px the height is (int)(1080 * 0.42) = 453 px. iconSizeWidth
        // is the width minus two activity_vertical_margin values.
        iconSizeHeight = (int) (UiUtils.getWidth(getContext()) * ICON_SIZE_RATIO);
        iconSizeWidth = Math.round(UiUtils.getWidth(getContext()) -
                2 * getContext().getResources().getDimension(R.dimen.activity_vertical_margin));

        iconImageContainer.getLayoutParams().height = iconSizeHeight;
        coverImage.getLayoutParams().height = iconSizeHeight;
        overlayContainer.getLayoutParams().height = iconSizeHeight;

        // The card stays disabled and unclickable until bind receives a lesson with a non-zero id.
        root.setEnabled(false);
        root.setClickable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the call in onDetachedFromWindow, so this view is handed to EventBus.getDefault() only
        // while it is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCoreEvent(Event event) {

    }

    /**
     * Main binding method to bind {@link LessonVM} objects to view.
     * @param position position in adapter
     * @param lesson the lesson
     * @param lastPosition the size of adapter
     * @param dailySession if true thematic lesson item is bound
     * @param iconCache the icon bitmap
     * @param mode the current mode of the adapter
     * @param showTitle if true title is displayed on the view
     * @param lessonBefore the previous lesson in the list, if any
     */
    public void bind(int position, LessonVM lesson, int lastPosition, boolean dailySession, Bitmap iconCache, LessonListActivity.Mode mode, boolean showTitle, LessonVM lessonBefore) {
        this.lesson = lesson;
        // An id of 0 marks a placeholder lesson, so the card shows loading gaps and stays
        // non-clickable.
        if (lesson.getId() == 0) {
            bindForLoading(mode, position, lastPosition, showTitle);
            root.setEnabled(false);
            root.setClickable(false);
        } else {
            // Restores the time padding and background the loading state replaced, since a
            // recycled view can go from placeholder to real lesson.
            setAndScaleLoadingViews(false);
            if (this.lesson.getAlliableFriends() != null && this.lesson.getAlliableFriends().getCount() != 0) {
                friendsOnCardView.bind(this.lesson.getAlliableFriends());
                friendsOnCardView.setVisibility(VISIBLE);
            } else {
                friendsOnCardView.setVisibility(GONE);
            }
            if (showTitle) {
                // A section header appears only on the first lesson of each level. For levels 1,
                // 1, 2 in order, the first and third items get headers. The text comes from a
                // string resource named after the level, for level 3 mapName_island_3.
                if (lessonBefore == null || lessonBefore.getLevel() != lesson.getLevel()) {
                    cardTitleContainer.setVisibility(VISIBLE);

                    String titleString = "mapName_island_" + lesson.getLevel();
                    title.setText(getResources().getString(UiUtils.getStringResName(getContext(), titleString)));
                } else {
                    cardTitleContainer.setVisibility(GONE);
                }
            } else {
                cardTitleContainer.setVisibility(GONE);
            }
            // Fade-ins are built only for non-skeleton lessons. Skeleton lessons get their
            // visibility set directly or not at all.
            boolean animate = false;
            if(!this.lesson.isSkeleton()) {
                animate = true;
            }
            List<ObjectAnimator> animators = new ArrayList<>();
            // With no read time, mock_read_time is placed into the same x_minute format instead.
            time.setText(this.lesson.getReadTime() != null ? getContext().getResources().getString(R.string.x_minute, this.lesson.getReadTime()) : getContext().getResources().getString(R.string.x_minute, getContext().getResources().getString(R.string.mock_read_time)));
            lessonTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Turns literal backslash-n sequences in the name into real line breaks.
            lessonTitle.setText(lesson.getName().replace("\\n", "\n"));
            lessonTitle.setVisibility(VISIBLE);
            if (!this.lesson.isSkeleton()) {
                timeContainer.setVisibility(VISIBLE);
            } else {
                timeContainer.setVisibility(GONE);
            }
            // A cover image takes precedence over the icon. If the lesson has neither, both
            // containers keep the visibility the previous bind left.
            if (lesson.getCoverImage() != null) {
                coverImageContainer.setVisibility(VISIBLE);
                iconImageContainer.setVisibility(GONE);
                if (coverImageUrl == null || !coverImageUrl.equals(lesson.getCoverImage())) {
                    UiUtils.displayImage(lesson.getCoverImage(), coverImage);
                    coverImageUrl = lesson.getCoverImage();
                }
            } else if (lesson.getIcon() != null) {
                coverImageContainer.setVisibility(GONE);
                iconImageContainer.setVisibility(VISIBLE);
                // The bitmap comes from the caller's iconCache. The lesson's own icon value is
                // only tested for null.
                icon.setImageBitmap(iconCache);
            }
            if (mode.equals(LessonListActivity.Mode.GRAMMAR_LESSONS)) {
                // Grammar points show only for non-skeleton lessons that are AVAILABLE or
                // PURCHASABLE. The payment status is dereferenced here and again below, so
                // non-skeleton lessons must carry one.
                if(!lesson.isSkeleton() && (lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE) || lesson.getPaymentStatus().equals(PaymentStatus.PURCHASABLE))) {
                    grammarPoints.setText(getResources().getString(R.string.grammarPoints, String.valueOf(lesson.getTestsNumber()), String.valueOf(lesson.getSuccessTests())));
                    if(animate) {
                        animators.add(AnimationHelper.buildAlphaFadeInAnimation(grammarPointsContainer, FADE_IN_TIME));
                    } else {
                        grammarPointsContainer.setVisibility(VISIBLE);
                    }
                } else {
                    grammarPointsContainer.setVisibility(GONE);
                }
                overlayContainer.setVisibility(VISIBLE);
                starsContainer.setVisibility(GONE);
                if (!this.lesson.isSkeleton()) {
                    // In grammar mode the time container, already made visible above, is also
                    // faded in.
                    animators.add(AnimationHelper.buildAlphaFadeInAnimation(timeContainer, FADE_IN_TIME));
                } else {
                    timeContainer.setVisibility(GONE);
                }
            } else {
                 // In the other modes a skeleton lesson leaves stars, overlay and grammar points
                 // as the previous bind set them.
                 if (!lesson.isSkeleton()) {
                     overlayContainer.setVisibility(VISIBLE);
                     UiUtils.setupStars(getContext(), star1, star2, star3, this.lesson.getBestResult(), false);
                     if(animate) {
                        animators.add(AnimationHelper.buildAlphaFadeInAnimation(starsContainer, FADE_IN_TIME));
                     } else {
                         starsContainer.setVisibility(VISIBLE);
                     }
                    grammarPointsContainer.setVisibility(GONE);
                }
            }

            // This runs after the mode branches, so a locked lesson always ends with the lock icon
            // and overlay visible. A lesson with a best result above 0 also gets the overlay.
            if(!lesson.isSkeleton() && (lesson.getPaymentStatus().equals(PaymentStatus.LOCKED))) {
                lockedIcon.setVisibility(VISIBLE);
                iconImageContainer.setBackgroundResource(R.color.white);
                overlayContainer.setVisibility(VISIBLE);
            } else if(!lesson.isSkeleton() && this.lesson.getBestResult() > 0) {
                lockedIcon.setVisibility(GONE);
                overlayContainer.setVisibility(VISIBLE);
            }else {
                lockedIcon.setVisibility(GONE);
            }

            // Margins depend on position, so they are recomputed on every bind of a recycled view.
            setMarginsForItems(position, lastPosition, showTitle);

            // setDuration on the set applies FADE_IN_TIME to every child fade.
            if(animators.size() > 0) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators.toArray(new ObjectAnimator[animators.size()]));
                set.setDuration(FADE_IN_TIME);
                set.start();
            }
            // Only a real lesson makes the card tappable. The placeholder branch disables it
            // again.
            root.setEnabled(true);
            root.setClickable(true);

            isBound = true;
        }
    }

    /**
     * Calculates and sets margins for items
     * @param position position in adapter
     * @param lastPosition size of adapater
     * @param showTitle if true the section title padding is set for the first item
     */
    private void setMarginsForItems(int position, int lastPosition, boolean showTitle) {
        // lastPosition is the item count, so lastPosition - 1 is the last index. A one-item list
        // takes this branch, so its first item gets the regular top margin rather than the first-item one.
        if(position == lastPosition-1) {
            ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen._7sdp);
            ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = (int) (getResources().getDimension(R.dimen.gap_s_small) +  getResources().getDimension(R.dimen.button_height));
        } else if (position == 0) {
            // Only the first item sets the section title padding. With a title it uses the regular
            // _7sdp top margin. Without one it gets the larger _18sdp top margin.
            if (showTitle) {
                int topPadding = Math.round(getResources().getDimension(R.dimen.ux_grammar_search_first_item_title_top_padding));
                int bottomPadding = Math.round(getResources().getDimension(R.dimen.ux_grammar_search_title_bottom_padding));
                cardTitleContainer.setPadding(0, topPadding, 0, bottomPadding);
                ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen._7sdp);
            } else {
                ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen._18sdp);
            }
            ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen._7sdp);
        } else {
            ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen._7sdp);
            ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen._7sdp);
        }
    }

    /**
     * Binds the loading placeholder state to the view
     * @param mode mode of lessonList adapter
     * @param position position in adapter
     * @param lastPosition size of the adapter
     * @param showTitle if true the section title padding is set for the first item
     */
    private void bindForLoading(LessonListActivity.Mode mode, int position, int lastPosition, boolean showTitle) {
        // Placeholder look: colored bars stand in for the title and time, the time padding is
        // removed, and in thematic mode the three stars show star2.
        lessonTitle.setBackgroundColor(getResources().getColor(R.color.thematic_lesson_loading_placeholder));
        lessonTitle.setText(getResources().getString(R.string.loadingGapLarge));
        time.setText(getResources().getString(R.string.loadingGapMedium));
        timeContainer.setBackgroundColor(getResources().getColor(R.color.thematic_lesson_loading_placeholder));
        timeContainer.setVisibility(VISIBLE);
        grammarPointsContainer.setVisibility(GONE);
        setAndScaleLoadingViews(true);
        if (mode.equals(LessonListActivity.Mode.THEMATIC_LESSONS)) {
            star1.setImageResource(R.drawable.star2);
            star2.setImageResource(R.drawable.star2);
            star3.setImageResource(R.drawable.star2);
            starsContainer.setVisibility(VISIBLE);
        } else {
            starsContainer.setVisibility(GONE);
        }

        // Uses the same position rules as a loaded card, so spacing stays the same while items
        // load.
        setMarginsForItems(position, lastPosition, showTitle);
    }

    /**
     * Shakes {@link LessonListItemView#lockedIcon} view
     */
    public void shake() {
        // Plays the shake animation resource on the lock icon. handleRootClick calls it for locked
        // grammar lessons.
        Animation shake= AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        lockedIcon.startAnimation(shake);
    }

    /**
     * Used to scale views by bind and unbind
     * @param forLoading if true the loading state is set up
     */
    private void setAndScaleLoadingViews(boolean forLoading) {
        // The padding is captured only once, on the first call, before anything here zeroes it, so
        // the stored values are the layout's own.
        if (timeContainerPadding == null) {
            timeContainerPadding = new ArrayList<Integer>();
            timeContainerPadding.add(time.getPaddingLeft());
            timeContainerPadding.add(time.getPaddingTop());
            timeContainerPadding.add(time.getPaddingRight());
            timeContainerPadding.add(time.getPaddingBottom());
        }
        if (forLoading) {
            time.setPadding(0, 0, 0, 0);
        } else {
            time.setPadding(timeContainerPadding.get(0), timeContainerPadding.get(1), timeContainerPadding.get(2), timeContainerPadding.get(3));
            // Replaces the placeholder color that bindForLoading put on the time container.
            timeContainer.setBackground(getResources().getDrawable(R.drawable.daily_lesson_duration_background));
        }
    }

    /**
     * Invoked when container view is clicked.
     */
    @Click(R.id.root)
    public void handleRootClick() {
        // Only GRAMMAR and GRAMMAR_OVERALL_LESSON lessons respond; taps on other types do nothing.
        // A locked lesson shakes. GRAMMAR_OVERALL_LESSON posts the event with true, or shakes if
        // it has no payment status. GRAMMAR posts it with false, even without a payment status.
        if (lesson.getLessonType().equals(LessonType.GRAMMAR) || lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)) {
            if(lesson.getPaymentStatus() != null && lesson.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                shake();
            } else {
                if(lesson.getLessonType().equals(LessonType.OVERALL_LESSON) || lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)) {
                    if (lesson.getPaymentStatus() != null && !lesson.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                        EventBus.getDefault().post(new OpenGrammarLessonEvent(lesson, true));
                    } else {
                        shake();
                    }
                } else {
                    EventBus.getDefault().post(new OpenGrammarLessonEvent(lesson, false));
                }
            }
        }
    }
}

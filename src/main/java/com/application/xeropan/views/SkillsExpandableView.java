/*
 * Expandable skills card: bind fills five skill icons, progress views and optional plus-point
 * labels from a list of five progress models, and sizes each icon to a fifth of the usable screen
 * width. Once AndroidAnnotations injects the views, init replays any deferred bind and puts a
 * click listener on root that switches between open and close. open grows root to a target height
 * and scrolls the host ScrollView to the card's top. It also animates the icons from a row into a
 * column beside the progress views. close plays the same animations in reverse, using sizes and
 * the scroll offset that open recorded. setScrollView must be called before the card is toggled.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProgressChangeVM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * The layout comes from view_skills_expendable. The annotated fields are filled after
 * construction, so they are still null inside the constructors and can only be used from init
 * onward.
 */
@EViewGroup(R.layout.view_skills_expendable)
public class SkillsExpandableView extends LinearLayout {

    @ViewById LinearLayout skillsContainer;
    @ViewById LinearLayout progressViewsContainer;

    @ViewById RelativeLayout root;

    @ViewById RelativeLayout titleContainer;

    /**
     * Progress views in the annotation's id order. bind feeds index 0 from model entry 2, index 1
     * from entry 3, index 2 from entry 0, index 3 from entry 1 and index 4 from entry 4.
     */
    @ViewsById(value = {R.id.writingProgress,
            R.id.readingProgress, R.id.speakingProgress, R.id.listeningProgress, R.id.vocabularyProgress})
    List<ProgressChangeView> progresses;

    @ViewById ImageView arrow;
    @ViewById TextView title;

    @ViewById CircleIcon readingIcon;
    @ViewById CircleIcon writingIcon;
    @ViewById CircleIcon speakingIcon;
    @ViewById CircleIcon listeningIcon;
    @ViewById CircleIcon vocabularyIcon;

    /**
     * Plus-point labels, indexed the same way as progresses in bind: index 0 shows entry 2's
     * points, 1 shows entry 3's, 2 shows entry 0's, 3 shows entry 1's and 4 shows entry 4's. open
     * and close move and colour them by that index.
     */
    @ViewsById (value = {R.id.writingPlusText,
            R.id.readingPlusText, R.id.speakingPlusText, R.id.listeningPlusText, R.id.vocabularyPlusText})
    List<TextView> plusPoints;
    @ViewById LinearLayout plusContainer;
    /**
     * Duration in milliseconds of the open and close animator sets. It is static, so
     * setToggleAnimTime, setViewOnProfileScreen and resetToggleAnimTime change it for every
     * instance at once.
     */
    private static int TOGGLE_ANIM_TIME = 600;

    /**
     * Host scroll view that open measures and scrolls. It is null until setScrollView is called,
     * and close does nothing while it is null.
     */
    protected ScrollView scrollView;

    /**
     * Card's y within its parent when open starts; open scrolls to this value so the card's top
     * reaches the top of the viewport.
     */
    protected int originalPositionInScrollview;
    /**
     * Scroll offset saved before opening, which close animates back to.
     */
    protected int scrollViewScrollPosition;

    /**
     * Card height saved by open; close animates root back down to it.
     */
    protected int originalSize;

    /**
     * Target heights computed by open: the whole root, and the skills area that the icons are
     * spread over in five equal slots.
     */
    protected int extendedRootSize;
    protected int extendedSkillContainerSize;

    /**
     * Models kept by bind when it is called before the views are injected; init replays them.
     */
    List<ProgressChangeVM> progressChangeVMs;

    protected boolean isAfterViews = false;

    /**
     * When true, open sizes the card to the scroll view's height; otherwise it uses five icon
     * heights plus the title.
     */
    protected boolean expandToScreenSize = true;

    /**
     * Turns on the plus-point labels. bind fills them and the sizing in open counts them, so this
     * must be set before bind to take effect.
     */
    protected boolean isShowPlusPoints;

    /**
     * Icon side length in pixels, set by bind. open and close use it as the unit for every
     * horizontal move.
     */
    protected int itemSize;
    /**
     * Flipped by the root click handler after it starts close or open. setViewOnProfileScreen
     * calls open directly and leaves it false.
     */
    protected boolean isOpened = false;

    /**
     * Set by setViewOnProfileScreen. It keeps the click listener off after open ends, so the card
     * stays expanded.
     */
    protected boolean onProfileScreen;

    public SkillsExpandableView(Context context) {
        super(context);
    }

    public SkillsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs at least five models, ordered writing, reading, speaking, listening, vocabulary as the
     * icon bindings show, and a context that is an XActivity. Before injection it only stores the
     * list; init later calls back with hideArrow false, so the arrow is shown in that case.
     */
    public void bind(List<ProgressChangeVM> progressChangeVMs, boolean hideArrow) {

        WindowManager wm = ((XActivity)getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // Five icons share the screen width minus a gap_normal margin on each side. The cast
        // truncates before the integer division, e.g. width 1080 and gap 48 give (1080 - 96) / 5 =
        // 196.
        itemSize = (int) (width - (2 * getResources().getDimension(R.dimen.gap_normal))) / 5;

        // hideArrow can only make the arrow visible; when true, the arrow keeps whatever
        // visibility the layout gave it.
        if(!hideArrow){
            arrow.setVisibility(VISIBLE);
        }

        if(isAfterViews){
            // Each skill pairs its icon with a progress view and a label by index. The level text
            // comes from the same model, and each progress view's own plus points are hidden.
            speakingIcon.bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(progressChangeVMs.get(2).getLevel()));
            progresses.get(0).bind(progressChangeVMs.get(2), false, false);
            progresses.get(0).customizeProgress(R.color.speakingIconCircle, R.color.speakingLevelCircle, 3000);
            progresses.get(0).hidePlusPoints();
            listeningIcon.bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(progressChangeVMs.get(3).getLevel()));
            progresses.get(1).bind(progressChangeVMs.get(3), false, false);
            progresses.get(1).customizeProgress(R.color.listeningIconCircle, R.color.listeningLevelCircle, 3000);
            progresses.get(1).hidePlusPoints();
            writingIcon.bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(progressChangeVMs.get(0).getLevel()));
            progresses.get(2).bind(progressChangeVMs.get(0), false, false);
            progresses.get(2).customizeProgress(R.color.writingIconCircle, R.color.writingLevelCircle, 3000);
            progresses.get(2).hidePlusPoints();
            readingIcon.bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(progressChangeVMs.get(1).getLevel()));
            progresses.get(3).bind(progressChangeVMs.get(1), false, false);
            progresses.get(3).customizeProgress(R.color.readingIconCircle, R.color.readingLevelCircle, 3000);
            progresses.get(3).hidePlusPoints();

            vocabularyIcon.bind(R.drawable.icon_active_vocabulary, true, CircleIcon.CircleType.VOCABULARY,
                 String.valueOf(progressChangeVMs.get(4).getLevel()));
            progresses.get(4).bind(progressChangeVMs.get(4), false, false);
            progresses.get(4).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyLevelCircle, 3000);
            progresses.get(4).hidePlusPoints();

            // Icons are forced to itemSize squares so the translations in open, which are
            // multiples of itemSize, land on their slots.
            writingIcon.getLayoutParams().width = itemSize;
            writingIcon.getLayoutParams().height = itemSize;
            writingIcon.requestLayout();

            readingIcon.getLayoutParams().width = itemSize;
            readingIcon.getLayoutParams().height = itemSize;
            readingIcon.requestLayout();

            speakingIcon.getLayoutParams().width = itemSize;
            speakingIcon.getLayoutParams().height = itemSize;
            speakingIcon.requestLayout();

            listeningIcon.getLayoutParams().width = itemSize;
            listeningIcon.getLayoutParams().height = itemSize;
            listeningIcon.requestLayout();

            vocabularyIcon.getLayoutParams().width = itemSize;
            vocabularyIcon.getLayoutParams().height = itemSize;
            vocabularyIcon.requestLayout();

            // Labels use the plus_point string format with each model's plus points;
            // setupPlusPoints then makes room for them.
            if(isShowPlusPoints){
                plusPoints.get(0).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(2).getPlusPoint())));
                plusPoints.get(1).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(3).getPlusPoint())));
                plusPoints.get(2).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(0).getPlusPoint())));
                plusPoints.get(3).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(1).getPlusPoint())));
                plusPoints.get(4).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(4).getPlusPoint())));

                setupPlusPoints();
            }
        } else {
            this.progressChangeVMs = progressChangeVMs;
        }
    }

    /**
     * Greys the labels for the collapsed state. On the next global layout of root it adds bottom
     * padding under the skills and progress containers and shows plusContainer at a fixed height.
     * The listener removes itself first, so each call runs this only once.
     */
    protected void setupPlusPoints(){
        plusPoints.get(0).setTextColor(getResources().getColor(R.color.ux_text_grey));
        plusPoints.get(1).setTextColor(getResources().getColor(R.color.ux_text_grey));
        plusPoints.get(2).setTextColor(getResources().getColor(R.color.ux_text_grey));
        plusPoints.get(3).setTextColor(getResources().getColor(R.color.ux_text_grey));
        plusPoints.get(4).setTextColor(getResources().getColor(R.color.ux_text_grey));
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(root, this);
                skillsContainer.setPadding(0, 0, 0,
                        getResources().getDimensionPixelOffset(R.dimen.gap_normal));
                plusContainer.setVisibility(View.VISIBLE);
                plusContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen._19sdp);
                progressViewsContainer.setPadding(0, 0, 0,
                        getResources().getDimensionPixelOffset(R.dimen.gap_normal));
                plusContainer.requestLayout();
                root.requestLayout();
            }
        });
    }

    /**
     * Runs after injection. It marks the views ready so later binds apply directly, replays a
     * deferred bind and installs the toggle click listener.
     */
    @AfterViews
    public void init(){
        isAfterViews = true;

        if(progressChangeVMs != null){
            bind(progressChangeVMs, false);
        }
        root.requestLayout();
        toggleLayoutListener(true);
    }

    /**
     * Records the collapsed geometry, then runs all expansion animators together for
     * TOGGLE_ANIM_TIME. Target sizes are recomputed only when scrollView is set, and every call
     * restarts each progress view's animation.
     */
    public void open(){
        if(scrollView != null) {
            for(ProgressChangeView progressChangeView : progresses){
                progressChangeView.reanimate();
            }
            if(expandToScreenSize){
                // Screen-size mode: root fills the scroll view and the skills area gets what is
                // left after the title and one gap. For example, 1600 - 150 - 48 = 1402, or 1354
                // when plus points are shown.
                extendedSkillContainerSize = scrollView.getMeasuredHeight() - titleContainer.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.gap_normal);
                extendedRootSize = scrollView.getMeasuredHeight();

                if(isShowPlusPoints){
                    extendedSkillContainerSize -= (int)getResources().getDimension(R.dimen.gap_normal);
                }
            } else {
                // Fixed mode gives one itemSize slot per skill, e.g. 196 * 5 = 980. Root adds the
                // gap and the title, 980 + 48 + 150 = 1178, plus 48 more when plus points are
                // shown.
                extendedSkillContainerSize = itemSize * 5;
                extendedRootSize = extendedSkillContainerSize + getResources().getDimensionPixelOffset(R.dimen.gap_normal) + titleContainer.getMeasuredHeight();
                if(isShowPlusPoints){
                    extendedRootSize += getResources().getDimensionPixelOffset(R.dimen.gap_normal);
                }
            }
        }

        // Scrolling is locked here and again at animation start; only the end of close unlocks it.
        if(scrollView instanceof ToggleableScrollView){
            ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
        }

        // Saved before any layout change, so close can return to the same scroll offset and
        // height.
        originalPositionInScrollview = (int)getY();
        scrollViewScrollPosition = scrollView.getScrollY();

        originalSize = getMeasuredHeight();

        ViewGroup.LayoutParams layoutParams = progressViewsContainer.getLayoutParams();
        layoutParams.height = extendedSkillContainerSize;
        // The progress column spans 3.5 icon widths, e.g. 3.5 * 196 = 686 px, beside the column of
        // icons.
        layoutParams.width = (int)(itemSize*3.5);
        progressViewsContainer.setLayoutParams(layoutParams);

        // Root height is animated through its layout params on every frame, starting from its
        // current measured height.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(root.getMeasuredHeight(), extendedRootSize);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = val;
                root.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clicks are removed while the animation runs, so a second tap cannot start close
                // on top of a running open.
                progressViewsContainer.setVisibility(VISIBLE);
                toggleLayoutListener(false);
                if(scrollView instanceof ToggleableScrollView){
                    ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On the profile screen the listener stays off and the card stays expanded;
                // elsewhere a tap closes it again. The labels then take each skill's colour.
                toggleLayoutListener(!onProfileScreen);
                plusPoints.get(0).setTextColor(getResources().getColor(R.color.speakingIconCircle));
                plusPoints.get(1).setTextColor(getResources().getColor(R.color.listeningIconCircle));
                plusPoints.get(2).setTextColor(getResources().getColor(R.color.writingIconCircle));
                plusPoints.get(3).setTextColor(getResources().getColor(R.color.readingIconCircle));
                plusPoints.get(4).setTextColor(getResources().getColor(R.color.vocabularyIconCircle));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // positions 1 - 2 - 3 - 4 - 5
        int downMultiplication = -1;


        List<Animator> animList = new ArrayList<>();
        animList.add(heightAnimator);
        // Scrolling to the card's own y brings its top to the top of the viewport while root grows
        // toward the target height.
        animList.add(ObjectAnimator.ofInt(scrollView, "scrollY", originalPositionInScrollview));

        // Icons slide left by one itemSize per position and stack in the first column: speaking
        // stays put, and vocabulary moves 4 * 196 = 784 px.
        animList.add(ObjectAnimator.ofFloat(speakingIcon, "translationX", 0, itemSize * 0));
        animList.add(ObjectAnimator.ofFloat(listeningIcon, "translationX", 0, itemSize * -1));
        animList.add(ObjectAnimator.ofFloat(writingIcon, "translationX", 0, itemSize * -2));
        animList.add(ObjectAnimator.ofFloat(readingIcon, "translationX", 0, itemSize * -3));
        animList.add(ObjectAnimator.ofFloat(vocabularyIcon, "translationX", 0, itemSize * -4));

        // Each icon moves up by k slots of extendedSkillContainerSize / 5, plus an offset that
        // centres an itemSize icon in its slot. With 1402 and 196, speaking (k = 4) gets -(140 -
        // 98 + 1120) = -1162 and vocabulary (k = 0) gets -42. Each term is truncated by integer
        // division.
        animList.add(ObjectAnimator.ofFloat(speakingIcon, "translationY", 0,
                downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 4))));
        animList.add(ObjectAnimator.ofFloat(listeningIcon, "translationY", 0,
                downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 3))));
        animList.add(ObjectAnimator.ofFloat(writingIcon, "translationY", 0,
                downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 2))));
        animList.add(ObjectAnimator.ofFloat(readingIcon, "translationY", 0,
                downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 1))));
        animList.add(ObjectAnimator.ofFloat(vocabularyIcon, "translationY", 0,
                downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 0))));


        // The progress column fades in while the arrow turns a quarter turn.
        animList.add(ObjectAnimator.ofFloat(progressViewsContainer, "alpha", 0, 1));
        animList.add(ObjectAnimator.ofFloat(arrow, "rotation", 0, 90));

        if(isShowPlusPoints){
            // Each label moves right by (4 - index) icon widths plus a quarter icon. For example,
            // index 0 moves 4 * 196 + 49 = 833 px and index 4 moves 49 px.
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(0), "translationX", 0, (itemSize * 4) + (itemSize/4)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(1), "translationX", 0, (itemSize * 3)  + (itemSize/4)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(2), "translationX", 0, (itemSize * 2)  + (itemSize/4)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(3), "translationX", 0, (itemSize * 1)  + (itemSize/4)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(4), "translationX", 0, (itemSize * 0)  + (itemSize/4)));

            // Each label rises by its icon's offset plus half a gap and half an icon. For index 0
            // with a gap of 48 that is -(1162 + 24 + 98) = -1284.
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(0), "translationY", 0,
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 4) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2) + itemSize / 2)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(1), "translationY", 0,
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 3) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2) + itemSize / 2)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(2), "translationY", 0,
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 2) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2) + itemSize / 2)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(3), "translationY", 0,
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 1) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2) + itemSize / 2)));
            animList.add(ObjectAnimator.ofFloat(plusPoints.get(4), "translationY", 0,
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 0) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2)+ itemSize / 2)));
        }
        set.playTogether(animList);
        // The duration is read here, so a TOGGLE_ANIM_TIME of 0 makes every animator jump straight
        // to its end value.
        set.setDuration(TOGGLE_ANIM_TIME);
        set.start();

    }

    /**
     * Reverses open using extendedSkillContainerSize, extendedRootSize, originalSize and
     * scrollViewScrollPosition from the last open. Each animator starts from the expanded value
     * rather than the current one, so the result is only right after open has run.
     */
    private void close(){
        if(scrollView != null) {
            AnimatorSet set = new AnimatorSet();

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Clicks are off while collapsing, and the labels turn grey as soon as the
                    // animation starts.
                    toggleLayoutListener(false);
                    plusPoints.get(0).setTextColor(getResources().getColor(R.color.ux_text_grey));
                    plusPoints.get(1).setTextColor(getResources().getColor(R.color.ux_text_grey));
                    plusPoints.get(2).setTextColor(getResources().getColor(R.color.ux_text_grey));
                    plusPoints.get(3).setTextColor(getResources().getColor(R.color.ux_text_grey));
                    plusPoints.get(4).setTextColor(getResources().getColor(R.color.ux_text_grey));
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The progress column leaves the layout only after its fade ends; then clicks
                    // and scrolling come back.
                    progressViewsContainer.setVisibility(GONE);
                    toggleLayoutListener(true);
                    if(scrollView instanceof ToggleableScrollView){
                        ((ToggleableScrollView)scrollView).setScrollingEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // Root shrinks from the expanded height to the card height that open saved.
            ValueAnimator heightAnimator = ValueAnimator.ofInt(extendedRootSize, originalSize);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    layoutParams.height = val;
                    root.setLayoutParams(layoutParams);
                }
            });


            // positions 1 - 2 - 3 - 4 - 5
            int downMultiplication = -1;

            List<Animator> animList = new ArrayList<>();
            animList.add(heightAnimator);
            // Returns the scroll view to the offset it had before opening.
            animList.add(ObjectAnimator.ofInt(scrollView, "scrollY", scrollViewScrollPosition));

            // Start values repeat open's end values, so an icon that sits elsewhere snaps there
            // before sliding back to 0.
            animList.add(ObjectAnimator.ofFloat(speakingIcon, "translationX", itemSize * 0, 0));
            animList.add(ObjectAnimator.ofFloat(listeningIcon, "translationX", itemSize * -1, 0));
            animList.add(ObjectAnimator.ofFloat(writingIcon, "translationX", itemSize * -2, 0));
            animList.add(ObjectAnimator.ofFloat(readingIcon, "translationX", itemSize * -3, 0));
            animList.add(ObjectAnimator.ofFloat(vocabularyIcon, "translationX", itemSize * -4, 0));

            animList.add(ObjectAnimator.ofFloat(speakingIcon, "translationY",
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 4)), 0));

            animList.add(ObjectAnimator.ofFloat(listeningIcon, "translationY",
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 3)), 0));

            animList.add(ObjectAnimator.ofFloat(writingIcon, "translationY",
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 2)), 0));

            animList.add(ObjectAnimator.ofFloat(readingIcon, "translationY",
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 1)), 0));

            animList.add(ObjectAnimator.ofFloat(vocabularyIcon, "translationY",
                    downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 0)), 0));

            animList.add(ObjectAnimator.ofFloat(arrow, "rotation", 90, 0));
            animList.add(ObjectAnimator.ofFloat(progressViewsContainer, "alpha", 1, 0));
            if(isShowPlusPoints){
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(0), "translationX", (itemSize * 4) + (itemSize/4), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(1), "translationX", (itemSize * 3)  + (itemSize/4), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(2), "translationX", (itemSize * 2)  + (itemSize/4), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(3), "translationX", (itemSize * 1)  + (itemSize/4), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(4), "translationX", (itemSize * 0)  + (itemSize/4), 0));

                animList.add(ObjectAnimator.ofFloat(plusPoints.get(0), "translationY",
                        downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 4) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2) + itemSize / 2), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(1), "translationY",
                        downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 3) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2)+ itemSize / 2), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(2), "translationY",
                        downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 2) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2)+ itemSize / 2), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(3), "translationY",
                        downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 1) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2)+ itemSize / 2), 0));
                animList.add(ObjectAnimator.ofFloat(plusPoints.get(4), "translationY",
                        downMultiplication * (extendedSkillContainerSize/10 - (itemSize/2) + ((extendedSkillContainerSize/5) * 0) + (getResources().getDimensionPixelOffset(R.dimen.gap_normal) / 2)+ itemSize / 2), 0));
            }

            set.playTogether(animList);
            set.setDuration(TOGGLE_ANIM_TIME);
            set.start();
        }
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Installs or clears the root click handler, creating a new listener each time it is enabled.
     * The handler picks close or open from isOpened and flips the flag after starting the
     * animation.
     */
    private void toggleLayoutListener(boolean enable){
        if(enable){
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isOpened){
                        close();
                        isOpened = false;
                    } else {
                        open();
                        isOpened = true;
                    }
                }
            });
        } else {
            root.setOnClickListener(null);
        }
    }

    public boolean isExpandToScreenSize() {
        return expandToScreenSize;
    }

    public void setExpandToScreenSize(boolean expandToScreenSize) {
        this.expandToScreenSize = expandToScreenSize;
    }

    public void setIsShowPlusPoints(boolean isShowPlusPoints) {
        this.isShowPlusPoints = isShowPlusPoints;
    }

    /**
     * Changes the duration for all instances, including ones already on screen.
     */
    public static void setToggleAnimTime(int toggleAnimTime){
        TOGGLE_ANIM_TIME = toggleAnimTime;
    }

    /**
     * Opens the card with no visible animation and hides the arrow. TOGGLE_ANIM_TIME stays 0 for
     * every instance until resetToggleAnimTime is called, and scrollView must be set first.
     */
    public void setViewOnProfileScreen(){
        TOGGLE_ANIM_TIME = 0;
        onProfileScreen = true;
        arrow.setVisibility(View.GONE);
        open();
    }

    /**
     * Restores the 600 ms default that setViewOnProfileScreen replaced.
     */
    public void resetToggleAnimTime(){
        TOGGLE_ANIM_TIME = 600;
    }
}

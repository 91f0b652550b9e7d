/*
 * A collapsible league leaderboard card. bind takes the user's one-based position and a LeagueDTO,
 * sizes the ten top-user rows and the user's own row from the display width, and fills in names,
 * icons, ranks and scores. init runs after view injection, repeats any bind that came too early,
 * and installs a root click listener that switches between open and close. open places rows with
 * setPositions, animates root height, scroll and icon movement together, then fades in the
 * remaining rows through showAdditionalViews. close plays the reverse using values saved by open,
 * and a CountDownTimer started in bind keeps the remaining-time text current until the view is
 * detached.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.utils.RunTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_league_expandable)
public class LeagueExpandableView extends LinearLayout {

    /**
     * Created by countdown, which each bind calls, so a repeated bind replaces this reference;
     * onDetachedFromWindow cancels whichever timer it holds.
     */
    private CountDownTimer countDownTimer;

    /**
     * All the ten-element lists below are parallel: index i is rank i + 1, and bind reads
     * league.getTopUsers().get(i) for every index, so the DTO must hold at least ten top users.
     */
    @ViewsById({R.id.activeExpressionView1, R.id.activeExpressionView2, R.id.activeExpressionView3,
            R.id.activeExpressionView4, R.id.activeExpressionView5, R.id.activeExpressionView6,
            R.id.activeExpressionView7, R.id.activeExpressionView8, R.id.activeExpressionView9, R.id.activeExpressionView10})
    List<ActiveExpressionView> activeExpressionViews;

    /**
     * Rows that hold the score views; setPositions gives them absolute y positions before each
     * open.
     */
    @ViewsById({R.id.activeExpression1, R.id.activeExpression2, R.id.activeExpression3, R.id.activeExpression4, R.id.activeExpression5,
    R.id.activeExpression6, R.id.activeExpression7, R.id.activeExpression8, R.id.activeExpression9, R.id.activeExpression10})
    List<LinearLayout> activeExpressionsContainers;

    @ViewsById({R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth, R.id.sixth, R.id.seventh, R.id.eight, R.id.ninth, R.id.tenth })
    List<TextView> ranks;

    @ViewsById({R.id.userRankContainer1, R.id.userRankContainer2, R.id.userRankContainer3, R.id.userRankContainer4, R.id.userRankContainer5,
            R.id.userRankContainer6, R.id.userRankContainer7, R.id.userRankContainer8, R.id.userRankContainer9, R.id.userRankContainer10})
    List<LinearLayout> userRankContainers;

    @ViewsById({R.id.userNameContainer1, R.id.userNameContainer2, R.id.userNameContainer3, R.id.userNameContainer4, R.id.userNameContainer5,
            R.id.userNameContainer6, R.id.userNameContainer7, R.id.userNameContainer8, R.id.userNameContainer9, R.id.userNameContainer10})
    List<LinearLayout> userNameContainers;

    @ViewsById({R.id.userName1, R.id.userName2, R.id.userName3, R.id.userName4, R.id.userName5,
            R.id.userName6, R.id.userName7, R.id.userName8, R.id.userName9, R.id.userName10})
    List<TextView> userNames;


    @ViewsById({R.id.userIcon1, R.id.userIcon2, R.id.userIcon3, R.id.userIcon4, R.id.userIcon5, R.id.userIcon6, R.id.userIcon7, R.id.userIcon8,
            R.id.userIcon9, R.id.userIcon10})
    List<LeagueCircleIcon> userIcons;

    /**
     * Milliseconds for the main open and close sets; open also waits this long before starting
     * showAdditionalViews.
     */
    private static int TOGGLE_ANIM_TIME = 400;
    /**
     * Milliseconds for the second-stage fade-in in showAdditionalViews.
     */
    private static int ADDITIONAL_TOGGLE_ANIM_TIME = 150;

    /**
     * Stays false until init runs; while false the injected views are still null, so bind only
     * records its arguments.
     */
    private boolean isAfterViews = false;
    /**
     * When true, open sizes the card to the scroll view's measured height instead of to the row
     * count.
     */
    private boolean expandToScreenSize = true;
    /**
     * Row height and icon side, one sixth of the display width, for example 180 px on a 1080 px
     * wide display.
     */
    private int itemSize;
    /**
     * Horizontal step between neighbouring stacked icons (itemSize plus the negative margin), set
     * in open and reused by close.
     */
    private int itemSizeWithoutGap;
    private int negativeMargin;
    private int titleTextContainerWidth;

    /**
     * Title height plus remainingTimeContainerHeight, measured in setPositions; this is the y
     * offset of the first row when open.
     */
    private int headerHeight;

    /**
     * Target root height while open, and the start value of close's height animation.
     */
    private int extendedRootSize;
    private int extendedLeagueContainerSize;
    /**
     * Equal to itemSize after bind; rows from the fourth on are pushed down by this amount to
     * leave room for the additionalWinners strip.
     */
    private int additionalWinnerContainerSize;
    private int closedSkillContainerSize;
    /**
     * This card's y inside the scroll content when opening, used as the scroll target so the card
     * moves to the top.
     */
    private int originalPositionInScrollview;
    private int displayHeight;
    private int displayWidth;
    /**
     * Card height measured just before opening; close animates root back to it.
     */
    private int originalSize;
    /**
     * Zero-based after bind; values 0 to 9 mean the user is one of the ten listed users.
     */
    private int userPosition;

    /**
     * Flipped by the root click listener right after it calls open or close.
     */
    private boolean isOpened = false;

    /**
     * Field initialisers run after the LinearLayout super constructor, so getResources can already
     * be used here.
     */
    private int gapSmall = (int) getResources().getDimension(R.dimen.gap_small);
    private int gapBig = (int) getResources().getDimension(R.dimen.gap_x_normal);
    private int gapNormal = (int) getResources().getDimension(R.dimen.gap_normal);
    private int margin = gapSmall;
    /**
     * A fixed dimension rather than a measured height; it is used in the header and expanded-size
     * sums.
     */
    private int remainingTimeContainerHeight = (int) getResources().getDimension(R.dimen.LeagueExpandableView_time_container_size);
    /**
     * Scroll offset saved by open and restored by close.
     */
    private int scrollViewScrollPosition;

    @ViewById RelativeLayout activeExpressionViewContainer;
    @ViewById RelativeLayout additionalWinners;
    @ViewById RelativeLayout additionalWinnersCoinContainer;
    @ViewById RelativeLayout arrowContainer;
    @ViewById RelativeLayout root;
    @ViewById RelativeLayout selfUserContainer;
    @ViewById RelativeLayout selfUserContainerWithBackground;
    @ViewById RelativeLayout titleContainer;
    @ViewById RelativeLayout plusCoinContainer;
    @ViewById LinearLayout bestInMonth;
    @ViewById LinearLayout remainingTimeContainer;
    @ViewById LinearLayout titleTextContainer;

    @ViewById ImageView additionalWinnersCoin;
    @ViewById ImageView arrow;
    @ViewById ImageView headerCoin;
    @ViewById ImageView selfUserExpressionActiveIcon;

    @ViewById LeagueCircleIcon selfUserIcon;
    @ViewById AutofitTextView selfUserRank;
    @ViewById AutofitTextView title;

    @ViewById TextView remainingTime;
    @ViewById TextView selfUserPoint;
    @ViewById TextView selfUserName;

    @ViewById View bottomLine;

    /**
     * Set through setScrollView; when it is null, open computes no target sizes and close does
     * nothing.
     */
    private ScrollView scrollView;
    /**
     * Kept so that init can repeat a bind that ran before view injection.
     */
    private LeagueDTO league;

    public LeagueExpandableView(Context context) {
        super(context);
    }

    public LeagueExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LeagueExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void hideBind(){
        // GONE, so the card takes no space in its parent.
        root.setVisibility(GONE);
    }

    /**
     * Stores the data and display size on every call, but touches views only after init; it then
     * sizes every row, icon and container from displayWidth, binds each top-user slot, and starts
     * the countdown.
     */
    public void bind(int userPosition, LeagueDTO league){
        this.league = league;
        // Stored zero-based, so a one-based position of 1 becomes 0.
        this.userPosition = userPosition - 1;

        // Assumes the view's context is an XActivity.
        Display display = ((XActivity)getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // Before injection this branch is skipped and init calls bind again with the stored
        // values.
        if(isAfterViews){
            itemSize = displayWidth / 6;
            // On a 1080 px display, itemSize is 180 and (540 / 8) is 67, so negativeMargin is
            // -(180 - 67) = -113 and each icon overlaps the previous one, advancing 67 px.
            negativeMargin = (itemSize - (displayWidth * 50 / 100) / 8) * -1;

            selfUserIcon.bind(league.getUser().getProfileImageUrl(), league.getUser().getLanguageCode(), true);
            selfUserPoint.setText(getResources().getString(R.string.ActiveExpressionView_text, String.valueOf(league.getUser().getScore())));
            selfUserIcon.getLayoutParams().width = itemSize;
            selfUserIcon.getLayoutParams().height = itemSize;
            selfUserName.setText(league.getUser().getName());
            selfUserRank.setText(userRank(league.getUser().getScore()));


            for (int i = 0; i < userIcons.size(); i++) {
                userIcons.get(i).bind(league.getTopUsers().get(i).getProfileImageUrl(), league.getTopUsers().get(i).getLanguageCode(), false);
            }

            for (int i = 0; i < userIcons.size(); i++) {
                RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams)userIcons.get(i).getLayoutParams();
                // The first icon keeps its place and every later icon gets the negative left
                // margin, which produces the stacked row seen while collapsed.
                if(i == 0){
                    marginLayoutParams.setMargins(0,0,0,0);
                }else{
                    marginLayoutParams.setMargins(negativeMargin, 0, 0, 0);
                }
                userIcons.get(i).getLayoutParams().height = itemSize;
                userIcons.get(i).getLayoutParams().width = itemSize;
                userIcons.get(i).setLayoutParams(marginLayoutParams);
                userIcons.get(i).requestLayout();
            }

            for(int i = 0; i < userNames.size(); i++){
                userNames.get(i).setText(league.getTopUsers().get(i).getName());
                userNames.get(i).requestLayout();
            }

            for (int i = 0; i < ranks.size(); i++) {
                // Labels show i + 1 through a format string, so index 0 displays rank 1.
                ranks.get(i).setText(getResources().getString(R.string.LeagueExpandableView_rank, String.valueOf(i + 1)));
                ranks.get(i).requestLayout();
            }

            for (int i = 0; i < activeExpressionsContainers.size(); i++) {
                activeExpressionsContainers.get(i).getLayoutParams().height = itemSize;
                RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams)activeExpressionsContainers.get(i).getLayoutParams();
                // Right margin of 3% of the width, the same inset used for
                // activeExpressionViewContainer and selfUserContainer below.
                marginLayoutParams.setMargins(0, 0, displayWidth * 3 / 100, 0);
                activeExpressionsContainers.get(i).setLayoutParams(marginLayoutParams);
                activeExpressionsContainers.get(i).requestLayout();
            }

            for (int i = 0; i < userNameContainers.size(); i++) {
                // Name columns take 30% of the display width and one row of height.
                userNameContainers.get(i).getLayoutParams().width = displayWidth * 30 / 100;
                userNameContainers.get(i).getLayoutParams().height = itemSize;
                userNameContainers.get(i).requestLayout();
            }

            for (int i = 0; i < userRankContainers.size(); i++) {
                userRankContainers.get(i).getLayoutParams().width = gapBig;
                userRankContainers.get(i).getLayoutParams().height = itemSize;
                userRankContainers.get(i).requestLayout();
            }

            for (int i = 0; i < activeExpressionViews.size(); i++) {
                // Each score view is bound with the user's score and a size of 8% of the display
                // width, the same size used for the coin icons below.
                activeExpressionViews.get(i).bind(league.getTopUsers().get(i).getScore(), displayWidth * 8 / 100);
            }

            int dp100 = (int) getResources().getDimension(R.dimen.fix_text_width);
            int dp6 = (int) getResources().getDimension(R.dimen.gap_mini);
            // Right padding combines two fixed dimensions with 6% of the width.
            additionalWinnersCoinContainer.setPadding(0,0, dp100 + dp6 + displayWidth * 6 / 100, 0);

            additionalWinnersCoin.getLayoutParams().width = displayWidth * 8 / 100;
            additionalWinnersCoin.getLayoutParams().height = displayWidth * 8 / 100;
            additionalWinnersCoin.requestLayout();

            selfUserExpressionActiveIcon.getLayoutParams().width = displayWidth * 8 / 100;
            selfUserExpressionActiveIcon.getLayoutParams().height = displayWidth * 8 / 100;
            selfUserExpressionActiveIcon.requestLayout();

            headerCoin.getLayoutParams().width = displayWidth * 8 / 100;
            headerCoin.getLayoutParams().height = displayWidth * 8 / 100;
            headerCoin.requestLayout();

            bestInMonth.getLayoutParams().height = itemSize;
            bestInMonth.requestLayout();

            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams)activeExpressionViewContainer.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, displayWidth * 3 / 100, 0);
            activeExpressionViewContainer.setLayoutParams(marginLayoutParams);
            activeExpressionViewContainer.requestLayout();

            marginLayoutParams = (RelativeLayout.LayoutParams)selfUserContainer.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, displayWidth * 3 / 100, 0);
            selfUserContainer.setLayoutParams(marginLayoutParams);

            selfUserContainerWithBackground.setPadding(0,0,displayWidth * 3 / 100, 0);

            selfUserContainer.requestLayout();

            if(this.userPosition > 10){
                bottomLine.setVisibility(GONE);
            }

            // The DTO value is passed as seconds; countdown converts it to milliseconds.
            countdown(league.getCompetitionEnds());

            additionalWinners.getLayoutParams().height = itemSize;
            additionalWinners.requestLayout();

            // This assignment is what setPositions and open use to leave one row of space below
            // the third row.
            additionalWinnerContainerSize = itemSize;

            selfUserContainer.getLayoutParams().height = itemSize;
            selfUserContainer.requestLayout();

            titleTextContainer.getLayoutParams().height = itemSize;
            titleTextContainer.requestLayout();

            plusCoinContainer.getLayoutParams().height = itemSize;
            plusCoinContainer.requestLayout();

            arrowContainer.getLayoutParams().height = itemSize;
            arrowContainer.requestLayout();

            marginLayoutParams = (RelativeLayout.LayoutParams)remainingTimeContainer.getLayoutParams();
            // Pushes the time container down by one row so it sits below the title row.
            marginLayoutParams.setMargins(0, itemSize, 0, 0);
            remainingTimeContainer.setLayoutParams(marginLayoutParams);
            remainingTimeContainer.requestLayout();
        }

    }

    @AfterViews
    void init(){
        isAfterViews = true;
        if(league != null){
            // bind() subtracts one from the position again
            bind(userPosition + 1, league);
        }
        root.requestLayout();
        // Installs the click listener that toggles the card.
        toggleLayoutListener(true);
    }

    /**
     * Gives each row absolute y positions; for example, with headerHeight 300 and itemSize 180,
     * row 0 is at 300, row 2 at 660, the strip at 840 and row 3 at 180 + 300 + 540 = 1020.
     */
    public void setPositions(){
        headerHeight = titleTextContainer.getHeight() + remainingTimeContainerHeight;
        titleTextContainerWidth = titleTextContainer.getWidth();

        for (int i = 0; i < activeExpressionsContainers.size(); i++) {
            // The first three rows sit directly under the header, and later rows skip the
            // additionalWinners strip.
            if(i <= 2){
                activeExpressionsContainers.get(i).setY(headerHeight + (itemSize * i));
            }else{
                activeExpressionsContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));
            }
        }

        additionalWinners.setY(headerHeight + (itemSize * 3));

        for (int i = 0; i < userRankContainers.size(); i++) {
            if(i <= 2){
                userRankContainers.get(i).setY(headerHeight + (itemSize * i));
            }else{
                userRankContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));
            }
        }

        for (int i = 0; i < userNameContainers.size(); i++) {
            if(i <= 2){
                userNameContainers.get(i).setY(headerHeight + (itemSize * i));
            }else{
                userNameContainers.get(i).setY(additionalWinnerContainerSize + headerHeight + (itemSize * i));
            }
        }

    }



    /**
     * Builds one AnimatorSet that grows root, scrolls the card to the top and moves the icons into
     * a column; showAdditionalViews is scheduled to follow it after the same duration.
     */
    public void open() {
        if(scrollView != null){
            setPositions();

            closedSkillContainerSize = itemSize;

            // Screen-size mode fills the scroll view; otherwise, for example with itemSize 180,
            // time height 100 and gapSmall 8, a top-ten user gets 1800 + 100 + 180 + 8 = 2088 plus
            // the title height.
            if(expandToScreenSize){
                extendedLeagueContainerSize = scrollView.getMeasuredHeight() - titleContainer.getMeasuredHeight() - remainingTimeContainerHeight - additionalWinnerContainerSize;
                extendedRootSize = scrollView.getMeasuredHeight();
            }else{
                // A user outside the top ten needs an eleventh row for their own entry, plus the
                // extra gaps around it.
                if(userPosition < 10){
                    //the user is in top 10
                    extendedLeagueContainerSize = itemSize * 10 + remainingTimeContainerHeight + additionalWinnerContainerSize + gapSmall;
                    extendedRootSize = extendedLeagueContainerSize + titleContainer.getMeasuredHeight();
                }else{
                    //the user is not in top 10
                    extendedLeagueContainerSize = itemSize * 11 + remainingTimeContainerHeight + additionalWinnerContainerSize + gapSmall + gapNormal + margin;
                    extendedRootSize = extendedLeagueContainerSize + titleContainer.getMeasuredHeight();
                }
            }

        }

        // Scrolling stays locked for as long as the card is open; only close's end listener turns
        // it back on.
        if(scrollView instanceof ToggleableScrollView){
            ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
        }

        originalPositionInScrollview = (int)getY();
        if(scrollView != null){
            scrollViewScrollPosition = scrollView.getScrollY();
        }
        originalSize = getMeasuredHeight();

        // Root height is animated through its layout params, starting from the currently measured
        // height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(root.getMeasuredHeight(), extendedRootSize);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = value;
                root.setLayoutParams(layoutParams);
            }
        });


        AnimatorSet set = new AnimatorSet();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("ANIMATIOOON", "start");
                // Reveals the user's own row and icons 7 to 9, and swaps the title text for the
                // bestInMonth header.
                selfUserContainer.setVisibility(VISIBLE);

                userIcons.get(7).setVisibility(VISIBLE);
                userIcons.get(8).setVisibility(VISIBLE);
                userIcons.get(9).setVisibility(VISIBLE);

                titleTextContainer.setVisibility(INVISIBLE);
                bestInMonth.setVisibility(VISIBLE);

                if(userPosition < 10){
                    // The user's listed icon is hidden because selfUserContainer is moved onto
                    // that same row below.
                    userIcons.get(userPosition).setVisibility(INVISIBLE);
                }

                // Removing the click listener for the length of the animation stops a tap from
                // starting another open or close; the end listener reinstalls it.
                toggleLayoutListener(false);

                if(scrollView instanceof ToggleableScrollView){
                    ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
                }


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("ANUIMATIOOON", "end");
                toggleLayoutListener(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        titleTextContainerWidth = titleTextContainer.getWidth();
        // The icon step is computed here so that close can reuse the same offsets.
        itemSizeWithoutGap = itemSize + negativeMargin;

        ArrayList<Animator> animations = new ArrayList<>();


        animations.add(valueAnimator);

        // Animating scrollY to the card's own y brings the card's top to the top of the scroll
        // view.
        animations.add(ObjectAnimator.ofInt(scrollView, "scrollY", originalPositionInScrollview));

        //user container

        if(userPosition < 10){
            // For example, userPosition 4 gives 300 + 720 + 180 = 1200, the same y that
            // setPositions gives row 4; for outside users the row lands below row ten plus
            // gapNormal, and because userPosition is at least 10 the strip height is always added.
            animations.add(ObjectAnimator.ofFloat(selfUserContainer, "translationY", 0, headerHeight + (userPosition * itemSize) + (userPosition < 3? 0 : additionalWinnerContainerSize)));
        }else{
            animations.add(ObjectAnimator.ofFloat(selfUserContainer, "translationY", 0, headerHeight + (itemSize * 10) + (gapNormal) + (userPosition < 3? 0 : additionalWinnerContainerSize)));
        }

        //user names
        for (int i = 0; i < userNameContainers.size(); i++) {
            // Name columns slide left by the title width less two gaps.
            ObjectAnimator textStart = ObjectAnimator.ofFloat(userNameContainers.get(i), "translationX", 0, (titleTextContainerWidth - gapSmall - gapBig) * -1);
            animations.add(textStart);
        }

        //user icons
        for (int i = 0; i < userIcons.size(); i++) {
            // Icons 0 to 6 subtract their own stacking step i * itemSizeWithoutGap, so they finish
            // in a single column; icons 7 to 9 use the offset of index 6.
            if(i <= 6){
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, (titleTextContainerWidth + (itemSizeWithoutGap * i) - gapBig) * -1);
                animations.add(objectAnimatorX);
            }else{
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, (titleTextContainerWidth + (itemSizeWithoutGap * 6) - gapBig) * -1);
                animations.add(objectAnimatorX);
            }
        }

        //user icons
        for (int i = 0; i < userIcons.size(); i++) {
            if(i <= 6){
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, (titleTextContainerWidth + (itemSizeWithoutGap * i) - gapBig) * -1);
                animations.add(objectAnimatorX);
            }else{
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", 0, (titleTextContainerWidth + (itemSizeWithoutGap * 6) - gapBig) * -1);
                animations.add(objectAnimatorX);
            }
        }


        for (int i = 0; i < userIcons.size(); i++) {
            if(i <= 2){
                // Vertical targets match the row positions from setPositions, including the strip
                // gap after the third row.
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(userIcons.get(i), "translationY", 0, headerHeight + (itemSize * i));
                animations.add(objectAnimatorY);
            }else{
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(userIcons.get(i), "translationY", 0, additionalWinnerContainerSize + headerHeight + (itemSize * i));
                animations.add(objectAnimatorY);
            }
        }

        if(userPosition >= 10){
            // The divider moves to just below the tenth row plus the strip, 10 px further down.
            animations.add(ObjectAnimator.ofFloat(bottomLine, "translationY", 0, additionalWinnerContainerSize + headerHeight + (itemSize * 10) + 10));
        }

        animations.add(ObjectAnimator.ofFloat(selfUserContainer, "alpha", 0, 1));

        animations.add(ObjectAnimator.ofFloat(userIcons.get(7), "alpha", 0, 1));
        animations.add(ObjectAnimator.ofFloat(userIcons.get(8), "alpha", 0, 1));
        animations.add(ObjectAnimator.ofFloat(userIcons.get(9), "alpha", 0, 1));

        // Turns the arrow a quarter turn; close turns it back from 90 to 0.
        animations.add(ObjectAnimator.ofFloat(arrow, "rotation", 0, 90));



        set.playTogether(animations);
        set.setDuration(TOGGLE_ANIM_TIME);
        set.start();

        // Starts the second stage after a fixed delay equal to the animation duration, not from
        // the set's end listener.
        RunTask.startTask(TOGGLE_ANIM_TIME, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showAdditionalViews();
            }

        });

    }

    /**
     * AndroidAnnotations runs this on the UI thread, so the RunTask callback can create animators
     * and touch views.
     */
    @UiThread
    void showAdditionalViews(){
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        animators.add(ObjectAnimator.ofFloat(activeExpressionViewContainer, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(remainingTimeContainer, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(additionalWinners, "alpha", 0, 1));
        animators.add(ObjectAnimator.ofFloat(bottomLine, "alpha", 0, 1));


        // The user's own slot is skipped because selfUserContainer covers it; the loop is fixed at
        // ten, so every list must have ten entries.
        for (int i = 0; i < 10; i++) {
            if(i != userPosition){
                animators.add(ObjectAnimator.ofFloat(userNameContainers.get(i), "alpha", 0, 1));
                animators.add(ObjectAnimator.ofFloat(userRankContainers.get(i), "alpha", 0, 1));
            }
        }

        animatorSet.playTogether(animators);
        animatorSet.setDuration(ADDITIONAL_TOGGLE_ANIM_TIME);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Views become visible at the start, and their alpha animators start from 0, so
                // they fade in rather than appearing at once.
                activeExpressionViewContainer.setVisibility(VISIBLE);
                remainingTimeContainer.setVisibility(VISIBLE);
                additionalWinners.setVisibility(VISIBLE);
                for (int i = 0; i < 10; i++) {
                    if(i != userPosition){
                        userNameContainers.get(i).setVisibility(VISIBLE);
                        userRankContainers.get(i).setVisibility(VISIBLE);
                        // Turns on the small circle icon on each listed icon except the user's
                        // own.
                        userIcons.get(i).setSmallCircleIconVisible(true);
                    }
                }
                if(userPosition >= 10){
                    bottomLine.setVisibility(VISIBLE);
                }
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
        animatorSet.start();
        Log.d("ANUIMATIOOON", "additionals showed");
    }

    /**
     * Reverses open using sizes, offsets and the scroll position that open stored, so it relies on
     * open having run first.
     */
    public void close(){
        if(scrollView != null){

            for (int i = 0; i < userIcons.size(); i++) {
                // The small circle icons are hidden at once, before any movement starts.
                userIcons.get(i).setSmallCircleIconVisible(false);
            }


            AnimatorSet set = new AnimatorSet();

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                    // Hides everything that only the open state shows, disables clicks, and
                    // restores the title text.
                    toggleLayoutListener(false);
                    selfUserContainer.setVisibility(GONE);

                    additionalWinners.setVisibility(GONE);
                    remainingTimeContainer.setVisibility(GONE);

                    userIcons.get(7).setVisibility(GONE);
                    userIcons.get(8).setVisibility(GONE);
                    userIcons.get(9).setVisibility(GONE);
                    bottomLine.setVisibility(GONE);


                    titleTextContainer.setVisibility(VISIBLE);

                    bestInMonth.setVisibility(GONE);

                    if(userPosition < 10){
                        // Restores the user's own icon, rank and name in the list, which open had
                        // hidden or covered.
                        userIcons.get(userPosition).setVisibility(VISIBLE);
                        ranks.get(userPosition).setVisibility(VISIBLE);
                        userNames.get(userPosition).setVisibility(VISIBLE);
                    }

                    activeExpressionViewContainer.setVisibility(GONE);

                    for (int i = 0; i < userNameContainers.size(); i++) {
                        userNameContainers.get(i).setVisibility(GONE);
                    }

                    for (int i = 0; i < userRankContainers.size(); i++) {
                        userRankContainers.get(i).setVisibility(GONE);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clicks and scrolling come back only once the collapse has finished.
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

            // Shrinks root from its expanded height back to the height saved in open.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(extendedRootSize, originalSize);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    layoutParams.height = value;
                    root.setLayoutParams(layoutParams);
                }
            });

            ArrayList<Animator> animations = new ArrayList<>();

            animations.add(valueAnimator);
            animations.add(ObjectAnimator.ofInt(scrollView, "scrollY", scrollViewScrollPosition));

            for (int i = 0; i < userIcons.size(); i++) {
                if(i <= 6){
                    // Starts from the same offsets open ended at and returns each icon to a
                    // translation of 0.
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", (titleTextContainerWidth + (itemSizeWithoutGap * i) - gapBig) * -1, 0);
                    animations.add(objectAnimatorX);
                }else{
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(userIcons.get(i), "translationX", (titleTextContainerWidth + (itemSizeWithoutGap * 6) - gapBig) * -1, 0 );
                    animations.add(objectAnimatorX);
                }
            }


            for (int i = 0; i < userIcons.size(); i++) {
                if(i <= 2){
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(userIcons.get(i), "translationY", headerHeight + (itemSize * i) , 0 );
                    animations.add(objectAnimatorY);
                }else{
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(userIcons.get(i), "translationY", additionalWinnerContainerSize + headerHeight + (itemSize * i) , 0 );
                    animations.add(objectAnimatorY);
                }
            }

            animations.add(ObjectAnimator.ofFloat(arrow, "rotation", 90, 0));

            set.playTogether(animations);
            set.setDuration(TOGGLE_ANIM_TIME);
            set.start();

        }
    }


    /**
     * Must be called before the first open, otherwise open computes no target sizes and close does
     * nothing.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }


    /**
     * true installs the toggle listener on root, and false clears it while an animation runs.
     */
    private void toggleLayoutListener(boolean enable){
        if(enable){
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("ANUIMATIOOON", "click " + isOpened);
                    // isOpened is flipped only after open or close has been called.
                    if (isOpened) {
                        close();
                        isOpened = false;
                    } else {
                        open();
                        isOpened = true;
                    }
                }
            });
        }else{
            root.setOnClickListener(null);
        }
    }

    /**
     * Read on each open; changing it while the card is open does not affect the running close.
     */
    public void setExpandToScreenSize(boolean expandToScreenSize) {
        this.expandToScreenSize = expandToScreenSize;
    }

    /**
     * score only decides the zero case; the text comes from the userPosition field set in bind,
     * for example 41 becomes "42.", 12345 becomes "12.3k", 12050 becomes "12k", 2050000 becomes
     * "2m", and anything above 999999999 becomes "1b".
     */
    public String userRank(int score){
        if(score == 0){
            return getResources().getString(R.string.LeagueExpandableView_infinite);
        }else{
            // String.format uses the default locale, so the decimal separator in values such as
            // "12.3k" follows the device's locale.
            return(userPosition < 1000 ?
                    String.valueOf(userPosition + 1 + ".") : userPosition <= 999999 ? userPosition % 1000 < 100 ? String.format("%.0f", (userPosition / 1000f)) + "k" : String.format("%.1f", (userPosition / 1000f)) + "k"
                    : userPosition <= 999999999 ? userPosition % 1000000 < 100000 ? String.format("%.0f", (userPosition / 1000000f)) + "m" :String.format("%.1f", (userPosition / 1000000f)) + "m" : "1b");
        }

    }

    /**
     * Takes seconds, converts them to milliseconds, and ticks once per second.
     */
    @UiThread
    public void countdown(long leftTime_seconds){

        countDownTimer = new CountDownTimer(leftTime_seconds * 1000, 1000) {

            @Override
            public void onTick(final long l) {
                // The remaining milliseconds are split into whole units; for example 93784000 ms
                // is 93784 s, giving 1 day, 26 - 24 = 2 hours, 1563 - 1560 = 3 minutes and 93784 -
                // 93780 = 4 seconds.
                final int finalDay = (int)TimeUnit.SECONDS.toDays((l / 1000));
                final long finalHour = TimeUnit.SECONDS.toHours((l / 1000)) - ((finalDay * 24));
                final long finalMinute = TimeUnit.SECONDS.toMinutes((l / 1000)) - TimeUnit.SECONDS.toHours((l / 1000)) * 60;
                final long finalSecond = TimeUnit.SECONDS.toSeconds((l / 1000)) - TimeUnit.SECONDS.toMinutes((l / 1000)) * 60;

                ((XActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Under one minute only the seconds are shown; otherwise days, hours and
                        // minutes are shown.
                        if(finalDay == 0 && finalHour == 0 && finalMinute == 0){
                            remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time_sec, finalSecond));
                        }else{
                            remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time, finalDay, finalHour, finalMinute));
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    public boolean getIsOpened(){
        return this.isOpened;
    }

    /**
     * Uses the same rule as showAdditionalViews: every listed icon except the user's own gets its
     * small circle icon.
     */
    public void setFlagsVisible(){
        for (int i = 0; i < 10; i++) {
            if(i != userPosition){
                userIcons.get(i).setSmallCircleIconVisible(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer, which would otherwise keep updating remainingTime after the view is
        // detached.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}

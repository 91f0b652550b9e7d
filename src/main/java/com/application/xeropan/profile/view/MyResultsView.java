/*
 * Shows nine result counters for a profile, with a shimmer placeholder over them while data loads.
 * Once its views are bound, init records the display width and fades the shimmer in.
 * bindItemsWithValues writes each count from the profile's results as text. hideShimmerContainer
 * reveals the content and fades the placeholder away. The two calls do not depend on each other,
 * so the counters can be revealed before or after their values arrive.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.MyResultsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.utils.AnimationHelper;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_my_results)
public class MyResultsView extends FrameLayout {

    public MyResultsView(Context context) {

        super(context);
    }

    public MyResultsView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public MyResultsView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public MyResultsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds the same nine counters as the single fields below, in this id order. The subclass adds
     * only the views it finds, so if a view is missing from the layout the list is shorter and
     * later indices shift down.
     */
    @ViewsById({R.id.activeExpressionItemCounterView, R.id.passiveExpressionItemCounterView, R.id.dailyExercisesItemItemCounterView, R.id.threeStarsLessonsItemCounterView,
            R.id.scoredStarsItemCounterView, R.id.studentGroupMembersCounterView, R.id.allAtOnceActualCounterView, R.id.allAtOnceLargestCounterView,
            R.id.timeInAppItemCounterView})
    List<TextView> textViews;

    @ViewById
    protected TextView activeExpressionItemCounterView;
    @ViewById
    protected TextView passiveExpressionItemCounterView;
    @ViewById
    protected TextView dailyExercisesItemItemCounterView;
    @ViewById
    protected TextView threeStarsLessonsItemCounterView;
    @ViewById
    protected TextView scoredStarsItemCounterView;
    @ViewById
    protected TextView studentGroupMembersCounterView;
    @ViewById
    protected TextView allAtOnceActualCounterView;
    @ViewById
    protected TextView allAtOnceLargestCounterView;
    @ViewById
    protected TextView timeInAppItemCounterView;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected RelativeLayout content;
    @ViewById
    protected ShimmerLayout contentShimmer;

    /**
     * Width in pixels of the default display, recorded by init; it stays 0 until the views are
     * bound.
     */
    protected int displayWidth;

    /**
     * Runs only after the layout's views are bound, so contentShimmer is non-null here.
     */
    @AfterViews
    protected void init() {

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        // The shimmer fades in over 500 ms, and contentShimmer.startShimmerAnimation() runs only after that fade
        // finishes.
        AnimationHelper.alphaFadeInAnimation(contentShimmer, 500, new AnimationHelper.onAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                contentShimmer.startShimmerAnimation();
            }
        });
    }

    /**
     * Runs on the UI thread because it sets TextView text. When the profile has no results object
     * nothing changes and the old text stays; a null profile itself is not guarded. Each count is
     * shown through String.valueOf, so a count of 42 becomes the text 42.
     */
    @UiThread
    public void bindItemsWithValues(ProfileDTO profile) {

        if(profile.getMyResults() != null) {
            MyResultsDTO results = profile.getMyResults();
            activeExpressionItemCounterView.setText(String.valueOf(results.getActiveExpressionCount()));
            passiveExpressionItemCounterView.setText(String.valueOf(results.getPassiveExpressionCount()));
            dailyExercisesItemItemCounterView.setText(String.valueOf(results.getDailyChallengesLevel()));
            threeStarsLessonsItemCounterView.setText(String.valueOf(results.getPerfectLessonsCount()));
            scoredStarsItemCounterView.setText(String.valueOf(results.getCollectedStars()));
            studentGroupMembersCounterView.setText(String.valueOf(results.getStudentGroupCount()));
            allAtOnceActualCounterView.setText(String.valueOf(results.getCurrentStreakCount()));
            allAtOnceLargestCounterView.setText(String.valueOf(results.getLongestStreakCount()));
            timeInAppItemCounterView.setText(String.valueOf(results.getTimeInAppCount()));
            // Asks the whole root to re-measure, since new text of a different length can change
            // the counters' widths.
            root.requestLayout();
        }
    }

    /**
     * Makes the real content visible first and then fades the shimmer out over 800 ms, so the
     * counters show through as the placeholder disappears. The content's visibility before this
     * call comes from the layout.
     */
    public void hideShimmerContainer() {

        content.setVisibility(VISIBLE);
        AnimationHelper.alphaFadeOutAnimation(contentShimmer, 800);
    }
}

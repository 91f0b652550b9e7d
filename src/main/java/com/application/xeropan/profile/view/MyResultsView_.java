/*
 * Concrete subclass of MyResultsView that does its layout work. Each constructor registers the
 * instance for view-change callbacks. onFinishInflate inflates view_my_results into the view once
 * and then fires that callback. onViewChanged looks up every child view by id, fills the fields
 * and the textViews list, and finally runs the parent's init. The static build methods create an
 * instance and trigger inflation at once for use from code, and bindItemsWithValues is re-routed
 * so the parent's binding always runs as a task on the UI thread.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyResultsView_
    extends MyResultsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated twice when onFinishInflate is called both by build and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier. Only this view is registered on it, so notifyViewChanged reaches just
     * this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyResultsView_(Context context) {
        super(context);
        init_();
    }

    public MyResultsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyResultsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyResultsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code is not inflated from XML;
     * without this call every field would stay null.
     */
    public static MyResultsView build(Context context) {
        MyResultsView_ instance = new MyResultsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_my_results, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Briefly installs this instance's notifier as the current one, so
     * registerOnViewChangedListener attaches to it. It then restores whatever notifier was current
     * before, leaving that shared state as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MyResultsView build(Context context, AttributeSet attrs) {
        MyResultsView_ instance = new MyResultsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyResultsView_ instance = new MyResultsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyResultsView_ instance = new MyResultsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called once after inflation. Field lookups come first so that init and later bindings see
     * bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        activeExpressionItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.activeExpressionItemCounterView));
        passiveExpressionItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.passiveExpressionItemCounterView));
        dailyExercisesItemItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.dailyExercisesItemItemCounterView));
        threeStarsLessonsItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.threeStarsLessonsItemCounterView));
        scoredStarsItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.scoredStarsItemCounterView));
        studentGroupMembersCounterView = ((TextView) hasViews.internalFindViewById(R.id.studentGroupMembersCounterView));
        allAtOnceActualCounterView = ((TextView) hasViews.internalFindViewById(R.id.allAtOnceActualCounterView));
        allAtOnceLargestCounterView = ((TextView) hasViews.internalFindViewById(R.id.allAtOnceLargestCounterView));
        timeInAppItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.timeInAppItemCounterView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        content = ((RelativeLayout) hasViews.internalFindViewById(R.id.content));
        contentShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.contentShimmer));
        {
            // Looks the counters up again to build textViews, skipping any id that is not in the
            // layout. With all nine present, the list holds them in the id order.
            View view = hasViews.internalFindViewById(R.id.activeExpressionItemCounterView);
            View view1 = hasViews.internalFindViewById(R.id.passiveExpressionItemCounterView);
            View view2 = hasViews.internalFindViewById(R.id.dailyExercisesItemItemCounterView);
            View view3 = hasViews.internalFindViewById(R.id.threeStarsLessonsItemCounterView);
            View view4 = hasViews.internalFindViewById(R.id.scoredStarsItemCounterView);
            View view5 = hasViews.internalFindViewById(R.id.studentGroupMembersCounterView);
            View view6 = hasViews.internalFindViewById(R.id.allAtOnceActualCounterView);
            View view7 = hasViews.internalFindViewById(R.id.allAtOnceLargestCounterView);
            View view8 = hasViews.internalFindViewById(R.id.timeInAppItemCounterView);
            java.util.ArrayList<TextView> _viewsById = new java.util.ArrayList<TextView>();
            if (view!= null) {
                _viewsById.add(((TextView) view));
            }
            if (view1 != null) {
                _viewsById.add(((TextView) view1));
            }
            if (view2 != null) {
                _viewsById.add(((TextView) view2));
            }
            if (view3 != null) {
                _viewsById.add(((TextView) view3));
            }
            if (view4 != null) {
                _viewsById.add(((TextView) view4));
            }
            if (view5 != null) {
                _viewsById.add(((TextView) view5));
            }
            if (view6 != null) {
                _viewsById.add(((TextView) view6));
            }
            if (view7 != null) {
                _viewsById.add(((TextView) view7));
            }
            if (view8 != null) {
                _viewsById.add(((TextView) view8));
            }
            textViews = _viewsById;
        }
        // Runs the parent's setup last, after every field it touches has been assigned.
        init();
    }

    /**
     * Wraps the parent method in a Runnable that is posted through UiThreadExecutor with no delay
     * and an empty id. Callers on any thread can pass the profile; the captured profile is then
     * bound on the main thread.
     */
    @Override
    public void bindItemsWithValues(final ProfileDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyResultsView_.super.bindItemsWithValues(profile);
            }

        }
        , 0L);
    }

}

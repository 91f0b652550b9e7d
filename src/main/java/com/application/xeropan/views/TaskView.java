/*
 * Shows a list of daily challenge items in a RecyclerView that does not scroll, and forwards taps
 * on the info button to a MotivationalTaskInfoController along with an analytics event. Callers
 * may call bind before or after the views exist. bind always stores its arguments but builds the
 * adapter only once init has run after view injection, and init replays bind with whatever was
 * stored. playAnim starts the animation of the first three item views.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.MotivationalTaskRecyclerAdapter;
import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.DailyTaskDividerItemDecoration;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.presentation.MotivationalTaskInfoController;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_task)
public class TaskView extends RelativeLayout {

    private static final int INFO_DIALOG = 2001;

    @ViewById
    LinearLayout container;

    @ViewById
    RecyclerView taskRecyclerView;

    private List<DailyChallengeItemDTO> dailyChallengeItemDTOs;
    private MotivationalController controller;
    private MotivationalTaskInfoController motivationalTaskInfoController;
    private ActionController actionController;

    private MotivationalTaskRecyclerAdapter adapter;

    /**
     * Set by init; until then bind only records its arguments, because taskRecyclerView is not yet
     * assigned.
     */
    private boolean isAfterViews = false;

    public TaskView(Context context) {
        super(context);
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        // Replays any bind that arrived before the views were ready; if none did, all the
        // arguments are null and nothing is built.
        bind(dailyChallengeItemDTOs, controller, motivationalTaskInfoController, actionController);
    }

    public void bind(List<DailyChallengeItemDTO> dailyChallengeItemDTOs, MotivationalController controller, MotivationalTaskInfoController motivationalTaskInfoController, ActionController actionController) {

        this.dailyChallengeItemDTOs = dailyChallengeItemDTOs;
        this.controller = controller;
        this.motivationalTaskInfoController = motivationalTaskInfoController;
        this.actionController = actionController;

        if (!isAfterViews) return;

        // A null list leaves the RecyclerView without an adapter, while an empty list still gets
        // an adapter with no items.
        if (dailyChallengeItemDTOs != null) {
            adapter = new MotivationalTaskRecyclerAdapter(getContext(), controller, actionController);
            adapter.addAll(dailyChallengeItemDTOs);
            taskRecyclerView.setAdapter(adapter);
            taskRecyclerView.addItemDecoration(new DailyTaskDividerItemDecoration(getContext()));
            taskRecyclerView.setHasFixedSize(true);
            // Vertical scrolling is switched off, so the list never scrolls by itself.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Auto-measure is off together with setHasFixedSize, so the RecyclerView's size comes
            // from its own layout params rather than from its items.
            layoutManager.setAutoMeasureEnabled(false);
            taskRecyclerView.setLayoutManager(layoutManager);
        }
    }

    @Click(R.id.info)
    public void infoClick() {
        // Requires an earlier bind with a non-null info controller; before that the field is null.
        motivationalTaskInfoController.infoClicked();
        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.TASKS_INFO);
    }

    public void playAnim() {

        // Animates only when view holders exist for positions 0, 1 and 2; with fewer than three
        // items, or before layout, nothing plays. Each item view is cast to TaskItemView, so the
        // adapter must supply that type.
        if (taskRecyclerView.findViewHolderForAdapterPosition(0) != null && taskRecyclerView.findViewHolderForAdapterPosition(1) != null && taskRecyclerView.findViewHolderForAdapterPosition(2) != null) {
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(0).itemView).playAnim();
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(1).itemView).playAnim();
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(2).itemView).playAnim();
        }
    }
}

/*
 * Shows daily challenge items as task rows. Each row is bound with its DailyChallengeItemDTO and
 * the two controllers given to the constructor, which every row shares. Views are built from the
 * constructor's Context.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.views.TaskItemView;
import com.application.xeropan.views.TaskItemView_;
import com.application.xeropan.views.ViewWrapper;

public class MotivationalTaskRecyclerAdapter extends RecyclerViewAdapterBase<DailyChallengeItemDTO, TaskItemView> {

    private Context context;
    private MotivationalController controller;
    private ActionController actionController;

    public MotivationalTaskRecyclerAdapter(Context context, MotivationalController controller, ActionController actionController)
    {
        this.context = context;
        this.controller = controller;
        this.actionController = actionController;
    }


    @Override
    protected TaskItemView onCreateItemView(ViewGroup parent, int viewType) {
        TaskItemView taskItemView = TaskItemView_.build(context);
        return taskItemView;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TaskItemView> holder, int position) {
        TaskItemView taskItemView = holder.getView();
        // Every row gets the same controller instances, so actions from any task go through the
        // same two objects.
        taskItemView.bind(items.get(position), controller, actionController);
    }
}

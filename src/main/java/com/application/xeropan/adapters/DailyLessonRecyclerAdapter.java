/*
 * Shows string items as DailyLessonListItemView rows, drawing the first row at full size and the
 * others shrunk to 80%.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.views.DailyLessonListItemView;
import com.application.xeropan.views.DailyLessonListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DailyLessonRecyclerAdapter extends RecyclerViewAdapterBase<String, DailyLessonListItemView> {

    @RootContext
    Context context;

    /**
     * Cleared after the first bind of position 0, so only that one bind gets full scale.
     */
    boolean firstRun = true;

    @Override
    protected DailyLessonListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return DailyLessonListItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<DailyLessonListItemView> holder, int position) {
        final DailyLessonListItemView view = holder.getView();
        String item = items.get(position);

        // Once firstRun is cleared, position 0 is also scaled to 0.8 when it is rebound. The item
        // string is not passed to the view.
        if (firstRun && position == 0){
            view.setScaleX(1f);
            view.setScaleY(1f);
            firstRun = false;
        } else {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
        }
    }

}

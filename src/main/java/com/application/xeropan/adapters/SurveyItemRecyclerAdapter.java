/*
 * Shows survey options as rows. Only the last row receives the edit flag, and each position gets
 * its own view type, so a row's view is never reused at another position.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.SurveyOptionContainer;
import com.application.xeropan.views.SurveyOptionListItemView;
import com.application.xeropan.views.SurveyOptionListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SurveyItemRecyclerAdapter extends RecyclerViewAdapterBase<SurveyOptionContainer,SurveyOptionListItemView>{
    /**
     * Injected by AndroidAnnotations when the generated bean is created; the rows themselves use
     * the parent's context.
     */
    @RootContext
    Context context;
    private boolean isAvailableEdit;

    @Override
    protected SurveyOptionListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return SurveyOptionListItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SurveyOptionListItemView> holder, int position) {
        SurveyOptionListItemView view=holder.getView();
        SurveyOptionContainer container=items.get(position);
        // Only the final row, such as position 4 of 5, gets isAvailableEdit; all earlier rows are
        // bound with false.
        if(getItemCount()-1==position){
            view.bind(container,isAvailableEdit);
        }else {
            view.bind(container,false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setIsAvailableEdit(boolean isAvailableEdit) {
        this.isAvailableEdit = isAvailableEdit;
    }

    /**
     * Clears every option's checked state without notifying, so the rows show the change only
     * after a rebind.
     */
    public void setAllFalse(){
        for(SurveyOptionContainer container : items){
            container.setIsChecked(false);
        }
    }


    @Override
    public void onViewRecycled(ViewWrapper<SurveyOptionListItemView> holder) {
    }
}

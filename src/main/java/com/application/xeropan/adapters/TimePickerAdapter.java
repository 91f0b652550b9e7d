/*
 * Binds each string in the inherited list to a time picker number view built from the parent's
 * context, one view per list item.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.views.TimePickerNumberView;
import com.application.xeropan.views.TimePickerNumberView_;
import com.application.xeropan.views.ViewWrapper;

public class TimePickerAdapter extends RecyclerViewAdapterBase<String,TimePickerNumberView> {

    @Override
    protected TimePickerNumberView onCreateItemView(ViewGroup parent, int viewType) {
        return TimePickerNumberView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TimePickerNumberView> holder, int position) {
        TimePickerNumberView view=holder.getView();

        view.bind(getItem(position));
    }
}

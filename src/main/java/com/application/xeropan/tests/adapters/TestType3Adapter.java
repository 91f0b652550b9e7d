/*
 * Supplies the option views for a list of test options. Each getView call reuses the recycled view
 * or builds a new one, binds the option at that position, sizes and centres it, starts its entry
 * animation and records it in views. clearSavedViews empties that record and then drops it.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestType3ItemView;
import com.application.xeropan.tests.view.TestType3ItemView_;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;

public class TestType3Adapter extends ArrayAdapter<TestOptionsDTO> {


    /**
     * Instantiates a new Test type3 adapter.
     *
     * @param context the context
     */
    public TestType3Adapter(Context context) {
        super(context, R.layout.view_test_type_3_item);
    }

    /**
     * This list grows on every getView call, recycled views included, so one view can appear in it
     * more than once.
     */
    public ArrayList<View> views = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestType3ItemView view;

        if (convertView == null) {
            view = TestType3ItemView_.build(parent.getContext());
        } else {
            view = (TestType3ItemView) convertView;
        }

        view.bind(getItem(position));
        // The size comes from UiUtils screen dimensions. At 1080 by 1920 the item is 756 by 307
        // pixels, because the casts truncate 307.2.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(this.getContext()) * 0.7), (int) (UiUtils.getHeight(this.getContext()) * 0.16));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.requestLayout();
        view.animateIn();
        views.add(view);
        return view;
    }

    public void clearSavedViews(){
        if(views != null){
            views.clear();
            views = null;
        }
    }
}

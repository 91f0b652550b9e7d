/*
 * A test type 5 list row that shows a line of text inside a ripple view, with its views looked up
 * by id after its layout is inflated.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.test_type_5_list_item)
public class TestType5ListItem extends LinearLayout {
    @ViewById
    public AutofitTextView text;
    @ViewById
    public LinearLayout test5item;

    @ViewById
    public RippleView rippleView;

    public TestType5ListItem(Context context) {
        super(context);
    }

    public void bind(String txt){
        // The row is 5% of UiUtils.getHeight, so 1920 gives 96. This edits the existing layout
        // params, so test5item must already be bound.
        test5item.getLayoutParams().height = (int) (UiUtils.getHeight(getContext()) * 0.05) ;
        text.setText(txt);
    }
}

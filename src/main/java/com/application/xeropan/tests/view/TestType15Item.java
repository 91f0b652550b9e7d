package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

/**
 * An answer button of TestType15, with a ripple on tap. The item id is the answer slot it shows.
 */
public class TestType15Item extends RippleView {

    /**
     * 0 until setItemId is called.
     */
    int itemId;

    public TestType15Item(Context context) {
        super(context);
    }

    public TestType15Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType15Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}

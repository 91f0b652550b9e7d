/*
 * AutoResizeTextView that carries an integer item id through getItemId and setItemId. The id
 * starts at 0 until it is set.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.views.AutoResizeTextView;

public class TestType16Item extends AutoResizeTextView {

    int itemId;

    public TestType16Item(Context context) {
        super(context);


    }

    public TestType16Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TestType16Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType16Item(Context context, String text) {
        super(context);

    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}

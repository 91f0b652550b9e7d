/*
 * Plain RelativeLayout subclass with no added behavior; each constructor passes its arguments to
 * the matching RelativeLayout constructor, so the view can be created in code or inflated from
 * XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LessonCardView extends RelativeLayout {
    public LessonCardView(Context context) {
        super(context);
    }

    public LessonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LessonCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

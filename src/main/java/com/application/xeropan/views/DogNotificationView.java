/*
 * A notification badge view whose layout supplies an indicatorCounter text field; the class adds
 * no behavior beyond the four standard constructors.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dog_notification)
public class DogNotificationView extends RelativeLayout {

    /**
     * Filled in after inflation and null before it.
     */
    @ViewById
    TextView indicatorCounter;

    public DogNotificationView(Context context) {
        super(context);
    }

    public DogNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DogNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this constructor
     * can be called only on API 21 or later.
     */
    @TargetApi(21)
    public DogNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

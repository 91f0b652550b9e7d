/*
 * Shows one number string in a TextView inside a frame, with setters for its text and color and a
 * getter that returns the current text as a String.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_time_picker_number)
public class TimePickerNumberView extends FrameLayout {

    @ViewById
    TextView numberView;

    public TimePickerNumberView(Context context) {
        super(context);
    }

    public TimePickerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs after numberView is injected but does nothing, so bind and setTextColor must wait until
     * injection, before which numberView is null.
     */
    @AfterViews
    void init(){

    }

    public void bind(String num){
        numberView.setText(num);
    }

    public void setTextColor(int color){
        numberView.setTextColor(color);
    }

    public String getText(){
        // String.valueOf turns the displayed CharSequence into a String.
        return String.valueOf(numberView.getText());
    }
}

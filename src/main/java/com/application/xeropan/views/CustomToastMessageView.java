/*
 * Small frame that shows one text in its translatedWord view. bind keeps the text in a field and
 * writes it to the view only once the views are bound; init, run after binding, applies any text
 * stored earlier, so bind may be called before or after inflation.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_custom_toast_message)
public class CustomToastMessageView extends FrameLayout {

    /**
     * False until init runs; the four-argument constructor leaves it at the field default, which
     * is also false.
     */
    private boolean isAfterViews;

    @ViewById
    TextView translatedWord;

    private String text;


    public CustomToastMessageView(Context context) {
        super(context);
        isAfterViews = false;
    }

    public CustomToastMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isAfterViews = false;
    }

    public CustomToastMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isAfterViews = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomToastMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init(){
        isAfterViews = true;
        if (text != null) {
            bind(text);
        }
    }

    public void bind(String text){
        this.text = text;
        if (isAfterViews){
            translatedWord.setText(text);
        }
    }
}

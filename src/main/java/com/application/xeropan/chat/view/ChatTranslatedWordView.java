/*
 * Shows one translated word in a TextView. bind may be called before or after the views exist: it
 * always stores the text, and init applies the stored text once the views have been assigned, so
 * neither order loses it.
 */
package com.application.xeropan.chat.view;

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

@EViewGroup(R.layout.view_chat_translated_word)
public class ChatTranslatedWordView extends FrameLayout {

    @ViewById
    TextView translatedWord;

    private String text;
    /**
     * Stays false until init runs; it keeps bind from touching translatedWord while that field is
     * still null.
     */
    private boolean isAfterViews = false;

    public ChatTranslatedWordView(Context context) {
        super(context);
    }

    public ChatTranslatedWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTranslatedWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatTranslatedWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after inflation and applies whatever text bind stored, which is null if bind has not
     * been called yet.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        bind(text);
    }

    /**
     * Before init has run this only stores the text; afterwards it sets it at once.
     */
    public void bind(String text) {
        this.text = text;
        if (isAfterViews) {
            translatedWord.setText(text);
        }
    }

}

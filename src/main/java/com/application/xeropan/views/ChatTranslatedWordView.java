/*
 * Shows one translated word whose text is HTML markup. bind can be called before or after the
 * widgets exist: the text is always stored, and it is shown only once the views are ready. Text
 * bound earlier is applied when init runs.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_translated_word)
public class ChatTranslatedWordView extends FrameLayout {

    private String text;
    /**
     * False until init runs; while false, bind only stores the text because translatedWord may
     * still be null.
     */
    private boolean isAfterViews = false;

    @ViewById
    TextView translatedWord;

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

    @AfterViews
    void init() {
        isAfterViews = true;
        // Applies text that was bound before the widgets existed; if nothing was bound, the label
        // keeps its layout default.
        if (this.text != null) {
            bind(this.text);
        }
    }

    public void bind(String text) {
        this.text = text;
        if (isAfterViews) {
            // Html.fromHtml turns the markup into styled text, so tags in the text are rendered
            // rather than shown literally.
            translatedWord.setText(Html.fromHtml(text));
        }
    }
}

/*
 * Help-text item view: bind() stores the model and styles the row as selected (solid background,
 * white text) or not (dashed background, green text), rendering the text as HTML through
 * ToastHelper.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.utils.ToastHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_help_item)
public class ChatHelpItemView extends RelativeLayout {

    @ViewById
    RelativeLayout background;
    @ViewById
    TextView text;

    @Bean
    ToastHelper toastHelper;

    /**
     * The last model passed to bind().
     */
    private ChatHelpTextModel helpText;

    public ChatHelpItemView(Context context) {
        super(context);
    }

    public ChatHelpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatHelpItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Needs the injected views and toastHelper, which ChatHelpItemView_ supplies; a null value
     * fails at isSelected().
     */
    public void bind (ChatHelpTextModel value) {
        helpText = value;
        if (value.isSelected()) {
            background.setBackgroundResource(R.drawable.chat_help_selected_bg);
            text.setTextColor(getResources().getColor(R.color.white));
            // The style argument is chosen to match the text colour set on the line above.
            toastHelper.setTextViewHTML(text, value.getText(), getContext(), ToastHelper.SelectedTextStyle.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.chat_help_dashed_bg);
            text.setTextColor(getResources().getColor(R.color.chatGreenText));
            toastHelper.setTextViewHTML(text, value.getText(), getContext(), ToastHelper.SelectedTextStyle.GREEN);
        }
    }

    /**
     * Returns what the TextView shows after setTextViewHTML, which may differ from the model's raw
     * string.
     */
    public String getText() {
        return text.getText().toString();
    }
}

/*
 * Item view for choosing a chat bot: bind() fills the name from a string resource and picks an
 * image whose name joins the partner's title and an emotion suffix.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.model.ChatEmotion;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_bot_selector)
public class ChatBotSelectorItemView extends LinearLayout {

    @ViewById
    TextView name;

    @ViewById
    ImageView image;

    public ChatBotSelectorItemView(Context context) {
        super(context);
    }

    public ChatBotSelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBotSelectorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The views must be injected first, which ChatBotSelectorItemView_ does in onFinishInflate();
     * a null partner fails at name().
     */
    public void bind(ChatBotPartner botPartner) {
        // The resource key is "ChatBotPartner." plus the enum name, e.g. ChatBotPartner.BEGINNER.
        name.setText(UiUtils.getStringResName(getContext(), "ChatBotPartner." + botPartner.name()));

        // This is the default for partners not named in the checks below.
        ChatEmotion emotion = ChatEmotion.HAPPY;

        // The four pairs share no partner, so at most one branch changes the emotion.
        if(botPartner.equals(ChatBotPartner.BEGINNER) || botPartner.equals(ChatBotPartner.TOPIC_1_ALI)) {
            emotion = ChatEmotion.LAUGH;
        }
        if(botPartner.equals(ChatBotPartner.INTERMEDIATE) || botPartner.equals(ChatBotPartner.TOPIC_1_JAMES)) {
            emotion = ChatEmotion.VERY_HAPPY;
        }
        if(botPartner.equals(ChatBotPartner.ADVANCED) || botPartner.equals(ChatBotPartner.GRAMMAR_1_MAX)) {
            emotion = ChatEmotion.ANGRY;
        }
        if(botPartner.equals(ChatBotPartner.TOPIC_1_TOMJULY) || botPartner.equals(ChatBotPartner.TOPIC_1_QUEEN)) {
            emotion = ChatEmotion.SURPRISED;
        }


        // E.g. TOPIC_1_JAMES gives VERY_HAPPY, so the drawable name is its title followed by
        // VERY_HAPPY's image suffix.
        image.setImageResource(UiUtils.getDrawableResName(getContext(), botPartner.getTitle() + emotion.getImageSuffix()));
    }
}

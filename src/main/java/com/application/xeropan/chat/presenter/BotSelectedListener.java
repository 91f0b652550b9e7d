package com.application.xeropan.chat.presenter;

import com.application.xeropan.chat.model.ChatBotPartner;

/**
 * Told which chat bot was picked in the selector.
 */
public interface BotSelectedListener {

    void onBotSelected(ChatBotPartner partner);
}

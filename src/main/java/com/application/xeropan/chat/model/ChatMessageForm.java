/*
 * Gson writes each field under the key in its SerializedName, so renaming a field leaves the JSON
 * keys unchanged; the bot goes out as a nested object.
 */
package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a chat message sent to the chat server.
 */
public class ChatMessageForm {

    @SerializedName(value = "user_name")
    protected String userName;
    @SerializedName(value = "message")
    protected String message;
    @SerializedName(value = "bot")
    protected ChatBotPartner chatBotPartner;

    public ChatMessageForm(String userName, String message, ChatBotPartner chatBotPartner) {
        this.userName = userName;
        this.message = message;
        this.chatBotPartner = chatBotPartner;
    }
}

/*
 * Gson-mapped chat thread holding the local participant, the partner user, an optional chat-bot
 * partner and the message list. The summary fields come from the JSON keys last_message_text,
 * last_message_date, has_unread_message and message_count. The other fields are filled through the
 * constructor or setters.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatThreadDTO extends DTO {

    protected ChatMessagePartner me;
    protected UserDTO partner;
    /**
     * Starts as an empty list, so a thread made with the no-argument constructor can be read
     * without a null check. The four-argument constructor and setMessages replace it with the
     * given list, which may be null.
     */
    protected List<ChatMessage> messages = new ArrayList<>();
    protected ChatBotPartner chatBotPartner;
    @SerializedName(value = "last_message_text")
    protected String lastMessageText;
    @SerializedName(value = "last_message_date")
    protected Date lastMessageDate;
    @SerializedName(value = "has_unread_message")
    protected boolean hasUnreadMessage;
    @SerializedName(value = "message_count")
    protected int messageCount;

    public ChatThreadDTO() {
    }

    /**
     * Takes the list by reference, so later changes to the caller's list show up in the thread.
     * The summary fields keep their defaults: null, false and 0.
     */
    public ChatThreadDTO(ChatMessagePartner me, UserDTO partner, ChatBotPartner chatBotPartner, List<ChatMessage> messages) {
        this.me = me;
        this.partner = partner;
        this.messages = messages;
        this.chatBotPartner = chatBotPartner;
    }

    public ChatMessagePartner getMe() {
        return me;
    }

    public void setMe(ChatMessagePartner me) {
        this.me = me;
    }

    public UserDTO getPartner() {
        return partner;
    }

    public void setPartner(UserDTO partner) {
        this.partner = partner;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public Date getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public void setHasUnreadMessage(boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public ChatBotPartner getChatBotPartner() {
        return chatBotPartner;
    }

    public void setChatBotPartner(ChatBotPartner chatBotPartner) {
        this.chatBotPartner = chatBotPartner;
    }
}

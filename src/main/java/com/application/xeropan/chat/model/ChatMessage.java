/*
 * Contract for a displayable chat message: timestamp, text, status and sender, plus a list of
 * grouped messages and flags for pending and picture messages. Messages are Comparable, so lists
 * of them can be sorted.
 */
package com.application.xeropan.chat.model;

import java.util.Date;
import java.util.List;

public interface ChatMessage extends Comparable<ChatMessage> {

    Date getTimestamp();

    void setMessage(String message);

    void setStatus(ChatMessageStatus status);

    void setPendingMessage(boolean isPendingMessage);

    boolean isPendingMessage();

    void setBotWritingSpeed(int botWritingSpeed);

    int getBotWritingSpeed();

    String getMessage();

    ChatMessageStatus getStatus();

    int getSenderId();

    List<ChatMessage> getGroupedMessages();

    void addNewMessage(ChatMessage newMessage);

    ChatMessage findLastTimestamp();

    boolean isPartnerMessage(int authUserId);

    void setPictureMessage(boolean isPictureMessage);

    boolean isPictureMessage();
}

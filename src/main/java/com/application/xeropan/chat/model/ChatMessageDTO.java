/*
 * Gson-mapped chat message that implements ChatMessage. The JSON keys message, sender_id,
 * receiver_id, now, emotion and helpTexts fill the annotated fields, and the other fields keep
 * their initial values unless set in code. A message can hold other messages in groupedMessages,
 * with the most recently added first, and findLastTimestamp scans that group for the latest time.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageDTO extends DTO implements ChatMessage {

    @SerializedName(value = "message")
    protected String messageText;
    /**
     * Defaults to READ, so a message built by the no-argument constructor counts as read unless
     * something sets it otherwise.
     */
    protected ChatMessageStatus status = ChatMessageStatus.READ;
    @SerializedName(value = "sender_id")
    protected int senderId;
    @SerializedName(value = "receiver_id")
    protected int receiverId;
    @SerializedName(value = "now")
    protected Date timestamp;
    @SerializedName(value = "emotion")
    protected ChatEmotion emotion;
    protected int progress;
    protected String userName;
    /**
     * Starts empty rather than null, so addNewMessage and findLastTimestamp work on a freshly
     * constructed message.
     */
    protected List<ChatMessage> groupedMessages = new ArrayList<>();
    protected boolean hasHelpText = false;
    protected boolean needPulse = false;
    protected boolean isPendingMessage = false;
    protected boolean isPictureMessage = false;
    protected int botWritingSpeed = 0;
    @SerializedName(value = "helpTexts")
    protected List<String> helpTexts;

    public ChatMessageDTO() {
    }

    @Override
    public boolean isPendingMessage() {
        return isPendingMessage;
    }

    @Override
    public void setPendingMessage(boolean isPendingMessage) {
        this.isPendingMessage = isPendingMessage;
    }

    @Override
    public void setBotWritingSpeed(int botWritingSpeed) {
        // Values at or below 1000 become 1000, so once this is called the stored speed is never
        // under 1000: 500 gives 1000, and 1500 stays 1500. The field starts at 0 until then.
        this.botWritingSpeed = botWritingSpeed <= 1000 ? 1000 : botWritingSpeed;
    }

    @Override
    public int getBotWritingSpeed() {
        return botWritingSpeed;
    }

    public List<String> getHelpTexts() {
        return helpTexts;
    }

    public void setHelpTexts(List<String> helpTexts) {
        this.helpTexts = helpTexts;
    }

    /**
     * Copies text, status, sender, receiver, timestamp, emotion, progress, the pending flag and
     * help texts. The grouped list and the help text list are the same objects as the source's, so
     * adding to one message's group also changes the other's. Fields not named here keep their
     * initial values.
     */
    public ChatMessageDTO(ChatMessageDTO message) {
        this.messageText = message.getMessageText();
        this.status = message.getStatus();
        this.senderId = message.getSenderId();
        this.receiverId = message.getReceiverId();
        this.timestamp = message.getTimestamp();
        this.emotion = message.getEmotion();
        this.progress = message.getProgress();
        this.isPendingMessage = message.isPendingMessage();
        this.groupedMessages = message.getGroupedMessages();
        this.helpTexts = message.getHelpTexts();

    }

    /**
     * Only these five fields are set; everything else keeps its initial value.
     */
    public ChatMessageDTO(String messageText, ChatMessageStatus status, int senderId, int receiverId, Date timestamp) {
        this.messageText = messageText;
        this.status = status;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setStatus(ChatMessageStatus status) {
        this.status = status;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getMessage() {
        return getMessageText();
    }

    @Override
    public void setPictureMessage(boolean isPictureMessage) {
        this.isPictureMessage = isPictureMessage;
    }

    @Override
    public boolean isPictureMessage() {
        return isPictureMessage;
    }

    @Override
    public void setMessage(String message) {
        setMessageText(message);
    }

    @Override
    public ChatMessageStatus getStatus() {
        return status;
    }

    @Override
    public boolean isPartnerMessage(int authUserId) {
        // True whenever the sender differs from the given user id, so any other sender counts as
        // the partner.
        return getSenderId() != authUserId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public ChatEmotion getEmotion() {
        return emotion;
    }

    public void setEmotion(ChatEmotion emotion) {
        this.emotion = emotion;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public List<ChatMessage> getGroupedMessages() {
        return groupedMessages;
    }

    public void setGroupedMessages(List<ChatMessage> grouppedMessages) {
        this.groupedMessages = grouppedMessages;
    }

    @Override
    public void addNewMessage(ChatMessage newMessage) {
        // Inserts at index 0, so the most recently added message comes first in the group.
        this.groupedMessages.add(0, newMessage);
    }

    public boolean isHasHelpText() {
        return hasHelpText;
    }

    public void setHasHelpText(boolean hasHelpText) {
        this.hasHelpText = hasHelpText;
    }

    @Override
    public int compareTo(ChatMessage chatMessage) {
        // Sorts in ascending order by timestamp; a null timestamp on either side throws
        // NullPointerException.
        return getTimestamp().compareTo(chatMessage.getTimestamp());
    }

    public boolean isNeedPulse() {
        return needPulse;
    }

    public void setNeedPulse(boolean needPulse) {
        this.needPulse = needPulse;
    }

    @Override
    public ChatMessage findLastTimestamp() {
        // Starts from this message, so an empty group returns this. Only a strictly later time
        // replaces the current pick, so on a tie the message seen first wins: with this at 10:00
        // and a group of 10:05, 10:05, the first 10:05 entry is returned.
        ChatMessage lastTimestamp = this;
        for (ChatMessage message : groupedMessages) {
            if (message.getTimestamp().after(lastTimestamp.getTimestamp())) {
                lastTimestamp = message;
            }
        }
        return lastTimestamp;
    }

}

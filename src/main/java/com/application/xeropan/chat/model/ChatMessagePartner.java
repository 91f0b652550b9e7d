package com.application.xeropan.chat.model;

/**
 * One side of a chat thread; messages are told apart by the partner's id.
 */
public interface ChatMessagePartner {

    int getId();

    String getName();

    String getProfileImageUrl();
}

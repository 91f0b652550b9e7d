package com.application.xeropan.chat.presenter;

/**
 * Marks the screen that runs a chat conversation.
 */
public interface ChatPresenter {
}

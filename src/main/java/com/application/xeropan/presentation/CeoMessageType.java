/*
 * Six message kinds; the file holds only the constant names.
 */
package com.application.xeropan.presentation;

public enum CeoMessageType {
    SIMPLE_MESSAGE,
    RATE_MESSAGE,
    STORE_MESSAGE,
    INVITE_MESSAGE,
    PUSH_MESSAGE,
    SKIP_DAILY_CHALLENGES
}

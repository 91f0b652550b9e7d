package com.application.xeropan.utils;

import android.content.Intent;

/**
 * Builds the intents for sending a message through another app.
 */
public class MessageHelper {

    public static Intent buildTextMessageIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}

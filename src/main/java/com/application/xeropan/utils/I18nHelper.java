package com.application.xeropan.utils;

import android.content.Context;
import android.text.BidiFormatter;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Prepares texts from the server for the app's language, whichever way it is written.
 */
@EBean
public class I18nHelper {

    @RootContext
    Context context;

    /**
     * The text wrapped in direction marks for the current locale, so a text written the other way
     * (e.g. an English word in a right-to-left language) is still laid out correctly.
     */
    public String makeTextBidirectional(String text) {
        if (text == null) return null;
        return BidiFormatter.getInstance(context.getResources().getConfiguration().locale).unicodeWrap(text);
    }
}

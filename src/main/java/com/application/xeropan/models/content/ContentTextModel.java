package com.application.xeropan.models.content;

import com.google.gson.annotations.SerializedName;

/**
 * A text part of a lesson's content: title, HTML text and short description.
 */
public class ContentTextModel extends ContentModel {

    private String title;
    private String text;

    @SerializedName(value = "short_description")
    private String shortDescription;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}

package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

/**
 * A marked area of a test image, from its start corner to its end corner in image pixels, with its
 * text.
 */
public class TestGraphicalOptionsDTO extends DTO {

    private String text;

    @SerializedName(value = "start_x")
    private int startX;

    @SerializedName(value = "start_y")
    private int startY;

    @SerializedName(value = "end_x")
    private int endX;

    @SerializedName(value = "end_y")
    private int endY;

    public String getText() {
        return text;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}

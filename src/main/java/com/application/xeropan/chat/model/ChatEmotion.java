/*
 * Emotions a chat message can carry, each tied to an image suffix string and a dominant color
 * string in #RRGGBB form. The @SerializedName values let Gson map lowercase JSON values such as
 * "very_happy" onto the constants.
 */
package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

public enum ChatEmotion {

    @SerializedName(value = "very_happy")
    VERY_HAPPY("_header_very_happy", DominantColor.VERY_HAPPY_COLOR),
    @SerializedName(value = "happy")
    HAPPY("_header_happy", DominantColor.HAPPY_COLOR),
    @SerializedName(value = "sad")
    SAD("_header_sad", DominantColor.SAD_COLOR),
    @SerializedName(value = "angry")
    ANGRY("_header_angry", DominantColor.ANGRY_COLOR),
    @SerializedName(value = "surprised")
    SURPRISED("_header_surprised", DominantColor.SURPRISED_COLOR),
    @SerializedName(value = "very_angry")
    VERY_ANGRY("_header_very_angry", DominantColor.VERY_ANGRY_COLOR),
    @SerializedName(value = "laugh")
    LAUGH("_header_laugh", DominantColor.LAUGH_COLOR);


    /**
     * Both fields are set once by the constructor, and no method here changes them.
     */
    protected String imageSuffix;
    protected String imageDominantColor;

    public String getImageSuffix() {
        return imageSuffix;
    }

    public String getImageDominantColor() {
        return imageDominantColor;
    }

    ChatEmotion(String imageSuffix, String imageDominantColor) {
        this.imageSuffix = imageSuffix;
        this.imageDominantColor = imageDominantColor;
    }

    /**
     * Holds the color constants. Though private, they can be read from the enum constant arguments
     * because both are nested inside ChatEmotion.
     */
    public class DominantColor {
        private final static String VERY_HAPPY_COLOR = "#bfb67c";
        private final static String HAPPY_COLOR = "#7da6b8";
        private final static String SAD_COLOR = "#aea296";
        private final static String ANGRY_COLOR = "#ba8e80";
        private final static String SURPRISED_COLOR = "#8c8d8f";
        private final static String VERY_ANGRY_COLOR = "#ab7c81";
        private final static String LAUGH_COLOR = "#9886a2";
    }
}

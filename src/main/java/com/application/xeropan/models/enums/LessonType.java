/*
 * Lists the lesson kinds. Gson reads them from JSON through the @SerializedName strings, while
 * getValue() returns a separate string stored in each constant.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum LessonType {

    @SerializedName(value = "lesson")
    LESSON("lesson"),

    /**
     * Only here do the JSON name and the value differ: "daily_english" deserializes to DAILY, but
     * getValue() returns "daily", so the two strings cannot stand in for each other.
     */
    @SerializedName(value =  "daily_english")
    DAILY("daily"),

    @SerializedName(value =  "overall_lesson")
    OVERALL_LESSON("overall_lesson"),

    @SerializedName(value =  "grammar_overall_lesson")
    GRAMMAR_OVERALL_LESSON("grammar_overall_lesson"),

    @SerializedName(value =  "monster")
    MONSTER("monster"),

    @SerializedName(value =  "grammar")
    GRAMMAR("grammar"),

    @SerializedName(value =  "lesson_expression_exercise")
    LESSON_EXPRESSION_EXERCISE("lesson_expression_exercise"),

    @SerializedName(value =  "expression_exercise")
    EXPRESSION_EXERCISE("expression_exercise"),

    @SerializedName(value =  "exercise")
    EXERCISE("exercise"),

    @SerializedName(value =  "practice_lesson")
    PRACTICE_LESSON("practice_lesson");

    private final String value;

    private LessonType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Lists three thematic kinds; the @SerializedName string Gson reads from JSON matches each
 * constant's getValue() string.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ThematicType {
    @SerializedName(value = "lesson")
    LESSON("lesson"),

    @SerializedName(value =  "monster_1")
    MONSTER_1("monster_1"),

    @SerializedName(value =  "monster_2")
    MONSTER_2("monster_2");

    private final String value;

    private ThematicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

/**
 * A survey answer is either the index of a listed option or a typed comment.
 */
public enum SurveyType {
    @SerializedName(value = "option") OPTION,
    @SerializedName(value = "comment") COMMENT
}

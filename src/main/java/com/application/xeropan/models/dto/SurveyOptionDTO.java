package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.SurveyType;

/**
 * The answer to one survey question: the index of the chosen option, or the comment typed in.
 */
public class SurveyOptionDTO extends DTO {

    private String key;
    private SurveyType type;
    private Object value;

    public SurveyOptionDTO(String key, SurveyType type, Object value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public SurveyType getType() {
        return type;
    }

    /**
     * The index of the chosen option; only for an OPTION answer.
     */
    public int getOption() {
        return ((Number) value).intValue();
    }

    /**
     * The typed comment; only for a COMMENT answer.
     */
    public String getComment() {
        return (String) value;
    }
}

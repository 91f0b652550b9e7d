package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The body of a request for the grammar lessons with the given ids.
 */
public class GrammarsByIdRequestDTO extends DTO {

    @SerializedName(value = "lesson_ids")
    private List<Integer> lessonIds;

    public GrammarsByIdRequestDTO(List<Integer> lessonIds) {
        this.lessonIds = lessonIds;
    }
}

/*
 * Wraps the chosen survey options that travel under the JSON key survey_answers. The no-argument
 * constructor, used by Gson, leaves the list null until it is set. The other constructor stores
 * the given list as it is.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyDTO extends DTO {
    @SerializedName(value = "survey_answers")
    List<SurveyOptionDTO> surveyAnswers;

    public SurveyDTO() {
    }

    public SurveyDTO(List<SurveyOptionDTO> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }

    public List<SurveyOptionDTO> getSurveyAnswers() {
        return surveyAnswers;
    }

    public void setSurveyAnswers(List<SurveyOptionDTO> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }
}

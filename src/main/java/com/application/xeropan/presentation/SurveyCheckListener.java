package com.application.xeropan.presentation;

import com.application.xeropan.models.dto.SurveyOptionDTO;

/**
 * Receives the answer chosen for a survey question.
 */
public interface SurveyCheckListener {
    void checkItem(String questionKey, SurveyOptionDTO checkedOption);
}

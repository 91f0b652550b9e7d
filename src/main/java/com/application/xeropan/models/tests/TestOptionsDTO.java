package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;

/**
 * One option of a test: its order, text, whether it is correct, and its expression and audio.
 */
public class TestOptionsDTO extends DTO {

    private int order;
    private String text;
    private boolean correct;
    private ExpressionDTO expression;
    private AssetDTO audio;

    public int getOrder() {
        return order;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public AssetDTO getAudio() {
        return audio;
    }
}

package com.application.xeropan.models;

import com.application.xeropan.models.dto.ExpressionDTO;
import java.util.List;

/**
 * The words part of a lesson evaluation: active and passive word counts, the vocabulary level and
 * the lesson's expressions.
 */
public class LearnedWordsVM {

    private int active;
    private int passive;
    private int vocabularyLevel;
    private List<ExpressionDTO> expressions;

    public LearnedWordsVM(int active, int passive, int vocabularyLevel, List<ExpressionDTO> expressions) {
        this.active = active;
        this.passive = passive;
        this.vocabularyLevel = vocabularyLevel;
        this.expressions = expressions;
    }

    public int getActive() {
        return active;
    }

    public int getPassive() {
        return passive;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }
}

/*
 * Pairs one expression with the mode in which a test shows it.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.ExpressionDTO;

public class TestType12Model {

    /**
     * The trailing comments record each constant's ordinal, so reordering the constants changes
     * what ordinal() returns for them.
     */
    public enum Mode {
        IMAGE, // 0
        EXPRESSION, // 1
        TRANSLATION // 2
    }

    protected ExpressionDTO expression;
    protected Mode mode;

    public TestType12Model(ExpressionDTO expression, Mode mode) {
        this.expression = expression;
        this.mode = mode;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public void setExpression(ExpressionDTO expression) {
        this.expression = expression;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}

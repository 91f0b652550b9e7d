/*
 * Mutable holder for the outcome of one answered test: the test id, the expression id, the pass
 * flag and the kind of test. LessonResult reads it to fill either its test map or its expression
 * lists.
 */
package com.application.xeropan.models.tests;

public class TestResultModel {

    public enum TestType {
        WORD_TEST,
        LESSON_TEST
    }

    /**
     * No constructor sets these fields, so the ids stay 0, result stays false and type stays null
     * until the setters are called.
     */
    int testId;
    int expressionId;
    boolean result;
    TestType type;

    public TestType getType() {
        return type;
    }

    public void setType(TestType type) {
        this.type = type;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public boolean isResult() {
        return result;
    }

    public void setExpressionId(int expressionId) {
        this.expressionId = expressionId;
    }

    public int getExpressionId() {
        return expressionId;
    }

    @Override
    public String toString() {
        return "TestResultModel{" +
                "testId=" + testId +
                ", expressionId=" + expressionId +
                ", result=" + result +
                ", type=" + type +
                '}';
    }
}

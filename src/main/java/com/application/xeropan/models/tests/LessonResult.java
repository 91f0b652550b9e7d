/*
 * Collects one lesson's outcomes for sending or scoring, with field names mapped to snake_case
 * JSON keys through Gson. Test outcomes are kept as a map from test id to pass flag, and
 * expression outcomes are split into success and failure lists inside an ExpressionResultDTO. Each
 * TestResultModel is fed in through addTestResult or addExpressionResult, and getMaxPoints and
 * getCollectedPoints then score what was gathered. The add and scoring methods need both
 * containers to be non-null, which the no-arg constructor ensures.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.ExpressionResultDTO;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LessonResult {

    @SerializedName(value = "test_results")
    HashMap<Integer, Boolean> testResults;

    @SerializedName(value = "expression_results")
    ExpressionResultDTO expressionResults;

    @SerializedName(value = "expression_tag_id")
    Integer expressionTagId;

    public LessonResult() {
        // A LinkedHashMap keeps test results in the order they were added, so serialized output
        // follows answer order; it fits the HashMap field because it extends HashMap.
        this.testResults = new LinkedHashMap<>();
        this.expressionResults = new ExpressionResultDTO();
    }

    /**
     * Stores the given references as they are and leaves expressionTagId null; passing null for
     * either argument makes the add and points methods throw NullPointerException.
     */
    public LessonResult(HashMap<Integer, Boolean> testResults, ExpressionResultDTO expressionResults) {
        this.testResults = testResults;
        this.expressionResults = expressionResults;
    }

    public HashMap<Integer, Boolean> getTestResults() {
        return testResults;
    }

    public void setTestResults(HashMap<Integer, Boolean> testResults) {
        this.testResults = testResults;
    }

    public ExpressionResultDTO getExpressionResults() {
        return expressionResults;
    }

    public void setExpressionResults(ExpressionResultDTO expressionResults) {
        this.expressionResults = expressionResults;
    }

    public Integer getExpressionTagId() {
        return expressionTagId;
    }

    public void setExpressionTagId(Integer expressionTagId) {
        this.expressionTagId = expressionTagId;
    }

    public void addTestResult(TestResultModel result) {
        // Keyed by test id, so a second result for the same test overwrites the first and counts
        // only once toward the points.
        testResults.put(result.getTestId(), result.isResult());
    }

    public void addExpressionResult(TestResultModel result) {
        // Only the expression id and pass flag are used here; the test id and type are ignored.
        if (result.isResult()) {
            expressionResults.addSuccessExpression(result.getExpressionId());
        } else {
            expressionResults.addFailureExpression(result.getExpressionId());
        }
    }

    public int getMaxPoints() {
        // One point per distinct test id, plus whatever the expression DTO's size() reports.
        return testResults.size() + expressionResults.size();
    }

    public int getCollectedPoints() {
        int testResultsPoints = 0;
        for (HashMap.Entry<Integer, Boolean> testResult : testResults.entrySet()) {
            // Counts the true values, e.g. {1:true, 2:false, 3:true} gives 2, to which the
            // success-expression count is added.
            testResultsPoints = testResult.getValue() ? (testResultsPoints + 1) : testResultsPoints;
        }

        return expressionResults.successExpressionSize() + testResultsPoints;
    }

    @Override
    public String toString() {
        return "LessonResult{" +
                "testResults=" + testResults +
                ", expression_results:{" +
                "success:" + Arrays.toString(expressionResults.getSuccessExpression().toArray()) +
                ",failure:" + Arrays.toString(expressionResults.getFailureExpression().toArray()) +
                "}}";
    }
}

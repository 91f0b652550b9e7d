/*
 * Gathers expression ids into two lists, success and failure, both starting empty. It does not
 * extend DTO, so it has no id or errors.
 */
package com.application.xeropan.models.dto;

import java.util.ArrayList;
import java.util.List;

public class ExpressionResultDTO {
    /**
     * The accessor names use "Expression" (for example getSuccessExpression), but they read and
     * write this list.
     */
    List<Integer> success = new ArrayList<>();
    List<Integer> failure = new ArrayList<>();

    /**
     * Replaces the whole list; later addFailureExpression calls add to the list passed in here.
     */
    public void setFailureExpression(List<Integer> failure) {
        this.failure = failure;
    }

    public List<Integer> getFailureExpression() {
        return failure;
    }


    public void setSuccessExpression(List<Integer> success) {
        this.success = success;
    }

    public List<Integer> getSuccessExpression() {
        return success;
    }

    public void addSuccessExpression(int expressionId){
        success.add(expressionId);
    }

    public void addFailureExpression(int expressionId){
        failure.add(expressionId);
    }

    /**
     * Count of both lists together: 4 successes and 1 failure give 5. The same id may appear in
     * both lists and is counted twice.
     */
    public int size(){
        return success.size()+failure.size();
    }

    public int successExpressionSize(){
        return success.size();
    }


}

/*
 * Links an expression to another expression: a reference string, the id of the referenced
 * expression, and that expression's source text. Gson maps the two snake_case keys, and reference
 * uses its field name.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ExpressionReferencesDTO extends DTO {
    private String reference;
    /**
     * An int, so it stays 0 when the JSON has no referenced_expression_id.
     */
    @SerializedName( value = "referenced_expression_id")
    private int referencedExpressionId;
    @SerializedName( value = "referenced_expression_source")
    private String referencedExpressionSource;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public int getReferencedExpressionId() {
        return referencedExpressionId;
    }

    public void setReferencedExpressionId(int referencedExpressionId) {
        this.referencedExpressionId = referencedExpressionId;
    }

    public String getReferencedExpressionSource() {
        return referencedExpressionSource;
    }

    public void setReferencedExpressionSource(String referencedExpressionSource) {
        this.referencedExpressionSource = referencedExpressionSource;
    }
}

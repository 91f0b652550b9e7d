/*
 * Holds the expression-learner overview: the expression categories, a pricing object and a total
 * expression count. Only allExpressionCount has a renamed JSON key.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressionLearnerDTO extends DTO {

    private List<ExpressionCategoryDTO> categories;
    private PricingDTO pricing;
    /**
     * Comes from all_expression_count and is separate from the category list; the class never adds
     * up the categories.
     */
    @SerializedName(value = "all_expression_count")
    private int allExpressionCount;

    public List<ExpressionCategoryDTO> getCategories() {
        return categories;
    }

    public void setCategories(List<ExpressionCategoryDTO> categories) {
        this.categories = categories;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public int getAllExpressionCount() {
        return allExpressionCount;
    }

    public void setAllExpressionCount(int allExpressionCount) {
        this.allExpressionCount = allExpressionCount;
    }
}

package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * An expression category with one page of its expressions (next is empty on the last page), its
 * word counts, its price and payment status. It is Serializable through DTO, so it can be passed as
 * an extra.
 */
public class ExpressionCategoryDTO extends DTO {

    private String name;
    private String icon;
    private List<ExpressionDTO> expressions;
    private String next;

    @SerializedName(value = "active_count")
    private int activeCount;

    @SerializedName(value = "passive_count")
    private int passiveCount;

    @SerializedName(value = "expressions_count")
    private int expressionsCount;

    @SerializedName(value = "all_expressions_count")
    private int allExpressionsCount;

    private PricingDTO pricing;

    @SerializedName(value = "payment_status")
    private PaymentStatus paymentStatus;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public String getNext() {
        return next;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getPassiveCount() {
        return passiveCount;
    }

    public int getExpressionsCount() {
        return expressionsCount;
    }

    public int getAllExpressionsCount() {
        return allExpressionsCount;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }
}

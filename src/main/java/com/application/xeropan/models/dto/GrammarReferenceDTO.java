package com.application.xeropan.models.dto;

import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.google.gson.annotations.SerializedName;

/**
 * A grammar lesson referenced from a lesson: its name, price, lesson id and whether it is unlocked.
 */
public class GrammarReferenceDTO extends DTO implements CrossReferenceItemVM {

    private String name;
    private PricingDTO pricing;

    @SerializedName(value = "lesson_id")
    private int lessonId;

    private boolean unlocked;

    public String getName() {
        return name;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public int getLessonId() {
        return lessonId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}

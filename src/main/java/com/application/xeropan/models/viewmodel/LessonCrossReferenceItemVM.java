/*
 * Implements CrossReferenceItemVM for a lesson entry by storing a name, its pricing and an
 * unlocked flag.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.models.dto.PricingDTO;

public class LessonCrossReferenceItemVM implements CrossReferenceItemVM {

    private String name;
    private PricingDTO pricing;
    private boolean isUnlocked;

    /**
     * Leaves name and pricing null and the unlocked flag false until the setters are called.
     */
    public LessonCrossReferenceItemVM(){

    }

    public LessonCrossReferenceItemVM(String name, PricingDTO pricingDTO, boolean isUnlocked){
        this.name = name;
        this.pricing = pricingDTO;
        this.isUnlocked = isUnlocked;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PricingDTO getPricing() {
        return pricing;
    }

    /**
     * Returns the constant 0, because this class stores no lesson id.
     */
    @Override
    public int getLessonId() {
        return 0;
    }

    @Override
    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This setter and setUnlocked write the same field, so either name can be used.
     */
    public void setIsUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }
}

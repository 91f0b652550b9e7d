package com.application.xeropan.models.viewmodel;

import com.application.xeropan.models.dto.PricingDTO;

/**
 * A lesson referenced from an evaluation: its name, price, lesson id and whether it is unlocked.
 */
public interface CrossReferenceItemVM {
    String getName();
    PricingDTO getPricing();
    int getLessonId();
    boolean isUnlocked();
}

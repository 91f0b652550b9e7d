/*
 * Two callbacks: one receives a coin sum, the other closes the login recommendation.
 */
package com.application.xeropan.presentation;

public interface LoginRecommendationController {
    void updateCoin(int sumCoin);
    void closeLoginRecommendation();
}

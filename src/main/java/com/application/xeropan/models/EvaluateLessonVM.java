/*
 * Holds the outcome numbers of a lesson (stars, maximum and achieved points, coins and level-point
 * increase) plus two flags, with a getter and setter for each and no calculation.
 */
package com.application.xeropan.models;

public class EvaluateLessonVM {

    /**
     * The number fields are boxed Integers, so any of them can be null, and a caller unboxing a
     * null into an int gets a NullPointerException.
     */
    private Integer starNumber;
    /**
     * Nothing here relates maxPoints to achievedPoints or starNumber; the star count is stored as
     * passed, not derived from points.
     */
    private Integer maxPoints;
    private Integer achievedPoints;
    private Integer achievedCoins;
    private Integer levelPointsIncreased;
    private boolean isLevelUpRankUpCert;
    private boolean minimumLevelReached;

    /**
     * Leaves isLevelUpRankUpCert and minimumLevelReached false; the seven-argument form sets them.
     */
    public EvaluateLessonVM(Integer starNumber, Integer maxPoints, Integer achievedPoints, Integer achievedCoins, Integer levelPointsIncreased) {
        this.starNumber = starNumber;
        this.maxPoints = maxPoints;
        this.achievedPoints = achievedPoints;
        this.achievedCoins = achievedCoins;
        this.levelPointsIncreased = levelPointsIncreased;
    }

    /**
     * All five numbers are stored unchecked, so achievedPoints above maxPoints, or negative
     * values, are kept as given.
     */
    public EvaluateLessonVM(Integer starNumber, Integer maxPoints, Integer achievedPoints, Integer achievedCoins, Integer levelPointsIncreased, boolean isLevelUpRankUpCert, boolean minimumLevelReached) {
        this.starNumber = starNumber;
        this.maxPoints = maxPoints;
        this.achievedPoints = achievedPoints;
        this.achievedCoins = achievedCoins;
        this.levelPointsIncreased = levelPointsIncreased;
        this.isLevelUpRankUpCert = isLevelUpRankUpCert;
        this.minimumLevelReached = minimumLevelReached;
    }

    public Integer getStarNumber() {
        return starNumber;
    }

    public void setStarNumber(Integer starNumber) {
        this.starNumber = starNumber;
    }

    public Integer getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(Integer maxPoints) {
        this.maxPoints = maxPoints;
    }

    public Integer getAchievedPoints() {
        return achievedPoints;
    }

    public void setAchievedPoints(Integer achievedPoints) {
        this.achievedPoints = achievedPoints;
    }

    public Integer getAchievedCoins() {
        return achievedCoins;
    }

    public void setAchievedCoins(Integer achievedCoins) {
        this.achievedCoins = achievedCoins;
    }

    public Integer getLevelPointsIncreased() {
        return levelPointsIncreased;
    }

    public void setLevelPointsIncreased(Integer levelPointsIncreased) {
        this.levelPointsIncreased = levelPointsIncreased;
    }

    /**
     * Returns false when the five-argument constructor was used and no setter has run since.
     */
    public boolean isLevelUpRankUpCert() {
        return isLevelUpRankUpCert;
    }

    public void setLevelUpRankUpCert(boolean levelUpRankUpCert) {
        isLevelUpRankUpCert = levelUpRankUpCert;
    }

    public boolean isMinimumLevelReached() {
        return minimumLevelReached;
    }

    public void setMinimumLevelReached(boolean minimumLevelReached) {
        this.minimumLevelReached = minimumLevelReached;
    }
}

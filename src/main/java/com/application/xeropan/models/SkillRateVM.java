/*
 * Pairs an achieved point count with a maximum, plus a flag for whether to show them as a single
 * number. The values are stored exactly as given.
 */
package com.application.xeropan.models;

public class SkillRateVM {
    private int achievedPoint;
    private int maxPoint;
    /**
     * The getter is isSingleNumber, but the setter is named setIsSingleNumber, so tools that match
     * accessors by name may not pair them.
     */
    private boolean isSingleNumber;

    public SkillRateVM(int achievedPoint, int maxPoint, boolean isSingleNumber) {
        this.achievedPoint = achievedPoint;
        this.maxPoint = maxPoint;
        this.isSingleNumber = isSingleNumber;
    }

    public int getAchievedPoint() {
        return achievedPoint;
    }

    public void setAchievedPoint(int achievedPoint) {
        this.achievedPoint = achievedPoint;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public boolean isSingleNumber() {
        return isSingleNumber;
    }

    /**
     * The parameter has no "is" prefix, so the assignment needs no this. qualifier.
     */
    public void setIsSingleNumber(boolean singleNumber) {
        isSingleNumber = singleNumber;
    }
}

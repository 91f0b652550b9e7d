/*
 * Groups a plusPoint integer with three ChallengeListItemVM slots, first, second and third, each
 * read and replaced on its own through getters and setters.
 */
package com.application.xeropan.models;

public class ChallengeVM {

    private int plusPoint;
    private ChallengeListItemVM firstChallenge;
    private ChallengeListItemVM secondChallenge;
    private ChallengeListItemVM thirdChallenge;

    /**
     * Leaves all three slots null and plusPoint 0, so reading a slot before setting it returns
     * null.
     */
    public ChallengeVM() {
    }

    /**
     * The items are stored by reference, so later changes to a passed item show through this
     * object too; nulls are accepted.
     */
    public ChallengeVM(int plusPoint, ChallengeListItemVM firstChallenge, ChallengeListItemVM secondChallenge, ChallengeListItemVM thirdChallenge) {
        this.plusPoint = plusPoint;
        this.firstChallenge = firstChallenge;
        this.secondChallenge = secondChallenge;
        this.thirdChallenge = thirdChallenge;
    }

    public int getPlusPoint() {
        return plusPoint;
    }

    public void setPlusPoint(int plusPoint) {
        this.plusPoint = plusPoint;
    }

    public ChallengeListItemVM getFirstChallenge() {
        return firstChallenge;
    }

    public void setFirstChallenge(ChallengeListItemVM firstChallenge) {
        this.firstChallenge = firstChallenge;
    }

    public ChallengeListItemVM getSecondChallenge() {
        return secondChallenge;
    }

    public void setSecondChallenge(ChallengeListItemVM secondChallenge) {
        this.secondChallenge = secondChallenge;
    }

    public ChallengeListItemVM getThirdChallenge() {
        return thirdChallenge;
    }

    public void setThirdChallenge(ChallengeListItemVM thirdChallenge) {
        this.thirdChallenge = thirdChallenge;
    }
}

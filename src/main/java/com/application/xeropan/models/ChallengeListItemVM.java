/*
 * Describes one challenge row by an image string, a name and an integer achieved percentage, and
 * derives success from that percentage.
 */
package com.application.xeropan.models;

public class ChallengeListItemVM {

    private String challengeImage;
    private String challengeName;
    private int challengeAchievedPercent;

    /**
     * Package-private, so only code in this package can create an empty item, whose percentage
     * starts at 0.
     */
    ChallengeListItemVM() {
    }

    public ChallengeListItemVM(String challengeImage, String challengeName, int challengeAchievedPercent) {
        this.challengeImage = challengeImage;
        this.challengeName = challengeName;
        this.challengeAchievedPercent = challengeAchievedPercent;
    }

    public String getChallengeImage() {
        return challengeImage;
    }

    public void setChallengeImage(String challengeImage) {
        this.challengeImage = challengeImage;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public int getChallengeAchievedPercent() {
        return challengeAchievedPercent;
    }

    public void setChallengeAchievedPercent(int challengeAchievedPercent) {
        this.challengeAchievedPercent = challengeAchievedPercent;
    }

    /**
     * True only at exactly 100: 99 gives false, and so does 101, since the setter enforces no
     * range.
     */
    public boolean isSuccess() {
        return getChallengeAchievedPercent() == 100;
    }
}

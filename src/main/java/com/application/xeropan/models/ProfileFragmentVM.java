/*
 * Holds what a profile screen shows: a name, a profile image given either as a string or as an int
 * drawable, passive and active expression counts, a ProgressChangeVM and a youAreTheBest flag, all
 * with plain getters and setters. Which image field gets filled depends on the constructor chosen,
 * and the other one keeps its default.
 */
package com.application.xeropan.models;

public class ProfileFragmentVM {
    private String name;
    private String profileImage;
    private int profileImageDrawable;
    private int passiveExpressionCount;
    private int activeExpressionCount;
    private ProgressChangeVM progressChangeVM;
    private boolean youAreTheBest;

    /**
     * Sets the string image and leaves profileImageDrawable 0 and youAreTheBest false; it differs
     * from the next constructor only in the type of its second argument, so a String picks this
     * one and an int picks the next.
     */
    public ProfileFragmentVM(String name, String profileImage, int passiveExpressionCount, int activeExpressionCount, ProgressChangeVM progressChangeVM) {
        this.name = name;
        this.profileImage = profileImage;
        this.progressChangeVM = progressChangeVM;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
    }

    /**
     * Leaves profileImage null and youAreTheBest false.
     */
    public ProfileFragmentVM(String name, int profileImageDrawable, int passiveExpressionCount, int activeExpressionCount, ProgressChangeVM progressChangeVM) {
        this.name = name;
        this.profileImageDrawable = profileImageDrawable;
        this.progressChangeVM = progressChangeVM;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
    }

    /**
     * The only constructor that sets youAreTheBest; like the others it takes the passive count
     * before the active one, so swapped ints compile without any warning.
     */
    public ProfileFragmentVM(String name, int profileImageDrawable, int passiveExpressionCount, int activeExpressionCount, ProgressChangeVM progressChangeVM, boolean youAreTheBest) {
        this.name = name;
        this.profileImageDrawable = profileImageDrawable;
        this.progressChangeVM = progressChangeVM;
        this.youAreTheBest = youAreTheBest;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public ProgressChangeVM getProgressChangeVM() {
        return progressChangeVM;
    }

    public void setProgressChangeVM(ProgressChangeVM progressChangeVM) {
        this.progressChangeVM = progressChangeVM;
    }

    public int getProfileImageDrawable() {
        return profileImageDrawable;
    }

    /**
     * Setting a drawable does not clear profileImage, so both image fields can hold values at
     * once.
     */
    public void setProfileImageDrawable(int profileImageDrawable) {
        this.profileImageDrawable = profileImageDrawable;
    }

    public boolean isYouAreTheBest() {
        return youAreTheBest;
    }

    public void setYouAreTheBest(boolean youAreTheBest) {
        this.youAreTheBest = youAreTheBest;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }
}

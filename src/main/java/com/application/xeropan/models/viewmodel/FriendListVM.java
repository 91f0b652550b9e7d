/*
 * View-model for one row of a friend list, holding the friend's identity, language, profile image
 * URL, level, stars, test count and best result, plus a mock flag, a width and a grammar flag.
 * Every field is set through the one constructor and can later be changed through plain setters,
 * with no checks on any value.
 */
package com.application.xeropan.models.viewmodel;

public class FriendListVM{

    protected int id;
    protected String name;
    protected String languageCode;
    protected String profileImageUrl;
    protected int levelNumber;
    protected int stars;
    protected int testsNumber;
    protected int bestResult;
    protected boolean mock;
    protected int width;
    protected boolean isGrammar;

    /**
     * Argument order matters: levelNumber, stars, testsNumber and bestResult are adjacent ints,
     * and mock and isGrammar are booleans separated only by width, so swapping any of them still
     * compiles but stores the wrong values.
     */
    public FriendListVM(int id, String name, String languageCode, String profileImageUrl, int levelNumber, int stars, int testsNumber, int bestResult, boolean mock, int width, boolean isGrammar) {
        this.id = id;
        this.name = name;
        this.languageCode = languageCode;
        this.profileImageUrl = profileImageUrl;
        this.levelNumber = levelNumber;
        this.stars = stars;
        this.testsNumber = testsNumber;
        this.bestResult = bestResult;
        this.mock = mock;
        this.width = width;
        this.isGrammar = isGrammar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getTestsNumber() {
        return testsNumber;
    }

    public void setTestsNumber(int testsNumber) {
        this.testsNumber = testsNumber;
    }

    public int getBestResult() {
        return bestResult;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isGrammar() {
        return isGrammar;
    }

    /**
     * Under JavaBean naming, isGrammar() and setGrammar() together expose a property called
     * "grammar", even though the field is named isGrammar.
     */
    public void setGrammar(boolean grammar) {
        isGrammar = grammar;
    }
}

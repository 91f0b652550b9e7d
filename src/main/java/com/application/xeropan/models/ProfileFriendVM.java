/*
 * Carries a friend's profile data for display: id, name, image string, level and LevelDTO, score,
 * expression counts, stars, lesson points, a width, a mock flag and a loading flag. The
 * constructors each fill a different subset of fields, and whatever a constructor leaves out keeps
 * its Java default of 0, false or null. Most fields have setters, but levelDTO, stars and
 * lessonPoints have only getters, so only constructors can set them; loading is set only through
 * its setter.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProfileFriendVM {
    private int id;
    private String name;
    private String profileImage;
    /**
     * The plain int level is separate from levelDTO, and nothing here keeps the two in step.
     */
    private int level;
    private int score;
    private int activeExpressionCount;
    private int passiveExpressionCount;
    /**
     * Explicitly false, the same as the default, and overwritten by every constructor except the
     * no-argument one.
     */
    private boolean mock = false;
    private int width;
    private LevelDTO levelDTO;
    private int stars;
    private int lessonPoints;
    private boolean loading;

    /**
     * Leaves every field at its default: id, level, width and counts 0, and strings and levelDTO
     * null.
     */
    public ProfileFriendVM() {
    }

    /**
     * Stores the plain int level and leaves levelDTO null and stars and lessonPoints 0.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount, boolean mock, int width) {
        this.id = id;
        this.name = name;
        this.profileImage = profileImage;
        this.level = level;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
        this.width = width;
    }

    /**
     * Adds levelDTO, while stars and lessonPoints remain 0.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount, boolean mock, int width, LevelDTO levelDTO) {
        this.id = id;
        this.name = name;
        this.profileImage = profileImage;
        this.levelDTO = levelDTO;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
        this.width = width;
    }

    /**
     * Same as the ten-argument form plus stars; lessonPoints stays 0.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount, boolean mock, int width, LevelDTO levelDTO, int stars) {
        this.id = id;
        this.name = name;
        this.profileImage = profileImage;
        this.levelDTO = levelDTO;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
        this.width = width;
        this.stars = stars;
    }

    /**
     * The widest form, and the only one that also sets lessonPoints, which has no setter.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount, boolean mock, int width, LevelDTO levelDTO, int stars, int lessonPoints) {
        this.id = id;
        this.name = name;
        this.profileImage = profileImage;
        this.levelDTO = levelDTO;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
        this.width = width;
        this.stars = stars;
        this.lessonPoints = lessonPoints;
    }

    /**
     * Takes no id or width, so both stay 0 and levelDTO stays null; a caller that needs an id must
     * call setId afterwards.
     */
    public ProfileFriendVM(String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount, boolean mock) {
        this.name = name;
        this.profileImage = profileImage;
        this.level = level;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = mock;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null unless one of the constructors taking a LevelDTO was used.
     */
    public LevelDTO getLevelDTO() {
        return levelDTO;
    }

    public int getStars() {
        return stars;
    }

    public int getLessonPoints() {
        return lessonPoints;
    }

    /**
     * Loading starts false after every constructor and changes only here, independent of the mock
     * flag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}

/*
 * Carries a friend's profile plus learning stats. The UserDTO constructor receives the name,
 * avatar and id, and this class adds stars, a test count and a best result. Gson reads the last
 * two from the keys tests_number and best_result.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class FriendDTO extends UserDTO {
    protected int stars;
    @SerializedName(value = "tests_number")
    protected int testsNumber;
    @SerializedName(value = "best_result")
    protected int bestResult;

    /**
     * Hands the first four arguments to the UserDTO constructor, as Java requires before any field
     * assignment, then stores the three stat values.
     */
    public FriendDTO(String first_name, String last_name, String avatarUrl, int id, int stars, int testsNumber, int bestResult) {
        super(first_name, last_name, avatarUrl, id);
        this.stars = stars;
        this.testsNumber = testsNumber;
        this.bestResult = bestResult;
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

}

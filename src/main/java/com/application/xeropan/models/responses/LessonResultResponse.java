/*
 * Holds the result of a finished lesson as Gson reads it from JSON: stars, coins, skill and level
 * point gains, the updated user, expressions, friends and island completion. Fields with
 * @SerializedName take snake_case keys. stars, user, expressions and friends match keys with the
 * same names unless the Gson instance sets a naming policy. Each field has a plain getter and
 * setter with no checks.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionCountDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.IslandCompletedDTO;
import com.application.xeropan.models.dto.SkillRewardsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonResultResponse extends DTO {
    /**
     * Primitive fields like this stay 0 (or false, for minimumLevelReached) when the JSON leaves
     * out the key, so a missing value cannot be told apart from a real zero.
     */
    private int stars;

    @SerializedName(value = "best_stars")
    private int bestStars;

    private UserDTO user;

    @SerializedName(value = "incrase_skill_points")
    private SkillRewardsDTO incraseSkillPoints;

    @SerializedName(value = "earned_coins")
    private int earnedCoins;

    @SerializedName(value = "expressions_count")
    private ExpressionCountDTO expressionCount;

    /**
     * Starts as an empty list, so a response without this key yields an empty list rather than
     * null, provided Gson builds the object through its no-argument constructor. An explicit JSON
     * null or setExpressions(null) still leaves it null.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    @SerializedName(value = "level_points_increased")
    private int levelPointsIncreased;

    /**
     * Unlike expressions, this has no initial value, so callers must expect null when the key is
     * absent.
     */
    private List<FriendDTO> friends;

    /**
     * Unlike the other fields it is protected, so subclasses can read or set it directly.
     */
    @SerializedName(value = "island_completed")
    protected IslandCompletedDTO islandCompleted;

    @SerializedName(value = "minimum_level_reached")
    private boolean minimumLevelReached;

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getBestStars() {
        return bestStars;
    }

    public void setBestStars(int bestStars) {
        this.bestStars = bestStars;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public SkillRewardsDTO getIncraseSkillPoints() {
        return incraseSkillPoints;
    }

    public void setIncraseSkillPoints(SkillRewardsDTO incraseSkillPoints) {
        this.incraseSkillPoints = incraseSkillPoints;
    }

    public int getEarnedCoins() {
        return earnedCoins;
    }

    public void setEarnedCoins(int earnedCoins) {
        this.earnedCoins = earnedCoins;
    }

    public ExpressionCountDTO getExpressionCount() {
        return expressionCount;
    }

    public void setExpressionCount(ExpressionCountDTO expressionCount) {
        this.expressionCount = expressionCount;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public int getLevelPointsIncreased() {
        return levelPointsIncreased;
    }

    public void setLevelPointsIncreased(int levelPointsIncreased) {
        this.levelPointsIncreased = levelPointsIncreased;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public IslandCompletedDTO getIslandCompleted() {
        return islandCompleted;
    }

    public void setIslandCompleted(IslandCompletedDTO islandCompleted) {
        this.islandCompleted = islandCompleted;
    }

    public boolean isMinimumLevelReached() {
        return minimumLevelReached;
    }

    public void setMinimumLevelReached(boolean minimumLevelReached) {
        this.minimumLevelReached = minimumLevelReached;
    }
}

/*
 * Carries three star counts that Gson reads from snake_case keys, and derives from two of them how
 * many stars remain before the free-monster threshold.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class MonsterInfoDTO extends DTO {
    @SerializedName(value = "collected_stars")
    private int collectedStars;
    @SerializedName(value = "collectable_stars")
    private int collectableStars;
    @SerializedName(value = "free_monster_stars")
    private int freeMonsterStars;

    public int getCollectedStars() {
        return collectedStars;
    }

    public void setCollectedStars(int collectedStars) {
        this.collectedStars = collectedStars;
    }

    public int getCollectableStars() {
        return collectableStars;
    }

    public void setCollectableStars(int collectableStars) {
        this.collectableStars = collectableStars;
    }

    public int getFreeMonsterStars() {
        return freeMonsterStars;
    }

    public void setFreeMonsterStars(int freeMonsterStars) {
        this.freeMonsterStars = freeMonsterStars;
    }

    /**
     * Subtracts collectedStars from freeMonsterStars, for example 30 - 12 = 18. The result goes
     * negative once collected exceeds the threshold, for example 30 - 35 = -5. collectableStars
     * plays no part.
     */
    public int getCoinNeeds() {
        return freeMonsterStars - collectedStars;
    }
}

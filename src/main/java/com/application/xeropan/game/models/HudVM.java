/*
 * A serializable holder for HUD values: coins, current and maximum stars, xp, island id, daily
 * lesson count and whether a menu is shown. Constructors fill different subsets. Ints a
 * constructor does not set stay 0, hasMenu defaults to true and islandId to 0.
 */
package com.application.xeropan.game.models;

import java.io.Serializable;

public class HudVM implements Serializable
{
    protected int coins, currentStars, maxStars, xp;
    protected boolean hasMenu = true;
    protected int islandId = 0;

    protected int dailyLessonCount;

    public HudVM()
    {

    }

    public HudVM(int coins, int currentStars, int maxStars, int xp)
    {
        this.coins = coins;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.xp = xp;
    }

    public HudVM(int coins, int currentStars, int maxStars, boolean hasMenu, int islandId, int xp)
    {
        this.coins = coins;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.hasMenu = hasMenu;
        this.islandId = islandId;
        this.xp = xp;
    }

    /**
     * Note the parameter order: dailyLessonCount comes fourth, before hasMenu. The six-argument
     * overload has no daily count and puts hasMenu fourth.
     */
    public HudVM(int coins, int currentStars, int maxStars, int dailyLessonCount, boolean hasMenu, int islandId, int xp)
    {
        this.coins = coins;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.hasMenu = hasMenu;
        this.islandId = islandId;
        this.dailyLessonCount = dailyLessonCount;
        this.xp = xp;
    }

    /**
     * Sets only the menu flag; every count stays 0.
     */
    public HudVM(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public int getDailyLessonCount() {
        return dailyLessonCount;
    }

    public void setDailyLessonCount(int dailyLessonCount) {
        this.dailyLessonCount = dailyLessonCount;
    }

    public int getCoins() {
        return coins;
    }
    public void setCoins(int coins)
    {
        this.coins = coins;
    }
    public int getCurrentStars()
    {
        return currentStars;
    }
    public void setCurrentStars(int currentStars)
    {
        this.currentStars = currentStars;
    }
    public int getMaxStars()
    {
        return maxStars;
    }
    public void setMaxStars(int maxStars)
    {
        this.maxStars = maxStars;
    }
    /**
     * Joins the two star counts with a slash; for example, currentStars 3 and maxStars 10 give
     * "3/10".
     */
    public String getStarsText() {return currentStars+"/"+maxStars;}

    public boolean isHasMenu() {
        return hasMenu;
    }

    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public int getIslandId() {
        return islandId;
    }

    public void setIslandId(int islandId) {
        this.islandId = islandId;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}

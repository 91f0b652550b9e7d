/*
 * Represents the map state: coins, star totals, the current island's name and a list of island
 * entries read from island_progressions. findMapIsland matches an entry by name. getCurrentIsland
 * looks up currentIslandName in that list through findMapIsland, so the name must equal an entry's
 * getName exactly to find it.
 */
package com.application.xeropan.models.dto;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapDTO extends DTO {

    @SerializedName(value = "current_island_name")
    private String currentIslandName;

    @SerializedName(value = "island_progressions")
    private List<MapIslandDTO> islands = new ArrayList<>();

    private int coins;

    @SerializedName(value = "max_stars")
    private int maxStars;

    @SerializedName(value = "current_stars")
    private int currentStars;


    public MapDTO() {
    }

    public MapDTO(int coins, int maxStars, int currentStars, String currentIslandName, List<MapIslandDTO> islands) {
        this.coins = coins;
        this.maxStars = maxStars;
        this.currentStars = currentStars;
        this.currentIslandName = currentIslandName;
        this.islands = islands;
    }

    /**
     * Sets only the island name and list; coins and both star counts stay 0.
     */
    public MapDTO(String currentIslandName, List<MapIslandDTO> islands) {
        this.currentIslandName = currentIslandName;
        this.islands = islands;
    }

    public String getCurrentIslandName() {
        return currentIslandName;
    }

    public void setCurrentIslandName(String currentIslandName) {
        this.currentIslandName = currentIslandName;
    }

    public List<MapIslandDTO> getIslands() {
        return islands;
    }

    public void setIslands(List<MapIslandDTO> islands) {
        this.islands = islands;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public MapIslandDTO findMapIsland(String islandName) {

        // Logs the searched name, then each name compared, at info level under the tag MAPDTO.
        Log.i("MAPDTO", "name:" + islandName);

        for (MapIslandDTO mapIslandDTO :
                islands) {

            Log.i("MAPDTO", "islands name:" + mapIslandDTO.getName());

            // Calls equals on each entry's name, so every entry checked before a match must have a
            // non-null name. A null islandName matches nothing, and the method returns null, as it
            // does when no name matches.
            if (mapIslandDTO.getName().equals(islandName)) {
                return mapIslandDTO;
            }
        }


        return null;
    }

    /**
     * Returns null when currentIslandName is null or names no entry in islands.
     */
    public MapIslandDTO getCurrentIsland() {
        return findMapIsland(currentIslandName);
    }
}

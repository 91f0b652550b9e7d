package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The certificate of one island, with the island's name.
 */
public class IslandProgressionItemDTO extends IslandCompletedDTO {

    @SerializedName(value = "island_name")
    private String islandName;

    public String getIslandName() {
        return islandName;
    }
}

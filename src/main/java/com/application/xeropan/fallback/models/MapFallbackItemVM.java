/*
 * Holds one island's map row in two stages. A constructor fixes the island id and artwork, and the
 * longer form also fixes the icon and label placement. The island's progress record and its open
 * and current flags are set afterwards through setters. Until those setters run, the progress
 * record is null and both flags are false.
 */
package com.application.xeropan.fallback.models;

import com.application.xeropan.models.dto.MapIslandDTO;

/**
 * One island row of the map shown without the game engine: the island's id and images, where its
 * label goes and which way it reads, the island's progress, and whether it is open or current.
 */
public class MapFallbackItemVM {

    public enum LabelType {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private int islandId;
    private int imageResourceId;
    private int iconResourceId;
    private LabelType labelType;
    private int labelPosX;
    private int labelPosY;
    private MapIslandDTO mapIsland;
    private boolean available;
    private boolean current;

    /**
     * Leaves the icon id and label positions at 0 and the label direction null, so a row made this
     * way has no label data to read.
     */
    public MapFallbackItemVM(int islandId, int imageResourceId) {
        this.islandId = islandId;
        this.imageResourceId = imageResourceId;
    }

    public MapFallbackItemVM(int islandId, int imageResourceId, int iconResourceId, LabelType labelType, int labelPosX, int labelPosY) {
        this.islandId = islandId;
        this.imageResourceId = imageResourceId;
        this.iconResourceId = iconResourceId;
        this.labelType = labelType;
        this.labelPosX = labelPosX;
        this.labelPosY = labelPosY;
    }

    public int getIslandId() {
        return islandId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public LabelType getLabelType() {
        return labelType;
    }

    public int getLabelPosX() {
        return labelPosX;
    }

    public int getLabelPosY() {
        return labelPosY;
    }

    public MapIslandDTO getMapIsland() {
        return mapIsland;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setMapIsland(MapIslandDTO mapIsland) {
        this.mapIsland = mapIsland;
    }

    /**
     * Sets the field read by isAvailable; this setter's name differs from the getter's.
     */
    public void setIsAvailable(boolean available) {
        this.available = available;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}

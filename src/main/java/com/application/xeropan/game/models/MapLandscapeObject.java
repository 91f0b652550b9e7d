/*
 * Extends MapObject with a landscape's id, three background colour strings and a map width, and
 * derives an island number from the id. Apart from getIslandNumber, every member is a plain field
 * access.
 */
package com.application.xeropan.game.models;

public class MapLandscapeObject extends MapObject {

    protected String id;
    protected String bgTopColor;
    protected String bgMiddleColor;
    protected String bgBottomColor;
    protected int    mapWidth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBgTopColor() {
        return bgTopColor;
    }

    public void setBgTopColor(String bgTopColor) {
        this.bgTopColor = bgTopColor;
    }

    public void setBgMiddleColor(String bgMiddleColor) {
        this.bgMiddleColor = bgMiddleColor;
    }

    public String getBgMiddleColor() {
        return bgMiddleColor;
    }

    public String getBgBottomColor() {
        return bgBottomColor;
    }

    public void setBgBottomColor(String bgBottomColor) {
        this.bgBottomColor = bgBottomColor;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    // The island number is the last "_"-separated part of the id
    public int getIslandNumber() {
        // Example: id "island_3" splits into ["island", "3"] and yields 3. An id with no "_" is
        // parsed whole, a non-numeric last part throws NumberFormatException, and a null id throws
        // NullPointerException.
        String[] n = id.split("_");
        return Integer.parseInt(n[n.length - 1]);
    }
}

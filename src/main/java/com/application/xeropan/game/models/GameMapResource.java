/*
 * Holds a game map's object list, its color string and its map width. objects starts as an empty
 * list, so getObjects returns a list until setObjects replaces it.
 */
package com.application.xeropan.game.models;

import java.util.ArrayList;
import java.util.List;

public class GameMapResource
{
    private List<GameMapObject> objects = new ArrayList<GameMapObject>();
    private String color;
    private int mapWidth;

    public List<GameMapObject> getObjects() {
        return objects;
    }

    public void setObjects(List<GameMapObject> objects) {
        this.objects = objects;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }
}

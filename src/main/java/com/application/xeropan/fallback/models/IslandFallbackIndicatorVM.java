package com.application.xeropan.fallback.models;

import com.application.xeropan.models.dto.ThematicDTO;

/**
 * A marker on an island page shown without the game engine: where it sits on the page image, the
 * island it belongs to, whether it is the island's grammar marker, and the thematic it opens.
 */
public class IslandFallbackIndicatorVM {

    private int x;
    private int y;
    private int islandId;
    private boolean grammar;
    private ThematicDTO thematic;

    public IslandFallbackIndicatorVM(int x, int y, int islandId, boolean grammar) {
        this.x = x;
        this.y = y;
        this.islandId = islandId;
        this.grammar = grammar;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getIslandId() {
        return islandId;
    }

    public boolean isGrammar() {
        return grammar;
    }

    public ThematicDTO getThematic() {
        return thematic;
    }

    public void setThematic(ThematicDTO thematic) {
        this.thematic = thematic;
    }
}

package com.application.xeropan.fallback.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an island shown without the game engine: its image, the thematic ids whose markers
 * belong on it (the island's grammar marker under the negated island id), and the markers added so
 * far.
 */
public class IslandFallbackVM {

    private int drawableId;
    private List<Integer> thematicIds;
    private List<IslandFallbackIndicatorVM> indicators;

    public IslandFallbackVM(int drawableId) {
        this(drawableId, new ArrayList<Integer>());
    }

    public IslandFallbackVM(int drawableId, List<Integer> thematicIds) {
        this.drawableId = drawableId;
        this.thematicIds = thematicIds;
        this.indicators = new ArrayList<>();
    }

    public int getDrawableId() {
        return drawableId;
    }

    public List<Integer> getThematicIds() {
        return thematicIds;
    }

    public List<IslandFallbackIndicatorVM> getIndicators() {
        return indicators;
    }

    public void addIndicator(IslandFallbackIndicatorVM indicator) {
        indicators.add(indicator);
    }
}

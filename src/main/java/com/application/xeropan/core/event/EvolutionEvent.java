/*
 * Event that carries the LevelUpView evolution type given to its constructor and returns it
 * unchanged from getEvolutionType, with no setter.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.views.LevelUpView;

public class EvolutionEvent extends Event {

    LevelUpView.EvolutionType evolutionType;

    public EvolutionEvent(LevelUpView.EvolutionType evolutionType) {
        this.evolutionType = evolutionType;
    }

    public LevelUpView.EvolutionType getEvolutionType() {
        return evolutionType;
    }
}

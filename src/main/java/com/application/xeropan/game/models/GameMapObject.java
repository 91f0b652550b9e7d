package com.application.xeropan.game.models;

/**
 * An object of a game map. Only GameMapResource lists these, and no code reads one.
 */
public class GameMapObject {
}

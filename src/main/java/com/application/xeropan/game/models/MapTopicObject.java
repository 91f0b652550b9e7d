/*
 * Adds nothing to MapObject; it only gives this kind of map object its own concrete type.
 */
package com.application.xeropan.game.models;

public class MapTopicObject extends MapObject {
}

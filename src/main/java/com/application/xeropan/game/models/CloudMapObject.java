/*
 * Adds no fields or behavior to MapObject; it only marks the object type.
 */
package com.application.xeropan.game.models;

public class CloudMapObject extends MapObject {
}

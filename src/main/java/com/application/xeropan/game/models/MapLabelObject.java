/*
 * Holds one map label. On top of the position, sprite and child data it inherits from MapObject,
 * it stores a second image name with its own Sprite, age and title text, a reverse flag and a
 * reference to a MapIslandObject. Every member is a plain field access with no checks.
 */
package com.application.xeropan.game.models;

import org.andengine.entity.sprite.Sprite;

public class MapLabelObject extends MapObject {

    protected String  imageSuccess;
    /**
     * Kept apart from the inherited sprite pair, so getSpriteObject and MapResources.clear never
     * reach this sprite; it stays null until set.
     */
    protected Sprite  spriteSuccess;
    protected String  age;
    protected String  title;
    protected boolean reverse;
    protected MapIslandObject island;

    public String getImageSuccess() {
        return imageSuccess;
    }

    public void setImageSuccess(String imageSuccess) {
        this.imageSuccess = imageSuccess;
    }

    public Sprite getSpriteSuccess() {
        return spriteSuccess;
    }

    public void setSpriteSuccess(Sprite spriteSuccess) {
        this.spriteSuccess = spriteSuccess;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public MapIslandObject getIsland() {
        return island;
    }

    public void setIsland(MapIslandObject island) {
        this.island = island;
    }
}

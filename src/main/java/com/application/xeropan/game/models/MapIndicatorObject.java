/*
 * Adds a success-state image name, its texture atlas and its sprite to MapObject's data. This
 * class only stores them and neither creates nor loads them.
 */
package com.application.xeropan.game.models;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class MapIndicatorObject extends MapObject{

    protected String imageSuccess;
    protected BitmapTextureAtlas successAtlas;
    protected Sprite successSprite;

    public String getImageSuccess() {
        return imageSuccess;
    }

    public void setImageSuccess(String imageSuccess) {
        this.imageSuccess = imageSuccess;
    }

    public Sprite getSuccessSprite() {
        return successSprite;
    }

    public void setSuccessSprite(Sprite successSprite) {
        this.successSprite = successSprite;
    }

    public BitmapTextureAtlas getSuccessAtlas()
    {
        return successAtlas;
    }

    public void setSuccessAtlas(BitmapTextureAtlas successAtlas)
    {
        this.successAtlas = successAtlas;
    }
}

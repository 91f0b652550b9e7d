/*
 * Stores image names for the left and right sides of a cover object, along with sprite references.
 * The setters keep values exactly as given.
 */
package com.application.xeropan.game.models;

import com.application.xeropan.game.presentation.XSprite;

public class MapCoverObject extends MapObject {

    protected String leftImage;
    protected String rightImage;
    protected XSprite leftSprite;
    protected XSprite rightSprite;

    public MapCoverObject()
    {

    }

    public void setLeftSprite(XSprite leftSprite)
    {
        this.leftSprite = leftSprite;
    }

    public XSprite getRightSprite()
    {
        return rightSprite;
    }



    public void setLeftImage(String leftImage)
    {
        this.leftImage = leftImage;
    }

    public String getLeftImage()
    {
        return  leftImage;
    }

    public void setRightImage(String rightImage)
    {
        this.rightImage = rightImage;
    }

    public String getRightImage()
    {
        return  rightImage;
    }
}

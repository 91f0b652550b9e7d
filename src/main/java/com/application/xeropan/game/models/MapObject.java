/*
 * Base data model for anything placed on the game map: grid position and depth, size, topic and
 * boss grouping, animation timing, image names with their loaded texture atlases and sprites, and
 * a list of child objects forming a tree. The anim flag selects which of two sprite fields is
 * live, for both the normal and the dead image. getSpriteObject, setSpriteObject and their dead
 * counterparts read that flag on every call. So anim must be set before a sprite is stored through
 * those methods and left unchanged afterwards, or the getters return the other field, which may be
 * null.
 */
package com.application.xeropan.game.models;

import com.application.xeropan.game.presentation.XSprite;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class MapObject {

    protected int      x      = 0;
    protected int      y      = 0;
    protected int      z      = 0;
    protected int      topicId=0;
    protected int      width;
    protected int      height;
    protected boolean  anim   = false;
    protected boolean  grammar= false;
    protected double   animDelay = 0;
    /**
     * Non-zero default frame time; animLoop and visible also default to true, while every other
     * number starts at zero.
     */
    protected double   frameTime = 0.06;
    protected int      frame;
    protected boolean  animLoop = true;
    protected String               image;
    protected String               deadImage;
    /**
     * These loaded resources stay null until set; MapResources.clearMapObject unloads both atlases
     * and disposes, from each sprite pair, the sprite selected by anim.
     */
    protected BitmapTextureAtlas   atlas;
    protected BitmapTextureAtlas   deadAtlas;
    protected AnimatedSprite       animatedSprite;
    protected AnimatedSprite       animatedDeadSprite;
    protected XSprite              sprite;
    protected Sprite               deadSprite;
    /**
     * Starts as an empty list so addChild works at once; setChildren(null) would make addChild and
     * MapResources.clearMapObject throw NullPointerException.
     */
    protected List<MapObject>      children = new ArrayList<MapObject>();
    protected boolean              visible  = true;
    protected boolean              boss     = false;
    protected int                  bossGroupId;

    public void setDeadSprite(Sprite deadSprite) {
        this.deadSprite = deadSprite;
    }

    public void setDeadImage(String deadImage) {
        this.deadImage = deadImage;
    }

    /**
     * With anim false the argument must be an XSprite, because of the cast, even though the field
     * is a plain Sprite; with anim true it must be an AnimatedSprite. Any other argument throws a
     * ClassCastException.
     */
    public void setDeadSpriteObject(Sprite deadSprite) {
        if(isAnim())
            this.animatedDeadSprite = (AnimatedSprite) deadSprite;
        else
            setDeadSprite((XSprite) deadSprite);
    }

    public void setDeadAtlas(BitmapTextureAtlas deadAtlas) {
        this.deadAtlas = deadAtlas;
    }

    public String getDeadImage() {
        return deadImage;
    }

    public Sprite getDeadSpriteObject() {
        // Example: with anim true and only setDeadSprite called, this returns null, since
        // animatedDeadSprite was never set.
        return isAnim() ? animatedDeadSprite : deadSprite;
    }

    public BitmapTextureAtlas getDeadAtlas() {
        return deadAtlas;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }

    public boolean isBoss() {
        return boss;
    }

    public int getBossGroupId() {
        return bossGroupId;
    }

    public void setBossGroupId(int bossGroupId) {
        this.bossGroupId = bossGroupId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public XSprite getSprite() {
        return sprite;
    }

    public void setSprite(XSprite sprite) {
        this.sprite = sprite;
    }

    public AnimatedSprite getAnimatedSprite() {
        return animatedSprite;
    }

    public void setAnimatedSprite(AnimatedSprite animatedSprite) {
        this.animatedSprite = animatedSprite;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getAnimDelay() {
        return animDelay;
    }

    public void setAnimDelay(double animDelay) {
        this.animDelay = animDelay;
    }

    public double getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(double frameTime) {
        this.frameTime = frameTime;
    }

    public boolean isAnimLoop() {
        return animLoop;
    }

    public void setAnimLoop(boolean animLoop) {
        this.animLoop = animLoop;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public BitmapTextureAtlas getAtlas() {
        return atlas;
    }

    public void setAtlas(BitmapTextureAtlas atlas) {
        this.atlas = atlas;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object's children.
     */
    public List<MapObject> getChildren() {
        return children;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setChildren(List<MapObject> children) {
        this.children = children;
    }

    public void addChild(MapObject object) {
        children.add(object);
    }

    public boolean isGrammar() {
        return grammar;
    }

    public void setGrammar(boolean grammar) {
        this.grammar = grammar;
    }

    public Sprite getSpriteObject() {
        return isAnim() ? animatedSprite : sprite;
    }

    public void setSpriteObject(Sprite sprite) {
        // Same cast rules as setDeadSpriteObject: an AnimatedSprite when anim is true, an XSprite
        // otherwise.
        if(isAnim())
            this.animatedSprite = (AnimatedSprite) sprite;
        else
            setSprite((XSprite) sprite);
    }
}

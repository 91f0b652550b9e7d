/*
 * Extends AndEngine's sprite with tap detection and a display name. A touch that goes down and
 * comes up on this sprite within a per-instance distance on each axis is passed to the
 * SpriteClickHandler. The constructors only forward to the superclass. onAreaTouched keeps the
 * down position in fields between calls and reads the threshold when the up arrives. The name is
 * used by getName and by both toString forms.
 */
package com.application.xeropan.game.presentation;

import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class XSprite extends Sprite {
    private static final int CLICK_ACCEPTANCE_THRESHOLD = 50;

    SpriteClickHandler clickHandler;
    private boolean click = false;
    private float clickX = 0f;
    private float clickY = 0f;
    /**
     * Starts at 50 and can be changed per sprite; it bounds the per-axis distance between down and
     * up.
     */
    private int clickAcceptanceThreshold = CLICK_ACCEPTANCE_THRESHOLD;
    /**
     * Label printed by the toString overrides; until it is set, they print "null".
     */
    private String name;

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject);
    }

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
    }

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public XSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public XSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        // The click flag is set on a down and cleared on the next up, so an up is only compared
        // with the down that started the same gesture on this sprite.
        if ((pSceneTouchEvent.isActionUp() && click)) {
            // Reset before the distance test, so a rejected up or a missing handler still ends the
            // gesture.
            click = false;
            if(clickHandler != null){
                // Example with the default 50: a down at (0, 0) and an up at (49, 49) make a
                // click; an up at (50, 0) does not, because the test is strict.
                float dx = Math.abs(pTouchAreaLocalX - clickX);
                float dy = Math.abs(pTouchAreaLocalY - clickY);
                if(dx < getClickAcceptanceThrehshold() && dy < getClickAcceptanceThrehshold()){
                    // Logs the identity hash, so clicks on different sprite instances can be told
                    // apart.
                    Log.d("CLICK", "#" + System.identityHashCode(this));
                    // The handler's result is returned without calling the superclass for this up.
                    return clickHandler.onSpriteClick();
                }
            }
        }else if(pSceneTouchEvent.isActionDown()){
            // Overwrites any earlier start point if two downs arrive without an up.
            click = true;
            clickX = pTouchAreaLocalX;
            clickY = pTouchAreaLocalY;
        }else if(pSceneTouchEvent.isActionMove()){

        }

        // Everything not accepted as a click, including moves and ups with no recorded down, goes
        // to the superclass.
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    public SpriteClickHandler getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(SpriteClickHandler clickHandler) {
        // A null handler turns clicks off; downs and ups are still tracked.
        this.clickHandler = clickHandler;
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return super.toString()+"["+this.name+"]";
    }

    @Override
    public void toString(StringBuilder pStringBuilder) {
        // This overload writes only the label and the name, not the inherited text that the other
        // toString includes.
        pStringBuilder.append("XSprite[").append(this.name).append("]");
    }

    public int getClickAcceptanceThrehshold() {
        return clickAcceptanceThreshold;
    }

    /**
     * Read at every up, so a change takes effect even mid-gesture; a value of zero or less rejects
     * every click, because an absolute distance is never below it.
     */
    public void setClickAcceptanceTreshold(int t) {
        this.clickAcceptanceThreshold = t;
    }
}

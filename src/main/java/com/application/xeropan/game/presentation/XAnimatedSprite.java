/*
 * Extends AndEngine's animated sprite with tap detection. A touch that goes down and comes up on
 * this sprite, less than 50 local units apart on each axis, is handed to the attached
 * SpriteClickHandler. The constructors only forward to the superclass. onAreaTouched keeps the
 * down position in instance fields between calls, so it depends on receiving the down and its
 * matching up in that order. Every touch is logged, and so is each attachment.
 */
package com.application.xeropan.game.presentation;

import android.util.Log;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class XAnimatedSprite extends AnimatedSprite {
    /**
     * Strict per-axis limit: the up must land less than 50 local units from the down on both x and
     * y, so a drift of exactly 50 is not a click.
     */
    private static final int CLICK_ACCEPTANCE_THRESHOLD = 50;

    /**
     * Receives clicks; while it is null, downs and ups are still tracked but no click is reported.
     */
    SpriteClickHandler clickHandler;
    private boolean click = false;
    /**
     * Local coordinates of the last down, read when the matching up arrives.
     */
    private float clickX = 0f;
    private float clickY = 0f;

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
    }

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
    }

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public XAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
        super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public XAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Logs the raw action code of every touch, moves included.
        Log.d("TOUCH", pSceneTouchEvent.getAction() + "");
        // An up counts only after a down has been seen. The click flag is set on a down and
        // cleared on the next up, so each up is compared only with the down that preceded it.
        if ((pSceneTouchEvent.isActionUp() && click)) {
            // Cleared before the distance test, so an up that is too far away or has no handler
            // still ends the gesture, and a later up with no new down falls through to the
            // superclass.
            click = false;
            if(clickHandler != null){
                // Example: down at (10, 10) and up at (55, 30) give dx 45 and dy 20, both under
                // 50, so it is a click; an up at (70, 10) gives dx 60 and goes to the superclass
                // instead.
                float dx = Math.abs(pTouchAreaLocalX - clickX);
                float dy = Math.abs(pTouchAreaLocalY - clickY);
                if(dx < CLICK_ACCEPTANCE_THRESHOLD && dy < CLICK_ACCEPTANCE_THRESHOLD){
                    // An accepted click returns the handler's result directly, so the superclass
                    // never sees this up.
                    return clickHandler.onSpriteClick();
                }
            }
        }else if(pSceneTouchEvent.isActionDown()){
            // A second down without an up just overwrites the stored start point.
            click = true;
            clickX = pTouchAreaLocalX;
            clickY = pTouchAreaLocalY;
        }else if(pSceneTouchEvent.isActionMove()){

        }

        // Downs, moves, rejected ups and ups with no preceding down all reach the superclass,
        // whose result is returned.
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    public SpriteClickHandler getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(SpriteClickHandler clickHandler) {
        // Replacing the handler between a down and its up sends that up to the new handler.
        this.clickHandler = clickHandler;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        Log.d("onAttached", toString());
    }
}

// Stand-in for AndEngine's AnimatedSprite: steps through the tiles of a tiled region as update time passes.
package org.andengine.entity.sprite;

import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite and sets tiles on its texture region, whereas AndEngine's AnimatedSprite extends
 * TiledSprite. Only the endlessly looping animate with a listener is offered here, while AndEngine
 * also has animate overloads that take a loop count.
 */
public class AnimatedSprite extends Sprite {
    /** Loop count reported for an animation that repeats until stopped. */
    private static final int LOOP_CONTINUOUS = -1;

    private long[] mFrameDurations;
    private int[] mFrames;
    private IAnimationListener mAnimationListener;
    private boolean mAnimationRunning;
    private boolean mAnimationStartedReported;
    private int mFrameIndex;
    private long mFrameMillisecondsElapsed;

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
        super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    @Override
    public ITiledTextureRegion getTextureRegion() {
        return (ITiledTextureRegion) mTextureRegion;
    }

    /**
     * Shows pFrames[i] for pFrameDurations[i] ms each, over and over until stopAnimation. Without
     * frames or without time to show them, nothing runs.
     */
    public void animate(final long[] pFrameDurations, final int[] pFrames, final IAnimationListener pAnimationListener) {
        long loopDuration = 0;
        for (final long duration : pFrameDurations) {
            loopDuration += duration;
        }
        mAnimationRunning = pFrames.length > 0 && loopDuration > 0;
        mFrameDurations = pFrameDurations;
        mFrames = pFrames;
        mAnimationListener = pAnimationListener;
        mAnimationStartedReported = false;
        mFrameIndex = 0;
        mFrameMillisecondsElapsed = 0;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        if (!mAnimationStartedReported) {
            mAnimationStartedReported = true;
            getTextureRegion().setCurrentTileIndex(mFrames[0]);
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStarted(this, LOOP_CONTINUOUS);
            }
        }
        mFrameMillisecondsElapsed += (long) (pSecondsElapsed * 1000);
        while (mAnimationRunning && mFrameMillisecondsElapsed >= mFrameDurations[mFrameIndex]) {
            mFrameMillisecondsElapsed -= mFrameDurations[mFrameIndex];
            final int oldFrameIndex = mFrameIndex;
            mFrameIndex = (mFrameIndex + 1) % mFrames.length;
            getTextureRegion().setCurrentTileIndex(mFrames[mFrameIndex]);
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationFrameChanged(this, oldFrameIndex, mFrameIndex);
                if (mFrameIndex == 0) {
                    mAnimationListener.onAnimationLoopFinished(this, LOOP_CONTINUOUS, LOOP_CONTINUOUS);
                }
            }
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}

/*
 * Abstract base for game scenes. The constructor copies the engine, activity, vertex buffer
 * manager and camera from the resources manager singleton. Subclasses implement creation, back
 * handling, disposal and sound control. Helpers build frame animations on a MapObject's sprite
 * with callbacks at a middle frame and at each loop end. Other helpers recursively detach and
 * dispose an entity tree, unload texture atlases across a MapObject tree, and pause or resume
 * music while swallowing any exception.
 */
package com.application.xeropan.game.scenes;

import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.GameManager_;
import com.application.xeropan.game.ResourcesManager;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.models.MapObject;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.IDisposable;

public abstract class BaseScene extends Scene {
	
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	
	protected Engine engine;		
	/**
	 * Typed as BaseIslandActivity; getGameActivity casts it to GameActivity, which throws
	 * ClassCastException for any other kind of activity.
	 */
	protected BaseIslandActivity activity;
	protected ResourcesManager resourcesManager;
	protected VertexBufferObjectManager vbom;
	protected Camera camera;
	protected boolean isLoading = false;
    /**
     * Returned by the isDisposed override and changed only through setDisposed, so it stays false
     * until a subclass calls setDisposed(true).
     */
    protected boolean isDisposed = false;
    OnMiddleAnimationListener listener;
	
	//---------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------
	
	public BaseScene()
	{
		// The references are copied once, so the resources manager must already hold the engine,
		// activity, vbom and camera when any scene is constructed.
		this.resourcesManager = GameManager_.getInstance_(null).getResourcesManager();
		this.engine = resourcesManager.engine;
		this.activity = resourcesManager.activity;
		this.vbom = resourcesManager.vbom;
		this.camera = resourcesManager.camera;
	}
	
	//---------------------------------------------
	// ABSTRACTION
	//---------------------------------------------
	
	public abstract void createScene();
	
	public abstract void onBackKeyPressed();
	
	public abstract SceneManager.SceneType getSceneType();
	
	public abstract void disposeScene();
	
	public abstract void disposeSounds();
	
	public abstract void resumeSounds();

    public void onResume() {}
	
	public void onPause(){}

    protected AnimatedSprite animateSprite(final MapObject object, final OnMiddleAnimationListener listener) {
        int frameCount = object.getFrame();
        long[] frameAnimDurations;
        int[] frameIndexes;

        // Looping objects play forwards and then backwards: for 3 frames the indexes are [0, 1, 2,
        // 2, 1, 0], and the durations array doubles to 6 entries.
        if(object.isAnimLoop()){
            frameIndexes = new int[frameCount * 2];
            for (int i = 0; i < frameCount; i++) {
                frameIndexes[i] = i;
                frameIndexes[frameIndexes.length - 1 - i] = i;
            }

            frameAnimDurations = new long[frameCount * 2];
            for (int i = 0; i < frameAnimDurations.length; i++) {
                // Frame time is in seconds and becomes whole milliseconds: 0.1 gives 100, and the
                // cast drops any fraction.
                frameAnimDurations[i] = (long) (object.getFrameTime() * 1000);
            }
        }
        else{
            frameIndexes = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frameIndexes[i] = i;
            }

            frameAnimDurations = new long[frameCount];
            for (int i = 0; i < frameAnimDurations.length; i++) {
                frameAnimDurations[i] = (long) (object.getFrameTime() * 1000);
            }
        }

        // The delay is added to the last frame only: with a frame time of 0.1 and a delay of 2,
        // the last frame lasts 2100 ms. A frame count of 0 leaves the arrays empty, so this index
        // is out of range.
        if(object.getAnimDelay() != 0){
            frameAnimDurations[frameAnimDurations.length - 1] = (long) (frameAnimDurations[frameAnimDurations.length - 1] + (object.getAnimDelay() * 1000));
        }

        object.getAnimatedSprite().animate(frameAnimDurations, frameIndexes, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
                // The target is the frame count divided by two, with integer division before
                // rounding, so 5 frames give 2; onMiddle runs whenever the reported new frame
                // index equals it.
                if(pNewFrameIndex == Math.round(object.getFrame() / 2)){
                    if(listener != null){
                        listener.onMiddle();
                    }
                }
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
                if(listener != null){
                    listener.onLoopFinished();
                }
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
            }
        });

        return object.getAnimatedSprite();
    }

    public void cleanEntities(){
        cleanEntities(this);
    }

    public void cleanEntities(final IEntity entity){
        try {
            // An entity with no children is itself detached and disposed; an entity with children
            // keeps itself and loses all its descendants.
            if(entity.getChildCount() == 0){
                entity.detachSelf();
                entity.dispose();
            }
            // Each pass removes the first child, so the loop ends once detachSelf has emptied the
            // list, and grandchildren are cleared first by recursion. An AlreadyDisposedException
            // stops the whole walk and leaves later children attached.
            while (entity.getChildCount() > 0){
                IEntity object = entity.getFirstChild();
                if(object.getChildCount() > 0){
                    cleanEntities(object);
                }
                object.detachSelf();
                object.dispose();
            }
        } catch (IDisposable.AlreadyDisposedException e) {
            e.printStackTrace();
        }
    }

    public void cleanGameResource(final MapObject mapObject){
        try {
            // A MapObject's own atlas is unloaded only when it has no children; for a parent, only
            // its descendants' atlases are unloaded, each child's after its own subtree.
            if(mapObject.getChildren().size() == 0 && mapObject != null && mapObject.getAtlas() != null){
                mapObject.getAtlas().unload();
                mapObject.getAtlas().clearTextureAtlasSources();
                mapObject.getAtlas().setNotLoadedToHardware();
            }
            for (MapObject object : mapObject.getChildren()) {
                if(object != null && object.getChildren().size() > 0){
                    cleanGameResource(object);
                }
                if(object != null && object.getAtlas() != null){
                    object.getAtlas().unload();
                    object.getAtlas().clearTextureAtlasSources();
                    object.getAtlas().setNotLoadedToHardware();
                }
            }
        } catch (IDisposable.AlreadyDisposedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDisposed() {
        return isDisposed;
    }

    public void setDisposed(boolean isDisposed) {
        this.isDisposed = isDisposed;
    }

    public void volumeUp(Music music){
        try{
            // Restores full volume and resumes; volumeDown only pauses and leaves the volume as it
            // is.
            music.setVolume(1f);
            music.resume();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void volumeDown(Music music){
        try{
            music.pause();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMiddleAnimationListener(OnMiddleAnimationListener listener){
        this.listener = listener;
    }
    
    public interface OnMiddleAnimationListener{
        public abstract void onMiddle();
        public abstract void onLoopFinished();
    }

    public GameActivity getGameActivity(){
        return (GameActivity) activity;
    }
}

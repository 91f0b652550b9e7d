// Stand-in for AndEngine's Engine: an update loop on the main looper (queued work, textures, update handlers, scene); passes its view's touches to the scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Engine {
    private final EngineOptions mEngineOptions;
    /**
     * Updates are posted to the main looper through this handler, unlike AndEngine, which runs
     * them on its own update thread; so work queued with runOnUpdateThread runs on the main thread
     * here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final MusicManager mMusicManager = new MusicManager();
    /**
     * Between updates the plain engine waits this many milliseconds (16), unlike AndEngine's plain
     * Engine, which updates again without waiting.
     */
    protected long mFrameLengthMilliseconds = 1000 / 60;
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMilliseconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final float secondsElapsed = (now - mLastTickMilliseconds) / 1000f;
            mLastTickMilliseconds = now;
            onUpdate(secondsElapsed);
            // stop() and start() may both have run inside the update; one tick stays queued at most
            mHandler.removeCallbacks(this);
            if (mRunning) {
                mHandler.postDelayed(this, mFrameLengthMilliseconds);
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public Camera getCamera() {
        return mEngineOptions.getCamera();
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMilliseconds = SystemClock.uptimeMillis();
            mHandler.post(mTick);
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    /** Runs the runnable at the start of the next update. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public MusicManager getMusicManager() {
        if (!mEngineOptions.getAudioOptions().needsMusic()) {
            throw new IllegalStateException("Music was not enabled in the EngineOptions");
        }
        return mMusicManager;
    }

    public void onUpdate(final float pSecondsElapsed) {
        final ArrayList<Runnable> runnables;
        synchronized (mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
        // Textures are updated here inside the update step, unlike AndEngine, which updates them
        // on the GL thread when it draws a frame.
        mTextureManager.updateTextures();
        for (final IUpdateHandler updateHandler : mUpdateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    /** A touch from the engine's view, in scene coordinates. */
    public boolean onTouchEvent(final TouchEvent pTouchEvent) {
        return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
    }

    public void onDestroy() {
        stop();
        mMusicManager.releaseAll();
    }
}

// Stand-in for AndEngine's Music: a track played by Android's MediaPlayer.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
    private final MusicManager mMusicManager;
    private final MediaPlayer mMediaPlayer;
    private float mVolume = 1;
    private boolean mReleased;

    Music(final MusicManager pMusicManager, final MediaPlayer pMediaPlayer) {
        mMusicManager = pMusicManager;
        mMediaPlayer = pMediaPlayer;
        pMusicManager.add(this);
    }

    public void play() {
        mMediaPlayer.start();
    }

    public void resume() {
        mMediaPlayer.start();
    }

    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void setLooping(final boolean pLooping) {
        mMediaPlayer.setLooping(pLooping);
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * Sets the player to this volume alone, unlike AndEngine, which scales it by the
     * MusicManager's master volume.
     */
    public void setVolume(final float pVolume) {
        mVolume = pVolume;
        mMediaPlayer.setVolume(pVolume, pVolume);
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
        mMediaPlayer.release();
        mMusicManager.remove(this);
    }
}

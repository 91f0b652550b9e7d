/*
 * Holds the changing record for one audio. It starts in LOADING with no promise or deferred, and
 * the owner sets the state, player, promise and deferred as loading and playback go on. The class
 * checks no order of states itself.
 */
package com.application.xeropan.core;

import android.media.MediaPlayer;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

/**
 * One cached player of XAudioManager: the audio, its MediaPlayer, its playback state and the
 * deferred that resolves once the player is prepared.
 */
public class AudioItem {

    public enum State {
        LOADING, STOPPED, PLAYING, PAUSED
    }

    private MediaPlayer mediaPlayer;
    private XAudio audio;
    /**
     * Each new item stays LOADING until its owner sets another state.
     */
    private State state = State.LOADING;
    /**
     * Promise and deferred stay null until set, so callers must check before chaining on them.
     */
    private Promise promise;
    private Deferred deferred;

    public AudioItem(MediaPlayer mediaPlayer, XAudio audio) {
        this.mediaPlayer = mediaPlayer;
        this.audio = audio;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public XAudio getAudio() {
        return audio;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Promise getPromise() {
        return promise;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public Deferred getDeferred() {
        return deferred;
    }

    public void setDeferred(Deferred deferred) {
        this.deferred = deferred;
    }
}

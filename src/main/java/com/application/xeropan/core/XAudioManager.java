/*
 * Keeps one MediaPlayer per audio URL in onlineAudios and plays them in a foreground slot and a
 * separate background slot. loadAudio builds the player and a deferred, then backgroundLoadAudio
 * prepares it off the main thread. The deferred is resolved when the player is prepared and
 * rejected on error or after RELOAD_TIMEOUT, and rejection leads to reloadAudio. play(XAudio, ...)
 * either starts a ready item through play(AudioItem, ...) or waits for its promise; when playback
 * completes, the current item is stopped and, 500 ms later, checkQueue starts the next queued
 * audio. cacheQueue records load order so that clearCache can release the oldest player, and view
 * binders stored per URL are told about loading, playing and pausing.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.utils.RunTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class XAudioManager {

    /**
     * clearCache evicts only when cacheQueue holds more than this many URLs, so eviction starts at
     * the eighth distinct URL.
     */
    public static final int CACHE_SIZE = 7;
    public static final int PRELOAD_SIZE = 5;
    /**
     * Milliseconds backgroundLoadAudio waits for preparation before it rejects the deferred and
     * reloads.
     */
    private static final int RELOAD_TIMEOUT = 5000;
    // A URL that keeps failing is loaded again at most this many times in a row.
    private static final int MAX_RELOADS = 3;

    @App
    CodeYardApplication app;

    @RootContext
    Context context;

    /**
     * Audio most recently requested through play(XAudio, ...); isShouldPlaying compares against
     * its URL so that a load finishing later can start it. stopAll and clearPlayerList set it to
     * null, which stops that auto-start.
     */
    private XAudio lastPlayableAudio;
    /**
     * Item in the foreground slot, read by the position, duration and seek methods; stopCurrent
     * sets it to null.
     */
    private AudioItem currentAudioItem;
    /**
     * Item in the background slot; playBackground stops the previous one first, so only one
     * background item plays at a time.
     */
    private AudioItem backgroundAudioItem;
    /**
     * Players keyed by URL; playResource looks its entries up by String.valueOf(id).
     */
    private HashMap<String, AudioItem> onlineAudios = new HashMap<>();
    /**
     * One binder per URL, so a later store replaces it, including with null when play(AudioItem,
     * null) is called.
     */
    private HashMap<String, ViewBinder> viewBinders = new HashMap<>();
    /**
     * URLs in order of first load, without duplicates; the head is the next eviction candidate.
     */
    private ArrayList<String> cacheQueue = new ArrayList<>();
    /**
     * FIFO of audios waiting for the current one to finish; filled by addToPlayQueue and drained
     * one item per completion by checkQueue.
     */
    private ArrayList<XAudio> playQueue = new ArrayList<>();
    /**
     * Consecutive reload count per URL; removed once a load succeeds with a positive duration.
     */
    private HashMap<String, Integer> reloads = new HashMap<>();

    /**
     * Each audio is loaded without a binder, so no loading callback is sent.
     */
    public void loadAudios(List<? extends XAudio> xAudios) {
        for (XAudio xAudio : xAudios) {
            loadAudio(xAudio);
        }
    }

    public void loadAudio(final XAudio xAudio, final ViewBinder viewBinder) {
        Log.d("NEW_AUDIO_METHOD", "LOAD AUDIO");
        // An existing entry for this URL is released and replaced only while it is still LOADING
        // or its promise is rejected. An entry in any other state makes this call a no-op, so
        // loading the same URL twice reuses one player.
        if (xAudio != null && (!onlineAudios.containsKey(xAudio.getUrl()) || onlineAudios.get(xAudio.getUrl()).getState().equals(AudioItem.State.LOADING) || onlineAudios.get(xAudio.getUrl()).getPromise().isRejected())) {
            // The stale entry is released first so its player is not leaked. clearCache(false) may
            // then evict the oldest cached URL: for example, with 8 URLs queued, the head is
            // released unless it is playing.
            clearAudioItem(xAudio.getUrl());
            clearCache(false);
            final Deferred deferred = new DeferredObject();
            final MediaPlayer mediaPlayer = new MediaPlayer();
            // API 24 and above describe the stream with AudioAttributes, while older versions use
            // the stream type. Either way, this must happen before the data source is prepared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AudioAttributes aa = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mediaPlayer.setAudioAttributes(aa);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // A partial wake lock keeps the CPU running during playback with the screen off; the
            // app needs the WAKE_LOCK permission for this.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

            final AudioItem audioItem = new AudioItem(mediaPlayer, xAudio);
            // The binder is stored under the URL before loading starts, so later play and pause
            // calls can reach it.
            if (viewBinder != null) {
                storeViewBinder(audioItem, viewBinder);
                viewBinder.loading();
            }
            // The entry is registered before the load starts, so a play call made meanwhile finds
            // it and waits on its promise instead of loading again.
            onlineAudios.put(xAudio.getUrl(), audioItem);
            addToCacheQueue(xAudio.getUrl());
            backgroundLoadAudio(xAudio, mediaPlayer, deferred, viewBinder);
            audioItem.setDeferred(deferred);
            audioItem.setPromise(deferred.promise());
            // Attaching the callback after starting the load still works if preparation wins the
            // race, because a jdeferred done callback added to a resolved promise runs at once.
            audioItem.getPromise().done(new org.jdeferred.DoneCallback() {
                @Override
                public void onDone(Object result) {
                    Log.d("NEW_AUDIO_METHOD", "DONE " + audioItem.getAudio().getUrl());
                    // The reload replaces this entry, so the rest of this callback is skipped for
                    // the old item.
                    if (audioItem.getMediaPlayer() != null && audioItem.getMediaPlayer().getDuration() <= 0) {
                        Log.d("NEW_AUDIO_METHOD", "LOADED WITH 0 DURATION, RETRY");
                        reloadAudio(xAudio, viewBinder);
                        return;
                    }
                    // Resetting the count gives a later failure of this URL the full MAX_RELOADS
                    // attempts again.
                    reloads.remove(xAudio.getUrl());

                    // Only a LOADING item is moved to STOPPED; a state that play has already set
                    // is kept.
                    if (audioItem.getState().equals(AudioItem.State.LOADING)) {
                        audioItem.setState(AudioItem.State.STOPPED);
                    }
                    // The item is started here only if its URL is the last one requested through
                    // play and it is not playing yet; otherwise its binder is shown as paused.
                    if (isShouldPlaying(audioItem.getAudio())) {
                        Log.d("NEW_AUDIO_METHOD", "REPLAY");
                        play(audioItem.getAudio(), getViewBinder(audioItem));
                    } else {
                        if (getViewBinder(audioItem) != null)
                            getViewBinder(audioItem).pause();
                    }
                }
            });
        }
    }

    /**
     * A URL that is already queued keeps its original place, so a reload does not make an entry
     * look newer.
     */
    private void addToCacheQueue(String url) {
        if (!cacheQueue.contains(url))
            cacheQueue.add(url);
    }


    public void loadAudio(final XAudio xAudio) {
        loadAudio(xAudio, null);
    }

    /**
     * An id of 0 returns null. A known id returns its existing load promise without playing it
     * again. A new id gets a player without the attributes and wake lock that loadAudio sets. The
     * returned promise resolves when the player is prepared, not when playback ends.
     */
    public Promise playResource(final int id, final boolean background) {
        Log.d("XAudioManager", "Play res");
        app.remoteLog("XAudioManager", "Play resource " + id);
        if (id != 0) {
            if (onlineAudios.containsKey(String.valueOf(id))) {
                return onlineAudios.get(String.valueOf(id)).getPromise();
            } else {
                final OfflineAudio xAudio = new OfflineAudio(id);
                final Deferred deferred = new DeferredObject();
                final MediaPlayer mediaPlayer = new MediaPlayer();
                final AudioItem audioItem = new AudioItem(mediaPlayer, xAudio);
                onlineAudios.put(((XAudio) xAudio).getUrl(), audioItem);
                addToCacheQueue(xAudio.getUrl());
                backgroundLoadAudio(xAudio, mediaPlayer, deferred, null);
                // Looping is set only for background sounds, so they repeat in the background
                // slot.
                mediaPlayer.setLooping(background);
                audioItem.setDeferred(deferred);
                audioItem.setPromise(deferred.promise());
                audioItem.getPromise().done(new org.jdeferred.DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // Once prepared, the sound starts in the background slot or the foreground
                        // slot, with no binder.
                        if (background) {
                            playBackground(audioItem, null);
                        } else {
                            play(audioItem, null);
                        }
                    }
                });
                return audioItem.getPromise();
            }
        }
        return null;
    }

    @UiThread
    void reloadAudio(XAudio xAudio, ViewBinder viewBinder) {
        // After MAX_RELOADS failed reloads in a row the entry stays rejected; a later play loads
        // it again.
        Integer count = reloads.get(xAudio.getUrl());
        if (count != null && count >= MAX_RELOADS) {
            return;
        }
        // The count goes from absent to 1, 2 and 3; the fourth call sees 3 >= MAX_RELOADS and
        // stops, so at most three reloads happen until a load succeeds.
        reloads.put(xAudio.getUrl(), count == null ? 1 : count + 1);
        // Removing the entry first guarantees that loadAudio's guard passes and builds a fresh
        // player, whatever state the old entry was in.
        clearAudioItem(xAudio.getUrl());
        loadAudio(xAudio, viewBinder);
    }

    /**
     * Wires the timeout and the prepared and error listeners, sets the data source and starts
     * asynchronous preparation. The outcome reaches callers only through the deferred.
     */
    @Background
    public void backgroundLoadAudio(final XAudio xAudio, final MediaPlayer mediaPlayer, final Deferred deferred, final ViewBinder viewBinder) {
        Log.d("XAudioManager", "Load bg " + xAudio.getUrl());
        app.remoteLog("XAudioManager", "Load bg " + xAudio.getUrl());
        // if still pending after the timeout, reject and load again
        RunTask.startTask(RELOAD_TIMEOUT, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                if (deferred.isPending()) {
                    if (!deferred.isRejected()) {
                        deferred.reject((Object) null);
                    }
                    Log.d("NEW_AUDIO_METHOD", "FAIL TO LOAD, RELEASE and RETRY " + xAudio.getUrl());
                    reloadAudio(xAudio, viewBinder);
                }
            }
        });


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("XAudioLog", "PREPARED: " + xAudio.getUrl());
                // The pending check matters when a prepare callback arrives after the timeout has
                // already rejected the deferred: a jdeferred deferred that is no longer pending
                // throws on resolve.
                if (deferred.isPending()) {
                    deferred.resolve(mp);
                }
            }
        });

        // On error, the deferred is rejected, the oldest cache entry is evicted regardless of the
        // limit, and the URL is reloaded. Returning false makes MediaPlayer also call any
        // completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (deferred.isPending()) {
                    deferred.reject((Object) null);
                }
                Log.d("XAudioLog", "PREPARED: ERROR " + what + ", " + extra + ", " + xAudio.getUrl());
                clearCache(true);
                reloadAudio(xAudio, viewBinder);
                return false;
            }
        });
        try {
            // A URL that differs from the id string is treated as a URI source; otherwise the id
            // is opened as a raw resource. reset() returns the player to idle before the source is
            // set.
            if (xAudio.getUrl() != null && !xAudio.getUrl().equals(String.valueOf(xAudio.getId()))) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, Uri.parse(xAudio.getUrl()));
            } else {
                // Raw resources live inside the package, so they are read through a descriptor
                // with offset and length. MediaPlayer allows closing that descriptor as soon as
                // setDataSource returns.
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(xAudio.getId());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            // prepareAsync returns at once; the result arrives through the prepared or error
            // listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.d("XAudioManager", "Load bg ERROR " + xAudio.getUrl());
        }
    }

    /**
     * Deletes the top-level files of the app cache directory and returns true. A null listing
     * throws inside the try block and yields false.
     */
    public boolean clearCache() {
        try {
            File dir = context.getCacheDir();
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The audio plays at once only if nothing has been requested through play since the last
     * stopAll or clearPlayerList. Completion does not clear lastPlayableAudio, so later calls are
     * queued.
     */
    public void addToPlayQueue(XAudio xAudio, ViewBinder viewBinder) {
        if (lastPlayableAudio == null) {
            play(xAudio, viewBinder);
        } else {
            playQueue.add(xAudio);
        }
    }

    /**
     * Ids of 0 are ignored and return null. Setting lastPlayableAudio first lets the onDone in
     * loadAudio start this audio once a missing or rejected entry has loaded. That path returns
     * null.
     */
    public Promise play(final XAudio xAudio, final ViewBinder viewBinder) {
        if (xAudio != null && xAudio.getId() != 0) {
            lastPlayableAudio = xAudio;
            Log.d("XAudioManager", "Play XAudio " + xAudio);
            app.remoteLog("XAudioManager", "Play XAudio audio " + xAudio);
            final AudioItem audioItem = onlineAudios.get(xAudio.getUrl());
            Log.d("XAudioManager", "Play XAudio " + onlineAudios);
            // A missing or rejected entry falls through to loadAudio below.
            if (audioItem != null && !audioItem.getPromise().isRejected()) {
                currentAudioItem = audioItem;
                if (viewBinder != null) {
                    storeViewBinder(audioItem, viewBinder);
                }
                final Promise promise = audioItem.getPromise();
                try {
                    // A resolved item starts only while an activity is visible; otherwise it is
                    // marked stopped and shown as paused.
                    if (promise.isResolved()) {
                        Log.d("XAudioManager", "Play XAudio isResolved " + audioItem);
                        if (CodeYardApplication.isActivityVisible()) {
                            // When playback completes, the item is marked stopped and the queue is
                            // checked 500 ms later.
                            play(audioItem, viewBinder).done(new org.jdeferred.DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    if (viewBinder != null) {
                                        viewBinder.pause();
                                    }
                                    audioItem.setState(AudioItem.State.STOPPED);
                                    RunTask.startTask(500, new RunTask.TimerCallback() {
                                        @Override
                                        public void complete() {
                                            checkQueue();
                                        }
                                    });

                                }
                            });
                        } else {
                            if (viewBinder != null) {
                                viewBinder.pause();
                            }
                            audioItem.setState(AudioItem.State.STOPPED);
                        }
                    } else {
                        // Until the load finishes the binder shows loading. The done callback
                        // starts playback only if this item is still current, so a later play of
                        // another audio cancels it.
                        Log.d("XAudioManager", "Play XAudio is NOT Resolved " + audioItem);
                        if (viewBinder != null) {
                            viewBinder.loading();
                        }
                        promise.done(new org.jdeferred.DoneCallback() {

                            @Override
                            public void onDone(Object result) {
                                audioItem.setState(AudioItem.State.STOPPED);
                                if (currentAudioItem == audioItem && CodeYardApplication.isActivityVisible()) {
                                    Log.d("XAudioManager", "onDone, play now");
                                    app.remoteLog("XAudioManager", "Play now" + xAudio);
                                    if (viewBinder != null) {
                                        viewBinder.play();
                                    }
                                    play(audioItem, viewBinder).done(new org.jdeferred.DoneCallback() {
                                        @Override
                                        public void onDone(Object result) {
                                            if (viewBinder != null) {
                                                viewBinder.pause();
                                            }
                                            audioItem.setState(AudioItem.State.STOPPED);
                                            RunTask.startTask(500, new RunTask.TimerCallback() {
                                                @Override
                                                public void complete() {
                                                    checkQueue();
                                                }
                                            });

                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    if (viewBinder != null) {
                        viewBinder.play();
                    }

                    Log.d("XAudioManager", "ERROR " + audioItem);
                    e.printStackTrace();
                }
                // This is the load promise, not the playback promise, so it may already be
                // resolved.
                return promise;
            } else {
                // Because lastPlayableAudio was set above, the onDone callback in loadAudio starts
                // this audio once it loads.
                loadAudio(xAudio, viewBinder);
                Log.d("XAudioManager", "NEMJÓÓÓÓ, reload");
            }
        }
        return null;
    }


    /**
     * Takes the head of the FIFO and plays it with no binder. Through play(AudioItem, null), this
     * replaces that URL's stored binder with null.
     */
    private void checkQueue() {
        Log.d("XAudioManagerQUEUE", "Check queue " + playQueue.size());
        if (!playQueue.isEmpty()) {
            XAudio xAudio = playQueue.get(0);
            playQueue.remove(0);
            Log.d("XAudioManagerQUEUE", "playQueue: " + xAudio.getUrl());
            play(xAudio, null);
        }
    }

    /**
     * Requires a prepared player, so the item's load promise must already be resolved. A PAUSED
     * item resumes where it stopped; any other state restarts at 0. The returned promise resolves
     * when playback completes, and each call replaces the completion listener, so only the latest
     * promise can resolve.
     */
    public Promise play(AudioItem audioItem, final ViewBinder viewBinder) {
        final Deferred deferred = new DeferredObject();

        storeViewBinder(audioItem, viewBinder);
        currentAudioItem = audioItem;
        if (!currentAudioItem.getState().equals(AudioItem.State.PAUSED))
            currentAudioItem.getMediaPlayer().seekTo(0);
        currentAudioItem.getMediaPlayer().start();
        currentAudioItem.setState(AudioItem.State.PLAYING);

        if (getViewBinder(currentAudioItem) != null) {
            getViewBinder(currentAudioItem).play();
        }

        currentAudioItem.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Resolving a deferred that is no longer pending throws, so the exception is
                    // caught to make sure stopCurrent still runs.
                    deferred.resolve(mp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                stopCurrent();
            }
        });

        return deferred.promise();
    }

    /**
     * The previous background item is stopped before this one is stored. The returned promise
     * resolves on completion, which a looping player does not reach.
     */
    public Promise playBackground(AudioItem audioItem, ViewBinder viewBinder) {
        Log.d("XAudioManager", "Play bg");
        app.remoteLog("XAudioManager", "Play bg " + audioItem.getAudio());
        final Deferred deferred = new DeferredObject();
        stopBackground();
        storeViewBinder(audioItem, viewBinder);
        backgroundAudioItem = audioItem;
        backgroundAudioItem.getMediaPlayer().start();
        if (getViewBinder(backgroundAudioItem) != null)
            getViewBinder(backgroundAudioItem).play();
        backgroundAudioItem.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("XAudioManager", "Complete bg");
                deferred.resolve(mp);
                stopBackground();
            }
        });
        return deferred.promise();
    }

    /**
     * Safe when nothing is playing, because stop ignores null.
     */
    public void stopCurrent() {
        Log.d("XAudioManager", "Stop current");
        this.app.remoteLog("XAudioManager", "stop current");
        stop(currentAudioItem);
        currentAudioItem = null;
    }

    public void stopBackground() {
        Log.d("XAudioManager", "Stop bg");
        this.app.remoteLog("XAudioManager", "stop bg");
        stop(backgroundAudioItem);
        backgroundAudioItem = null;
    }

    /**
     * Pauses rather than stopping, so the player stays prepared and play(AudioItem) can seek it to
     * 0 and start again. Removing the completion listener leaves any pending playback promise
     * unresolved.
     */
    protected void stop(AudioItem audioItem) {
        if (audioItem != null) {
            try {
                Log.d("XAudioManager", "Stop " + audioItem);
                this.app.remoteLog("XAudioManager", "stop NOW " + audioItem.getAudio());
                if (audioItem.getMediaPlayer().isPlaying()) {
                    audioItem.getMediaPlayer().pause();
                }
                if (getViewBinder(audioItem) != null)
                    getViewBinder(audioItem).pause();
                audioItem.setState(AudioItem.State.STOPPED);
                audioItem.getMediaPlayer().setOnCompletionListener(null);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MEDIA PLAYER", "stop Failed");
                app.remoteLog("XAudioManager", "stop FAILED " + e.getMessage());
            }
        }
    }

    /**
     * Unlike stop, this marks the item PAUSED, so the next play(AudioItem) resumes without
     * seeking.
     */
    protected void pause(AudioItem audioItem) {
        if (audioItem != null) {
            try {
                Log.d("XAudioManager", "Pause " + audioItem);
                this.app.remoteLog("XAudioManager", "pause NOW " + audioItem.getAudio());
                if (audioItem.getMediaPlayer().isPlaying()) {
                    audioItem.getMediaPlayer().pause();
                }
                if (getViewBinder(audioItem) != null)
                    getViewBinder(audioItem).pause();
                audioItem.setState(AudioItem.State.PAUSED);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MEDIA PLAYER", "stop Failed");

            }
        }
    }

    public void pauseCurrent() {
        pause(currentAudioItem);
    }

    public void pauseBackground() {
        pause(backgroundAudioItem);
    }

    /**
     * True only when the audio is current, has a positive duration and is playing. An unknown URL
     * throws inside isCurrent and yields false.
     */
    public boolean isPlaying(XAudio xAudio) {
        try {
            if (isCurrent(xAudio) && currentAudioItem.getMediaPlayer().getDuration() > 0 && currentAudioItem.getMediaPlayer().isPlaying())
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True when this URL is the last one requested through play and is not playing yet; a null
     * audio yields false.
     */
    public boolean isShouldPlaying(XAudio xAudio) {
        try {
            boolean is = (lastPlayableAudio != null && xAudio.getUrl().equals(lastPlayableAudio.getUrl()) && !isPlaying(xAudio));
            Log.d("NEW_AUDIO_METHOD", is ? "SHOULD PLAYING" : "SHOULD NOT PLAYING");
            return is;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares the stored entry's audio with the current item's audio using equals; a URL with no
     * entry throws and yields false.
     */
    public boolean isCurrent(XAudio xAudio) {
        try {
            if (currentAudioItem != null && onlineAudios.get(xAudio.getUrl()).getAudio().equals(currentAudioItem.getAudio()))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Milliseconds, or 0 when no item is current.
     */
    public int getDuration() {
        return currentAudioItem != null ? currentAudioItem.getMediaPlayer().getDuration() : 0;
    }

    public int getCurrentPosition() {
        return currentAudioItem != null ? currentAudioItem.getMediaPlayer().getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (currentAudioItem != null && currentAudioItem.getMediaPlayer() != null)
            currentAudioItem.getMediaPlayer().seekTo(position);
    }

    /**
     * Keyed by URL rather than by item, so a binder outlives reloads that replace the AudioItem.
     */
    protected void storeViewBinder(AudioItem audioItem, ViewBinder viewBinder) {
        viewBinders.put(audioItem.getAudio().getUrl(), viewBinder);
    }

    protected ViewBinder getViewBinder(AudioItem audioItem) {
        return viewBinders.get(audioItem.getAudio().getUrl());
    }

    /**
     * Rejects pending loads, releases every player and empties all maps and queues; reload counts
     * are kept.
     */
    public void clearPlayerList() {
        lastPlayableAudio = null;
        currentAudioItem = null;
        backgroundAudioItem = null;
        Log.d("XAudioManager", "Clear playlist");
        try {
            for (Map.Entry<String, AudioItem> entry : onlineAudios.entrySet()) {
                if (entry.getValue().getDeferred() != null && entry.getValue().getDeferred().isPending()) {
                    entry.getValue().getDeferred().reject((Object) null);
                }
                entry.getValue().getMediaPlayer().release();
                entry.getValue().setMediaPlayer(null);
            }
            cacheQueue.clear();
            onlineAudios.clear();
            playQueue.clear();
            viewBinders.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a pending load so waiters are not left hanging, then releases the player. The URL
     * keeps its place in cacheQueue, and its binder stays stored.
     */
    public void clearAudioItem(String xAudioUrl) {
        try {

            if (onlineAudios.containsKey(xAudioUrl)) {

                if (onlineAudios.get(xAudioUrl).getDeferred() != null && onlineAudios.get(xAudioUrl).getDeferred().isPending()) {
                    onlineAudios.get(xAudioUrl).getDeferred().reject((Object) null);
                    onlineAudios.get(xAudioUrl).setPromise(null);
                    onlineAudios.get(xAudioUrl).setDeferred(null);
                }
                onlineAudios.get(xAudioUrl).getMediaPlayer().release();
                onlineAudios.get(xAudioUrl).setMediaPlayer(null);
                onlineAudios.remove(xAudioUrl);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing lastPlayableAudio and the current item prevents both load callbacks from starting
     * audio that was requested before the stop.
     */
    public void stopAll() {
        lastPlayableAudio = null;
        this.app.remoteLog("XAudioManager", "stop all");
        Log.d("XAudioManager", "Stop all");
        stopCurrent();
        stopBackground();
    }

    /**
     * A positive duration is taken as proof that the player for this URL is prepared.
     */
    public boolean isLoaded(XAudio xAudio) {
        for (Map.Entry<String, AudioItem> entry : onlineAudios.entrySet()) {
            if (entry.getValue().getAudio().getUrl().equals(xAudio.getUrl()) && entry.getValue().getMediaPlayer().getDuration() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evicts at most one entry per call, and only if the head is not playing. For example, with 8
     * queued URLs and the head idle, the head is released and removed, leaving 7. If the head is
     * playing, nothing is removed.
     */
    protected void clearCache(final boolean force) {
        if (cacheQueue.size() > CACHE_SIZE || force) {
            Log.d("__CACHE", "limit reached");
            if (onlineAudios.get(cacheQueue.get(0)) != null && !isPlaying(onlineAudios.get(cacheQueue.get(0)).getAudio())) {
                clearAudioItem(cacheQueue.get(0));
                cacheQueue.remove(0);
                Log.d("__CACHE", "oldest item removed " + onlineAudios.size() + " / " + cacheQueue.size());
            }
        } else {
            Log.d("__CACHE", "limit ok" + onlineAudios.size() + " / " + cacheQueue.size());
        }
    }

    /**
     * Callbacks for showing an audio's state: play when it starts, pause when it stops or pauses,
     * loading while it is being prepared.
     */
    public interface ViewBinder {
        void play();

        void pause();

        void loading();
    }
}

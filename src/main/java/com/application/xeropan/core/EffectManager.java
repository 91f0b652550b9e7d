package com.application.xeropan.core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sound effects from raw resources, each on its own player that is released when it
 * ends.
 */
public class EffectManager {

    public static void playResource(Context context, int resId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        // create returns null when the resource cannot be played; the effect is then skipped.
        if (mediaPlayer == null) return;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}

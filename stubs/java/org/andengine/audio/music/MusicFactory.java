// Stand-in for AndEngine's MusicFactory: prepares a MediaPlayer for an asset, a file or an asset file descriptor.
package org.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicFactory {
    private static String sAssetBasePath = "";

    /**
     * Takes any path in this stub, unlike AndEngine, which throws IllegalStateException unless it
     * is empty or ends with '/'; here a base of "mfx" joined with "song.ogg" opens "mfxsong.ogg".
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
        return createMusicFromAssetFileDescriptor(pMusicManager, pContext.getAssets().openFd(sAssetBasePath + pAssetPath));
    }

    public static Music createMusicFromFile(final MusicManager pMusicManager, final File pFile) throws IOException {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final FileInputStream in = new FileInputStream(pFile);
        try {
            mediaPlayer.setDataSource(in.getFD());
        } finally {
            in.close();
        }
        mediaPlayer.prepare();
        return new Music(pMusicManager, mediaPlayer);
    }

    public static Music createMusicFromAssetFileDescriptor(final MusicManager pMusicManager, final AssetFileDescriptor pAssetFileDescriptor) throws IOException {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // as the library: the descriptor stays open with the player
        mediaPlayer.setDataSource(pAssetFileDescriptor.getFileDescriptor(), pAssetFileDescriptor.getStartOffset(), pAssetFileDescriptor.getLength());
        mediaPlayer.prepare();
        return new Music(pMusicManager, mediaPlayer);
    }
}

// Stand-in for AndEngine's MusicManager: keeps the engine's music so it can be released with the engine.
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
    private final ArrayList<Music> mMusics = new ArrayList<Music>();

    synchronized void add(final Music pMusic) {
        mMusics.add(pMusic);
    }

    synchronized void remove(final Music pMusic) {
        mMusics.remove(pMusic);
    }

    public void releaseAll() {
        final ArrayList<Music> musics;
        synchronized (this) {
            musics = new ArrayList<Music>(mMusics);
        }
        for (final Music music : musics) {
            if (!music.isReleased()) {
                music.release();
            }
        }
    }
}

// Stand-in for AndEngine's AudioOptions: whether the engine plays music and sounds.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean mNeedsMusic;
    private boolean mNeedsSound;

    public boolean needsMusic() {
        return mNeedsMusic;
    }

    public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
        return this;
    }

    public AudioOptions setNeedsSound(final boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }
}

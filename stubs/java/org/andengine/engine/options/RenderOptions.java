// Stand-in for AndEngine's RenderOptions: how the engine's view draws.
package org.andengine.engine.options;

public class RenderOptions {
    private boolean mDithering;

    public RenderOptions setDithering(final boolean pDithering) {
        mDithering = pDithering;
        return this;
    }
}

// Stand-in for AndEngine's FontManager: keeps the fonts that are loaded.
package org.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
    private final ArrayList<Font> mFontsManaged = new ArrayList<Font>();

    public synchronized void loadFont(final Font pFont) {
        if (!mFontsManaged.contains(pFont)) {
            mFontsManaged.add(pFont);
        }
    }

    public synchronized void unloadFont(final Font pFont) {
        mFontsManaged.remove(pFont);
    }
}

// Stand-in for AndEngine's FontFactory: makes fonts from typefaces in the app's assets.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    /** The stroke is drawn by no one, so its width and colour are not kept. */
    public static Font createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
        return new Font(pFontManager, pTexture, Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath), pSize, pAntiAlias, pColor);
    }
}

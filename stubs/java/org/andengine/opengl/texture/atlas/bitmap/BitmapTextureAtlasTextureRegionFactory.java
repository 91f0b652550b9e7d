// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: adds an image source to an atlas and returns its region.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.ResourceBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    /**
     * AndEngine rejects a non-empty base path without a trailing slash; this stub stores any path,
     * so base "gfx" with asset "a.png" opens "gfxa.png".
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
        return createFromSource(pBitmapTextureAtlas, AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath), pTextureX, pTextureY);
    }

    public static TextureRegion createFromResource(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final int pDrawableResourceID, final int pTextureX, final int pTextureY) {
        return createFromSource(pBitmapTextureAtlas, ResourceBitmapTextureAtlasSource.create(pContext, pDrawableResourceID), pTextureX, pTextureY);
    }

    public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final IBitmapTextureAtlasSource pBitmapTextureAtlasSource, final int pTextureX, final int pTextureY) {
        pBitmapTextureAtlas.addTextureAtlasSource(pBitmapTextureAtlasSource);
        return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, pBitmapTextureAtlasSource.getTextureWidth(), pBitmapTextureAtlasSource.getTextureHeight());
    }
}

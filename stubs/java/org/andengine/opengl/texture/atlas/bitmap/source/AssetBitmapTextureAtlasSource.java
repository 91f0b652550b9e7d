// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: an image in the app's assets; its size is read when it is created.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.andengine.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final AssetManager mAssetManager;
    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;

    private AssetBitmapTextureAtlasSource(final AssetManager pAssetManager, final String pAssetPath, final int pWidth, final int pHeight) {
        mAssetManager = pAssetManager;
        mAssetPath = pAssetPath;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** A missing asset gives a 0 by 0 source, whose load then fails. */
    public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            final InputStream in = pAssetManager.open(pAssetPath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (final IOException e) {
            Debug.e(e);
        }
        return new AssetBitmapTextureAtlasSource(pAssetManager, pAssetPath, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    @Override
    public int getTextureWidth() {
        return mWidth;
    }

    @Override
    public int getTextureHeight() {
        return mHeight;
    }

    @Override
    public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = pBitmapConfig;
        try {
            final InputStream in = mAssetManager.open(mAssetPath);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            // AndEngine logs the failure through Debug before returning null; this stub returns
            // null silently.
            return null;
        }
    }

    @Override
    public String toString() {
        return mAssetPath;
    }
}

// Stand-in for AndEngine's BitmapTextureAtlas: a texture of image sources; loading reads each image and reports it.
package org.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Ignores its size and texture options and takes sources without a position. AndEngine's atlas
 * places each source at an x and y, checks that it fits and uploads its pixels. Here each bitmap
 * is only decoded, recycled and reported.
 */
public class BitmapTextureAtlas extends Texture implements ITextureAtlas<IBitmapTextureAtlasSource> {
    private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();
    private ITextureAtlasStateListener<IBitmapTextureAtlasSource> mTextureAtlasStateListener;

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
        this(pTextureManager, pWidth, pHeight, TextureOptions.BILINEAR);
    }

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        super(pTextureManager);
    }

    public synchronized void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource) {
        mTextureAtlasSources.add(pTextureAtlasSource);
    }

    @Override
    public synchronized void clearTextureAtlasSources() {
        mTextureAtlasSources.clear();
    }

    @Override
    public void setTextureAtlasStateListener(final ITextureAtlasStateListener<IBitmapTextureAtlasSource> pTextureAtlasStateListener) {
        mTextureAtlasStateListener = pTextureAtlasStateListener;
        mTextureStateListener = pTextureAtlasStateListener;
    }

    @Override
    protected void writeTextureToHardware() {
        final ArrayList<IBitmapTextureAtlasSource> sources;
        synchronized (this) {
            sources = new ArrayList<IBitmapTextureAtlasSource>(mTextureAtlasSources);
        }
        for (final IBitmapTextureAtlasSource source : sources) {
            final ITextureAtlasStateListener<IBitmapTextureAtlasSource> listener = mTextureAtlasStateListener;
            try {
                final Bitmap bitmap = source.onLoadBitmap(Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    throw new IOException("cannot read " + source);
                }
                bitmap.recycle();
                if (listener != null) {
                    listener.onTextureAtlasSourceLoaded(this, source);
                }
            } catch (final Exception e) {
                if (listener != null) {
                    listener.onTextureAtlasSourceLoadExeption(this, source, e);
                }
            }
        }
    }
}

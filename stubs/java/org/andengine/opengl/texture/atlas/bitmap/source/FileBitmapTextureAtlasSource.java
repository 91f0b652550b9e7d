// Stand-in for AndEngine's FileBitmapTextureAtlasSource: an image file; its size is read when it is created.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final File mFile;
    private final int mWidth;
    private final int mHeight;

    private FileBitmapTextureAtlasSource(final File pFile, final int pWidth, final int pHeight) {
        mFile = pFile;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public static FileBitmapTextureAtlasSource create(final File pFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
        return new FileBitmapTextureAtlasSource(pFile, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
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
        // Where AndEngine logs a failed load, this stub gets null from decodeFile silently.
        return BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
    }

    @Override
    public String toString() {
        return mFile.getPath();
    }
}

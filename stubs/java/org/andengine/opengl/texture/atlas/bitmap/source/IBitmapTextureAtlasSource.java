// Stand-in for AndEngine's IBitmapTextureAtlasSource: an image that goes into a bitmap texture atlas.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
    int getTextureWidth();

    int getTextureHeight();

    /** The image, or null when it cannot be read. */
    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}

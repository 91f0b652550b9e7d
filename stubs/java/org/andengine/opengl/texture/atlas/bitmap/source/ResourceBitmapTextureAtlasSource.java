// Stand-in for AndEngine's ResourceBitmapTextureAtlasSource: a drawable resource, drawn at its own size.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ResourceBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final Context mContext;
    private final int mDrawableResourceID;
    private final int mWidth;
    private final int mHeight;

    private ResourceBitmapTextureAtlasSource(final Context pContext, final int pDrawableResourceID, final int pWidth, final int pHeight) {
        mContext = pContext;
        mDrawableResourceID = pDrawableResourceID;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public static ResourceBitmapTextureAtlasSource create(final Context pContext, final int pDrawableResourceID) {
        // AndEngine reads the size by decoding the resource as a bitmap; this stub uses the
        // drawable's intrinsic size, so a drawable without one gives 0 by 0.
        final Drawable drawable = pContext.getResources().getDrawable(pDrawableResourceID);
        return new ResourceBitmapTextureAtlasSource(pContext, pDrawableResourceID, Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0));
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
        if (mWidth == 0 || mHeight == 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, pBitmapConfig);
        final Drawable drawable = mContext.getResources().getDrawable(mDrawableResourceID);
        drawable.setBounds(0, 0, mWidth, mHeight);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public String toString() {
        return mContext.getResources().getResourceName(mDrawableResourceID);
    }
}

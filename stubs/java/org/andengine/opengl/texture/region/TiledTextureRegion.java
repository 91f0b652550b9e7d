// Stand-in for AndEngine's TiledTextureRegion: tiles cut from one texture, or given one by one.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
    private final ITexture mTexture;
    private final ITextureRegion[] mTextureRegions;
    private int mCurrentTileIndex;

    public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
        mTexture = pTexture;
        mTextureRegions = pTextureRegions;
    }

    /** Cuts the rectangle into pTileColumns by pTileRows tiles, row by row. */
    public static TiledTextureRegion create(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight, final int pTileColumns, final int pTileRows) {
        final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
        final float tileWidth = pTextureWidth / (float) pTileColumns;
        final float tileHeight = pTextureHeight / (float) pTileRows;
        for (int row = 0; row < pTileRows; row++) {
            for (int column = 0; column < pTileColumns; column++) {
                tiles[row * pTileColumns + column] = new TextureRegion(pTexture, pTextureX + column * tileWidth, pTextureY + row * tileHeight, tileWidth, tileHeight);
            }
        }
        return new TiledTextureRegion(pTexture, tiles);
    }

    private ITextureRegion getCurrentTile() {
        return mTextureRegions.length == 0 ? null : mTextureRegions[mCurrentTileIndex];
    }

    @Override
    public void setCurrentTileIndex(final int pCurrentTileIndex) {
        // AndEngine stores any index; this stub ignores one out of range, so with 4 tiles
        // setCurrentTileIndex(4) keeps the old tile.
        if (pCurrentTileIndex >= 0 && pCurrentTileIndex < mTextureRegions.length) {
            mCurrentTileIndex = pCurrentTileIndex;
        }
    }

    @Override
    public ITexture getTexture() {
        // AndEngine returns the constructor's texture; this stub returns the current tile's.
        return getCurrentTile() == null ? mTexture : getCurrentTile().getTexture();
    }

    @Override
    public float getTextureX() {
        return getCurrentTile() == null ? 0 : getCurrentTile().getTextureX();
    }

    @Override
    public float getTextureY() {
        return getCurrentTile() == null ? 0 : getCurrentTile().getTextureY();
    }

    @Override
    public float getWidth() {
        return getCurrentTile() == null ? 0 : getCurrentTile().getWidth();
    }

    @Override
    public float getHeight() {
        return getCurrentTile() == null ? 0 : getCurrentTile().getHeight();
    }

    @Override
    public TiledTextureRegion deepCopy() {
        final ITextureRegion[] tiles = new ITextureRegion[mTextureRegions.length];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = mTextureRegions[i].deepCopy();
        }
        final TiledTextureRegion copy = new TiledTextureRegion(mTexture, tiles);
        copy.mCurrentTileIndex = mCurrentTileIndex;
        return copy;
    }
}

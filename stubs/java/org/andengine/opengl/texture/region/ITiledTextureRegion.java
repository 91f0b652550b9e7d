// Stand-in for AndEngine's ITiledTextureRegion: a row of tiles, one of them current; the region's size and texture are the current tile's.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();

    int getCurrentTileIndex();

    void setCurrentTileIndex(int pCurrentTileIndex);
}

// Stand-in for AndEngine's ITextureAtlas: a texture made of sources, with a listener for each source's load.
package org.andengine.opengl.texture.atlas;

import org.andengine.opengl.texture.ITexture;

public interface ITextureAtlas<T> extends ITexture {
    void setTextureAtlasStateListener(ITextureAtlasStateListener<T> pTextureAtlasStateListener);

    void clearTextureAtlasSources();

    interface ITextureAtlasStateListener<T> extends ITextureStateListener {
        void onTextureAtlasSourceLoaded(ITextureAtlas<T> pTextureAtlas, T pTextureAtlasSource);

        void onTextureAtlasSourceLoadExeption(ITextureAtlas<T> pTextureAtlas, T pTextureAtlasSource, Throwable pThrowable);
    }
}

// Stand-in for AndEngine's ITexture: a texture that the texture manager loads "to hardware" on the next engine update.
package org.andengine.opengl.texture;

public interface ITexture {
    void load();

    void unload();

    boolean isLoadedToHardware();

    void setNotLoadedToHardware();

    interface ITextureStateListener {
        void onLoadedToHardware(ITexture pTexture);

        void onUnloadedFromHardware(ITexture pTexture);
    }
}

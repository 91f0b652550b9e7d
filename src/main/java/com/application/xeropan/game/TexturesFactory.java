/*
 * Loads one texture-pack spritesheet from the assets and hands out its regions by index, either as
 * plain or as tiled texture regions.
 */
package com.application.xeropan.game;

import android.content.Context;
import android.util.Log;

import org.andengine.engine.Engine;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.andengine.util.texturepack.exception.TexturePackParseException;

public class TexturesFactory {

	private TexturePack mTexturePack;
	private TexturePackTextureRegionLibrary mTextureRegionLibrary;
	public static final String SPRITESHEET_DIR = "gfx/game";
	public static final String TEXTURES_DIR= "gfx/gamexml/";
	
	public TexturesFactory() {
	}
	
	public void loadSpritesheet(Engine engine, Context context, String sheetID)
	{

		try {
			// Reads gfx/gamexml/<sheetID>.xml and resolves its images under the same folder; for
			// example, sheetID "map" gives gfx/gamexml/map.xml. The pack's texture is then loaded
			// into the engine.
			this.mTexturePack = new TexturePackLoader(context.getAssets(), engine.getTextureManager())
					.loadFromAsset(TEXTURES_DIR + sheetID + ".xml", TEXTURES_DIR);
			this.mTextureRegionLibrary = this.mTexturePack.getTexturePackTextureRegionLibrary();
			this.mTexturePack.getTexture().load();
		} catch (final TexturePackParseException e) {
			Log.e("Factory", e.getMessage(), e);
		}
	}
	
	/**
	 * Needs a successful loadSpritesheet first, because the library is null until then.
	 */
	public TextureRegion getRegion(int sprite) {
		return mTextureRegionLibrary.get(sprite);
	}
	
	/**
	 * Cuts the packed region's rectangle into a grid. Positions and sizes are truncated to int,
	 * and create takes cols before rows; a 256x128 region with rows 2 and cols 4 gives 64x64
	 * tiles.
	 */
	public TiledTextureRegion getTiled(int sprite, int rows, int cols) {
		TexturePackTextureRegion region = mTextureRegionLibrary.get(sprite);
		return TiledTextureRegion.create(region.getTexture(), (int) region.getTextureX(), (int) region.getTextureY(), (int) region.getWidth(),
				(int) region.getHeight(), cols, rows);
	}
	
}

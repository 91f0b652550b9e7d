// Stand-in for AndEngine's TexturePackLoader: reads a texture pack page's XML and makes its texture and regions.
package org.andengine.util.texturepack;

import android.content.res.AssetManager;
import android.util.Xml;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A page is {@code <texture file="page.png" [width=".." height=".."]>} holding
 * {@code <textureregion id="0" src="frame.png" x=".." y=".." width=".." height=".."/>} elements;
 * the image is read from the base path, which is a folder when it starts with "/" and an asset
 * folder otherwise. Without width and height the texture takes the image's size.
 */
public class TexturePackLoader {
    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;

    public TexturePackLoader(final AssetManager pAssetManager, final TextureManager pTextureManager) {
        mAssetManager = pAssetManager;
        mTextureManager = pTextureManager;
    }

    public TexturePack loadFromAsset(final String pAssetPath, final String pAssetBasePath) throws TexturePackParseException {
        try {
            final InputStream in = mAssetManager.open(pAssetPath);
            try {
                return load(in, pAssetBasePath);
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            throw new TexturePackParseException(e);
        }
    }

    /**
     * Unlike AndEngine's load, which closes the given stream once parsing ends, this load leaves
     * the stream open; loadFromAsset closes it in its own finally block.
     */
    public TexturePack load(final InputStream pInputStream, final String pAssetBasePath) throws TexturePackParseException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(pInputStream, null);
            BitmapTextureAtlas texture = null;
            final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("texture".equals(parser.getName())) {
                    final String file = parser.getAttributeValue(null, "file");
                    final IBitmapTextureAtlasSource source = pAssetBasePath.startsWith("/")
                            ? FileBitmapTextureAtlasSource.create(new File(pAssetBasePath, file))
                            : AssetBitmapTextureAtlasSource.create(mAssetManager, pAssetBasePath + file);
                    texture = new BitmapTextureAtlas(mTextureManager, intAttribute(parser, "width", source.getTextureWidth()), intAttribute(parser, "height", source.getTextureHeight()));
                    texture.addTextureAtlasSource(source);
                } else if ("textureregion".equals(parser.getName())) {
                    if (texture == null) {
                        throw new TexturePackParseException("textureregion outside a texture element");
                    }
                    // A missing x, y, width or height becomes 0 here, and the src attribute is
                    // never read, whereas AndEngine's parser throws when a required region
                    // attribute is missing and keeps src in the region.
                    library.put(new TexturePackTextureRegion(texture, intAttribute(parser, "x", 0), intAttribute(parser, "y", 0),
                            intAttribute(parser, "width", 0), intAttribute(parser, "height", 0),
                            Integer.parseInt(parser.getAttributeValue(null, "id"))));
                }
            }
            if (texture == null) {
                throw new TexturePackParseException("no texture element");
            }
            return new TexturePack(texture, library);
        } catch (final XmlPullParserException | IOException | NumberFormatException e) {
            throw new TexturePackParseException(e);
        }
    }

    private static int intAttribute(final XmlPullParser pParser, final String pName, final int pDefault) {
        final String value = pParser.getAttributeValue(null, pName);
        return value == null ? pDefault : Integer.parseInt(value);
    }
}

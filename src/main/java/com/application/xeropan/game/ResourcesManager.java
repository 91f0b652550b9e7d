/*
 * Loads the graphics, fonts and sounds for an AndEngine world map and for single island games.
 * Before parsing, it downloads map zip archives and map.xml descriptors over HTTP into app
 * storage. It reads each XML with a pull parser and builds a sprite with its own texture atlas for
 * every object tag, from bundled assets or from extracted files. One shared instance holds the
 * engine, activity, camera and vertex buffer manager, and prepareManager must set them before any
 * load call. The parse state in currentZ, parentTag, topic, grammar, shiftY and scale lives in
 * fields that carry from tag to tag. unloadGameTextures releases textures and vertex buffers once
 * a scene is done with them.
 */
package com.application.xeropan.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.UnzipUtil;
import com.application.xeropan.core.XLog;
import com.application.xeropan.game.models.CloudMapObject;
import com.application.xeropan.game.models.MainScreenResources;
import com.application.xeropan.game.models.MapCoverObject;
import com.application.xeropan.game.models.MapIndicatorObject;
import com.application.xeropan.game.models.MapIslandObject;
import com.application.xeropan.game.models.MapLabelObject;
import com.application.xeropan.game.models.MapLandscapeObject;
import com.application.xeropan.game.models.MapObject;
import com.application.xeropan.game.models.MapObjectObject;
import com.application.xeropan.game.models.MapResources;
import com.application.xeropan.game.presentation.XAnimatedSprite;
import com.application.xeropan.game.presentation.XSprite;
import com.application.xeropan.utils.TimeMeasure;
import com.application.xeropan.utils.UiUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.MultipleTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.IVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Used as a process-wide singleton. Its public fields are written by prepareManager and read by
 * the loaders, so none of the load methods work before that call.
 */
public class ResourcesManager {

    /**
     * Created eagerly when the class loads, and getInstance hands out this one object, so field
     * state such as shiftY and topic survives from one map load to the next.
     */
    private static final ResourcesManager INSTANCE = new ResourcesManager();

    public Engine engine;

    public BaseIslandActivity activity;

    public Camera camera;

    public VertexBufferObjectManager vbom;

    public Context context;

    /**
     * Reassigned by every downloaded-sprite load, so it only ever refers to the source created
     * most recently.
     */
    FileBitmapTextureAtlasSource fileTextureSource1;

    /**
     * loadGameGraphics creates this many layer containers, indexed 0 to 6. A z value in the island
     * XML must fall in that range, because it is used directly as a list index. A larger z throws
     * inside the per-tag catch, and that tag never reaches a layer.
     */
    public static final int MAX_LAYER_NUMBER = 7;

    public ArrayList<GameObject> gameObjects = new ArrayList<>();

    private static final int HUD_ICON_SIZE = 333;

    /**
     * unloadGameTextures keeps any loaded texture that equals this value. While it is null, every
     * entry of the loaded list takes the unload branch.
     */
    private MultipleTextureRegion hudMenuTexture;
    public float ratio = 1;
    /**
     * A vertical offset in XML units, chosen when the landscape tag is parsed: 300 for map1, 200
     * for map0 and 0 otherwise. It is added to the y of later object, island and indicator tags.
     * It is never reset, so the landscape tag must come before those tags for the offset to belong
     * to the current map.
     */
    private int    shiftY     = 0;

    /**
     * The base of both download URLs, which are built as base/density/<map>.zip for archives and
     * base/density/xml/<map>.xml for descriptors.
     */
    static final String serverUrl = CodeYardApplication.ASSET_ENDPOINT_URL;

    /**
     * Tag names of the world-map XML. loadMapGraphics compares element names to the constant names
     * case-insensitively, so <Island> and <ISLAND> both match ISLAND.
     */
    protected enum MapTags {
        MAP,
        ISLAND,
        LABEL,
        OBJECT,
        CLOUD
    }

    /**
     * Must run before any load or download call, because every loader dereferences activity, and
     * the sprite and texture-pack code also use vbom and engine. The context field is not set
     * here.
     */
    public static void prepareManager(Engine engine, BaseIslandActivity activity,
                                      Camera camera, VertexBufferObjectManager vbom) {
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
    }

    public static ResourcesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the last object tag in loadGameGraphics that has a nonzero z. Later objects with z 0
     * take its layer, and their sprites are shifted right by its x. It is replaced with a fresh
     * MapObject at the end of each game parse.
     */
    MapObject parentTag = new MapObject();
    /**
     * Together with grammar, this is the topic scope of loadGameGraphics. A tag with a nonzero
     * topicId sets both, tags without one inherit them, and a closing topic tag resets them to 0
     * and false.
     */
    int topic = 0;
    boolean grammar = false;
    /**
     * Read only by the two download methods as a URL path segment. Float concatenation renders 2f
     * as "2.0", so the archive URL reads base + "/2.0/map3.zip".
     */
    float   density = 2f;
    /**
     * The layer index for the tag being parsed. It comes from the tag's own z, or from parentTag
     * when the tag has z 0, and it is reset to 0 after each game parse.
     */
    int currentZ = 0;
    /**
     * Written by loadGameGraphics, which resets it to 1 and then sets it from the landscape image
     * height, and read through getScale. loadMapGraphics and loadSprite use their own local scale
     * and never touch this field.
     */
    float scale = 1f;

    /**
     * Builds the world-map bundle in three steps: sprites from the mapb XML, then four fonts, then
     * sounds. The sound step only sets the music base path, so the returned bundle holds no
     * sounds.
     */
    public MapResources loadMapResources() {

        TimeMeasure.start("LoadMapResources");

        // Each step receives the MapResources built so far and returns it with more added, so the
        // order only decides when textures and fonts get loaded.
        MapResources result = loadMapGraphics();
        result = loadMapFonts(result);
        result = loadMapSounds(result);

        TimeMeasure.end("LoadMapResources");

        return result;
    }

    /** Load map graphics, fonts, etc for one special game by mapIndex */
    public MapResources loadGameResources(int mapIndex) {

        // The timer key is shared with nothing else, so start and end always pair up even when the
        // graphics step reports an error through the result.
        TimeMeasure.start("LoadGameResources");

        // Graphics must run first, because loadGameGraphics calls downloadMap. A background track
        // shipped in the archive is therefore already extracted when the sound step checks for
        // files/maps/map<N>/mfx/background.m4a.
        MapResources result = loadGameGraphics(mapIndex);
        result = loadGameSoundsFromDownloadedAsset(result, mapIndex);
        result = loadIslandFonts(result);

        TimeMeasure.end("LoadGameResources");

        return result;
    }

    /**
     * map0 and map1 ship inside the app assets (gfx/mapN/2.0/...), so they are never downloaded.
     * Other maps are skipped when their directory already has files. Otherwise the zip goes to the
     * cache dir and is extracted under maps/. Any exception is logged and swallowed, and in that
     * case map.xml is not fetched on this path.
     */
    public void downloadMap(String mapName) {
        // The timer key carries the map name, so timings of different maps do not overwrite each
        // other. Every branch below ends this key exactly once.
        TimeMeasure.start("DownloadMap" + mapName);
        XLog.i("ResourcesManager", "DOWNLOAD START");

        // This is the folder the archive is expected to produce. A non-empty folder counts as
        // already extracted, and the download is skipped.
        File dir = new File(activity.getFilesDir().getAbsolutePath() +  "/maps/"+mapName);
        Boolean shouldUnzip = true;
        if (mapName.equals("map0") || mapName.equals("map1")) {
            shouldUnzip = false;
        } else if (dir.exists() && dir.listFiles().length > 0) {
            shouldUnzip = false;
        }

        if (shouldUnzip) {
            try {
                // With density 2f and mapName "map3", the URL is serverUrl + "/2.0/map3.zip". The
                // archive is saved as map3.zip in the app cache directory.
                URL u = new URL(serverUrl + "/" + density + "/" + mapName + ".zip");
                byte[] buffer = new byte[8192];
                int length;

                // Try-with-resources closes the network stream, its DataInputStream wrapper and
                // the cache file, whether the copy finishes or throws.
                try (InputStream is = u.openStream();
                     DataInputStream dis = new DataInputStream(is);
                     FileOutputStream fos = new FileOutputStream(new File(activity.getCacheDir().getAbsolutePath() + "/" + mapName + ".zip"))) {
                    // read returns -1 at end of stream, which ends the loop. The body copies the
                    // bytes in chunks of up to 8192.
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }
                XLog.i("ResourcesManager", "DOWNLOAD FINISHED");
                TimeMeasure.start("UnzipMap" + mapName);
                String map = activity.getFilesDir().getAbsolutePath() + "/maps/";
                String zip = activity.getCacheDir().getAbsolutePath() + "/" + mapName + ".zip";
                UnzipUtil d = new UnzipUtil(zip, map);
                // The archive is extracted into the maps/ root rather than maps/<mapName>. Later
                // reads go through maps/<mapName>/..., so they depend on how the archive's entries
                // are laid out.
                d.unzip();

                TimeMeasure.end("UnzipMap" + mapName);
                // The descriptor is a separate download, fetched after extraction into the same
                // maps/ root. This line is not reached when the zip download or the unzip throws.
                downloadMapXml(mapName, map);

            } catch (Exception e) {
                Log.e("ResourcesManager", "Map download failed: " + mapName, e);
            }
            // The timer is closed after the catch, so a failed download still ends its
            // measurement.
            TimeMeasure.end("DownloadMap" + mapName);
        } else {

            Log.i("download", "nem kell letölteni");
            TimeMeasure.end("DownloadMap" + mapName);
            // The bundled maps map0 and map1, and maps extracted earlier, still pass through
            // downloadMapXml. This gives every map a files/maps/<mapName>/map.xml for the parser
            // to open.
            downloadMapXml(mapName, activity.getFilesDir().getAbsolutePath() + "/maps/");
        }

    }

    /**
     * Fetches base/density/xml/<mapName>.xml into <map><mapName>/map.xml. Paths are joined by
     * plain concatenation, so map must end with a slash: "…/files/maps/" and "mapb" give
     * "…/files/maps/mapb/map.xml".
     */
    public void downloadMapXml(String mapName, String map) {
        TimeMeasure.start("DownloadMapXml" + mapName);

        File xmlDir = new File(map + mapName + "/map.xml");

        if (!xmlDir.isDirectory() || xmlDir.listFiles().length <= 0) {
            // Creates the map folder first, because FileOutputStream cannot create map.xml in a
            // missing directory and would throw FileNotFoundException.
            File dir2 = new File(map + mapName);
            if (!dir2.isDirectory()) {
                dir2.mkdirs();
            }

            try {
                // For mapName "mapb" with density 2f, this requests serverUrl +
                // "/2.0/xml/mapb.xml".
                URL u = new URL(serverUrl + "/" + density + "/xml/" + mapName + ".xml");
                Log.i("XML DL:", u.toString() + " ::::::::::: hova: " + map + mapName);
                byte[] buffer = new byte[8192];
                int length;

                // FileOutputStream truncates any existing map.xml, so each download replaces the
                // whole file rather than appending to it.
                try (InputStream is = u.openStream();
                     DataInputStream dis = new DataInputStream(is);
                     FileOutputStream fos = new FileOutputStream(new File(map + mapName +  "/map.xml"))) {
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }
                XLog.i("ResourcesManager", "DOWNLOAD XML FINISHED");


            } catch (Exception e) {
                // Failures are only logged. The caller goes on to open whatever map.xml is on
                // disk, and if none exists its FileInputStream throws.
                Log.i("XML DL ERROR:", e.toString());
            }
            TimeMeasure.end("DownloadMapXml" + mapName);
        } else {
            Log.i("download", "xmlt nem kell letölteni");
            TimeMeasure.end("DownloadMapXml" + mapName);
        }
    }

    /** Load map graphics described by the map xml */
    private MapResources loadMapGraphics() {
        // createFromAsset in loadSprite resolves "map/2.0/gfx/<name>.png" against this base path.
        // getIconTexture switches the base to gfx/icons/, so it has to be set again here.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        MapResources mapResources = new MapResources();

        List<MapObject> objects = new ArrayList<>();

        // The default display supplies both the screen width used to derive the map scale and the
        // screen height that loadSprite uses to anchor top-level sprites to the bottom edge.
        Display display = ((WindowManager) activity.getSystemService(activity.getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay();

        try {
            String sourcePath   = activity.getFilesDir().getAbsolutePath() + "/maps/";
            // The world map always reads the folder name mapb, unlike loadGameGraphics, which
            // derives map<N> from an index.
            String mapName      = "mapb";

            File dir2 = new File(sourcePath + mapName);
            if (!dir2.isDirectory()) {
                dir2.mkdirs();
            }

            // Tags that appear before the map element are scaled by 1. The map tag replaces this
            // value for everything after it.
            float scale = 1f;

            // Only the descriptor is fetched here. The world-map images themselves come from the
            // app assets through loadSprite.
            downloadMapXml(mapName, sourcePath);

            File mapFile = new File(activity.getFilesDir().getAbsolutePath() + ("/maps/"+mapName+"/map.xml"));
            FileInputStream fis = new FileInputStream(mapFile);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness is enabled, and attributes are later looked up with a null
            // namespace by their local name.
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fis, "UTF-8");

            int eventType = xpp.getEventType();

            // A stack that mirrors element nesting: every start tag pushes, every end tag pops.
            // The top of the stack, parentObject, is therefore the object of the nearest enclosing
            // element.
            List<MapObject> parentStack = new ArrayList<>();
            MapObject parentObject = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                try {
                    if(eventType == XmlPullParser.START_TAG) {

                        MapObject newMapObject = null;

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase(MapTags.MAP.toString())) {
                            // The map tag's attributes are read by position, not by name: the
                            // first is the colour and the second is the map width. Their order in
                            // the XML matters, and a non-numeric second attribute throws into the
                            // per-event catch.
                            mapResources.setColor(xpp.getAttributeValue(0));
                            mapResources.setMapWidth(Integer.parseInt(xpp.getAttributeValue(1)));

                            // Scale fits the map's width to the display. On a 1080-pixel display
                            // with mapWidth 2160, scale is 0.5, so top-level sprites are shrunk by
                            // half and their XML coordinates are halved.
                            scale = ((float) display.getWidth()) / ((float) mapResources.getMapWidth());
                            mapResources.setScale(scale);

                        } else if (name.equalsIgnoreCase(MapTags.ISLAND.toString())) {
                            // Islands are always loaded with a null parent, so loadSprite scales
                            // them and anchors them to the bottom of the screen.
                            newMapObject = loadIsland(xpp);
                            Sprite sprite = loadMapSprite(null, newMapObject, ((MapIslandObject)newMapObject).getImage(), scale);
                            newMapObject.setSpriteObject(sprite);

                        } else if (name.equalsIgnoreCase(MapTags.LABEL.toString())) {
                            newMapObject = loadLabel(xpp);

                            // A label is linked to its island only when it is nested directly
                            // inside an island element. Otherwise its island stays unset.
                            if (parentObject instanceof MapIslandObject) {
                                ((MapLabelObject)newMapObject).setIsland((MapIslandObject) parentObject);
                            }

                            // With a non-null parent, loadSprite forces scale 1 and applies no
                            // bottom offset, so a nested label's position stays in raw image
                            // pixels.
                            Sprite sprite = loadMapSprite(parentObject, newMapObject, ((MapLabelObject)newMapObject).getImage(), scale);
                            newMapObject.setSpriteObject(sprite);

                            // This second load calls setAtlas on the same label, so afterwards the
                            // label's atlas is the one of the success image, not the normal one.
                            Sprite sprite2 = loadMapSprite(parentObject, newMapObject, ((MapLabelObject)newMapObject).getImageSuccess(), scale);
                            ((MapLabelObject)newMapObject).setSpriteSuccess(sprite2);

                        } else if (name.equalsIgnoreCase(MapTags.OBJECT.toString())) {
                            // Generic objects and clouds take the same path as labels: loaded with
                            // the enclosing object as parent, or as top-level when there is none.
                            newMapObject = loadMapObject(xpp);
                            Log.i("MAPRES", "parentObject" + (parentObject != null) + "name: " + newMapObject.getImage());
                            Sprite sprite = loadMapSprite(parentObject, newMapObject, newMapObject.getImage(), scale);
                            newMapObject.setSpriteObject(sprite);
                        } else if (name.equalsIgnoreCase(MapTags.CLOUD.toString())) {
                            newMapObject = loadCloudObject(xpp);
                            Sprite sprite = loadMapSprite(parentObject, newMapObject, newMapObject.getImage(), scale);
                            newMapObject.setSpriteObject(sprite);
                        } else {
                            // do nothing
                        }

                        // Nested objects become children of the enclosing object. Only objects
                        // with no enclosing object are added to the returned top-level list.
                        if (newMapObject != null) {
                            if (parentObject != null) {
                                parentObject.addChild(newMapObject);
                            } else {
                                objects.add(newMapObject);
                            }
                        }

                        // A null entry is pushed for the map tag and for unknown tags as well, so
                        // the next end tag still pops the matching entry. Children of such a tag
                        // see a null parent and land in the top-level list.
                        parentStack.add(newMapObject);
                        parentObject = newMapObject;
                    } else if(eventType == XmlPullParser.END_TAG) {
                        // Protects against an end tag with no matching push, which would otherwise
                        // remove from an empty list.
                        if (parentStack.size() < 1) {
                            parentObject = null;
                        } else {
                            parentStack.remove(parentStack.size() - 1);
                            if (parentStack.size() > 0) {
                                parentObject = parentStack.get(parentStack.size() - 1);
                            } else {
                                parentObject = null;
                            }
                        }
                    } else if(eventType == XmlPullParser.TEXT) {

                    }

                } catch (Exception e) {
                    // A bad tag, such as a non-numeric x, is logged here, and parsing continues
                    // with the next event.
                    e.printStackTrace();
                }

                // next() sits outside the per-event try. A parser error here reaches the outer
                // XmlPullParserException catch, which ends the parse with the objects gathered so
                // far.
                eventType = xpp.next();
            }
            fis.close();

        } catch (IOException e) {
            // A missing map.xml ends up here, and the method still returns a bundle with an empty
            // object list.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // The list holds only top-level objects. Nested ones are reachable through their parents'
        // children.
        mapResources.setObjects(objects);
        return mapResources;
    }

    /** Load game graphics for one specific game */
    private MapResources loadGameGraphics(int mapIndex) {
        // Parses maps/map<N>/map.xml into MAX_LAYER_NUMBER layer containers, where layer 0
        // receives the landscape. Other tags go to the layer given by z or inherited from
        // parentTag. Failures set the bundle's error flag instead of throwing.
        MapResources mapResources = new MapResources();

        List<MapObject> objects = new ArrayList<>();

        // The shared field is reset, so tags before the landscape use 1 and getScale does not
        // report the previous map's value.
        scale = 1f;

        String map = "map" + mapIndex;
        Display display = ((WindowManager) activity.getSystemService(activity.getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay();

        // A local that hides the field of the same name. getDensity returns 1, so each coordinate
        // conversion below divides the XML value by 3.
        float density = this.getDensity();

        // Runs before parsing, so that map.xml and, for downloaded maps, the extracted gfx and xml
        // folders exist when the sprites are built.
        downloadMap(map);

        Log.i("PATH ::::", Environment.getExternalStorageDirectory().getAbsolutePath());

        // Creates seven empty container objects. The list index is the layer, and each container
        // collects that layer's objects as children.
        for (int i = 0; i < MAX_LAYER_NUMBER; i++) {
            objects.add(new MapObject());
        }

        try {
            // The descriptor is opened from app storage for every map index. For map0 and map1 it
            // was put there by downloadMapXml, even though their images come from assets.
            File mapFile = new File(activity.getFilesDir().getAbsolutePath() + "/maps/"+map+"/map.xml");
            Log.i("LETOLOTT: ", mapFile.exists() + "");
            FileInputStream fis = new FileInputStream(mapFile);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fis, "UTF-8");

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                try {
                    if (eventType == XmlPullParser.START_TAG) {

                        String name = xpp.getName();
                        MapObject newMapObject = null;
                        MapObject deadMapObject = null;

                        // The landscape scale makes the landscape image fill 65% of the real
                        // screen height. With a screen height of 2000 and an image height of 2600,
                        // scale = 1300 / 2600 = 0.5, and later sprites on this map use that value.
                        if (name.equalsIgnoreCase(IslandTags.LANDSCAPE.toString())) {
                            MapLandscapeObject landscapeObject = loadGameLandscape(xpp);
                            newMapObject = landscapeObject;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decoding fills outHeight without allocating pixels. The
                            // bundled-map branch below decodes the full bitmap instead and
                            // recycles it straight away.
                            options.inJustDecodeBounds = true;
                            // Downloaded maps read the extracted file under files/maps, while map0
                            // and map1 read the copy bundled in assets at gfx/map<N>/2.0/gfx/.
                            if (mapIndex != 0 && mapIndex != 1) {
                                BitmapFactory.decodeFile(activity.getFilesDir().getAbsolutePath() + "/maps/" + map + "/gfx/" + ((MapLandscapeObject) newMapObject).getImage() + ".png", options);
                                scale = (UiUtils.getRealScreenHeight(activity) * 0.65f) / options.outHeight;
                            } else {
                                try {
                                    InputStream i = activity.getAssets().open("gfx/" + map + "/2.0/gfx/" + ((MapLandscapeObject) newMapObject).getImage() + ".png");
                                    //BitmapFactory is an android graphics utility for images
                                    Bitmap b = BitmapFactory.decodeStream(i);
                                    scale = (UiUtils.getRealScreenHeight(activity) * 0.65f) / b.getHeight();
                                    b.recycle();
                                    i.close();
                                } catch (IOException e) {
                                    // When the asset cannot be opened, the error flag is set and
                                    // scale keeps its reset value of 1.
                                    mapResources.setError(true);
                                    e.printStackTrace();
                                }
                            }
                            // The bundle records the same scale that the sprites of this map are
                            // built with.
                            mapResources.setScale(scale);

                            // The offset is chosen once, at the landscape tag, and applies to the
                            // coordinates of later object, island and indicator tags.
                            if (mapIndex == 1) {
                                shiftY = 300;
                            } else if (mapIndex == 0) {
                                shiftY = 200;
                            } else {
                                shiftY = 0;
                            }
                            // The landscape's y is set to the offset itself, not converted. Its x
                            // stays whatever the XML gave.
                            newMapObject.setY(shiftY);

                            // With a null parent, the sprite is scaled by scale about its top-left
                            // corner at the end of loadDownloadedSprite.
                            Sprite sprite = loadDownloadedSprite(null, newMapObject, newMapObject.getImage(), scale, mapIndex);
                            newMapObject.setSpriteObject(sprite);
                            // az első rétegbe

                            objects.get(0).addChild(newMapObject);
                            // The three landscape colours become the bundle's background gradient
                            // colours, in top, middle, bottom order.
                            mapResources.setStartBgColor(landscapeObject.getBgTopColor());
                            mapResources.setMiddleBgColor(landscapeObject.getBgMiddleColor());
                            mapResources.setEndBgColor(landscapeObject.getBgBottomColor());

                            Log.i("SCALE::::", "" + scale);
                        } else if (name.equalsIgnoreCase(IslandTags.COVER.toString())) {
                            // Cover and cloud tags keep their raw XML coordinates, with no
                            // division by 3 and no shiftY.
                            newMapObject = loadCoverObject(xpp);
                            Sprite sprite = loadDownloadedSprite(null, newMapObject, newMapObject.getImage(), scale, mapIndex);
                            newMapObject.setSpriteObject(sprite);
                        } else if (name.equalsIgnoreCase(IslandTags.CLOUD.toString())) {
                            newMapObject = loadCloudObject(xpp);
                            Sprite sprite = loadDownloadedSprite(null, newMapObject, newMapObject.getImage(), scale, mapIndex);
                            newMapObject.setSpriteObject(sprite);
                        } else if (name.equalsIgnoreCase(IslandTags.OBJECT.toString()) || name.equalsIgnoreCase(IslandTags.ISLAND.toString())) {
                            // Object and island tags share one parser. Their coordinates are
                            // converted and then shifted down by shiftY: an XML y of 300 on map1
                            // becomes 300 / 3 * 1 + 300 = 400.
                            newMapObject = loadMapObject(xpp);
                            newMapObject.setX((int) ((newMapObject.getX() / 3) * density));
                            newMapObject.setY((int) ((newMapObject.getY() / 3) * density) + shiftY);

                            Sprite sprite = loadDownloadedSprite(null, newMapObject, newMapObject.getImage(), scale, mapIndex);
                            newMapObject.setSpriteObject(sprite);
                        } else if (name.equalsIgnoreCase(IslandTags.INDICATOR.toString())) {
                            // Indicators use the same coordinate conversion as objects and
                            // islands, and they load a second, success sprite.
                            newMapObject = loadIndicatorObject(xpp);
                            newMapObject.setX((int) ((newMapObject.getX() / 3) * density));
                            newMapObject.setY((int) ((newMapObject.getY() / 3) * density) + shiftY);

                            Sprite sprite = loadDownloadedSprite(null, newMapObject, newMapObject.getImage(), scale, mapIndex);
                            newMapObject.setSpriteObject(sprite);

                            // keep the normal atlas, the success sprite load overwrites it
                            BitmapTextureAtlas success = newMapObject.getAtlas();

                            ((MapIndicatorObject) newMapObject).setSuccessSprite(loadDownloadedSprite(null, newMapObject, ((MapIndicatorObject) newMapObject).getImageSuccess(), scale, mapIndex));
                            ((MapIndicatorObject) newMapObject).setSuccessAtlas(newMapObject.getAtlas());
                            // Afterwards getAtlas returns the normal image's atlas again, and the
                            // success image's atlas is kept separately on the indicator.
                            newMapObject.setAtlas(success);

                        } else if (name.equalsIgnoreCase(IslandTags.TOPIC.toString())) {
                            // A topic tag yields an object holding only topicId and grammar. It is
                            // not one of the tag kinds placed on a layer, so it only updates the
                            // topic scope below.
                            newMapObject = loadTopicObject(xpp);
                        }
                        // A nonzero z starts a new group: currentZ takes that value and the object
                        // becomes parentTag. Objects with z 0 take parentTag's layer. An island
                        // with z 3 followed by objects without z sends them all to layer 3. Their
                        // sprites, created above with the previous parentTag, are already
                        // positioned.
                        if (newMapObject != null && newMapObject.getZ() != 0) {
                            currentZ = newMapObject.getZ();
                            parentTag = newMapObject;
                        } else if (newMapObject != null) {
                            currentZ = parentTag.getZ();
                        }

                        // Only these five tag kinds are placed by layer. The landscape was already
                        // added to layer 0 above.
                        if (name.equalsIgnoreCase(IslandTags.OBJECT.toString()) || name.equalsIgnoreCase(IslandTags.ISLAND.toString()) || name.equalsIgnoreCase(IslandTags.INDICATOR.toString()) || name.equalsIgnoreCase(IslandTags.COVER.toString()) || name.equalsIgnoreCase(IslandTags.CLOUD.toString())) {

                            // The inherited layer is written back onto the object, so a z 0 object
                            // afterwards reports the layer it was actually placed in.
                            newMapObject.setZ(currentZ);
                            Log.i("RÉTEG ", "image: " + newMapObject.getImage() + " obj size: " + objects.size() + " currentZ " + currentZ);
                            objects.get(currentZ).addChild(newMapObject);

                            if (deadMapObject != null) {
                                deadMapObject.setZ(currentZ);
                                objects.get(currentZ).addChild(deadMapObject);
                                Log.i("RES::", "attChild");

                                deadMapObject.setZ(currentZ);
                                objects.get(currentZ).addChild(deadMapObject);
                            }

                        } else if (name.equalsIgnoreCase(IslandTags.SKY.toString()))   {
                            XLog.i("LAYER", "SKY");
                            // az első rétegbe
                            if (newMapObject != null) {
                                objects.get(0).addChild(newMapObject);
                            }
                        } else if (name.equalsIgnoreCase(IslandTags.LANDSCAPE.toString())) {
                            // DO nothing
                        }
                        // A tag with a nonzero topicId opens a topic scope, and tags without one
                        // take the current scope. Inside <topic topicId="5" grammar="true">, an
                        // object gets topic 5 and grammar true. After </topic> it would get 0 and
                        // false.
                        if (newMapObject != null) {
                            if (newMapObject.getTopicId() != 0) {
                                topic = newMapObject.getTopicId();
                                grammar = newMapObject.isGrammar();
                            } else {
                                newMapObject.setTopicId(topic);
                                newMapObject.setGrammar(grammar);
                            }
                        }

                    } else if(eventType == XmlPullParser.END_TAG) {
                        // Only a closing topic tag ends the scope. Closing any other tag leaves
                        // topic and grammar unchanged.
                        if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase(IslandTags.TOPIC.toString())) {
                            topic = 0;
                            grammar = false;
                        }
                    } else if(eventType == XmlPullParser.TEXT) {

                    } else {
                    }

                    // Advancing inside the try means a failed tag is skipped rather than retried,
                    // because the catch below also advances.
                    eventType = xpp.next();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If advancing itself throws here, the exception leaves the loop and reaches
                    // the outer catch, which sets the error flag.
                    eventType = xpp.next();
                }
            }
            fis.close();

        } catch (Exception e) {
            // Any failure outside the per-tag handling, such as a missing map.xml, marks the
            // bundle as failed. The layers filled so far are still returned.
            e.printStackTrace();
            mapResources.setError(true);
        }
        // The z and x-offset state is reset, so the next parse does not inherit layers or offsets.
        // topic and grammar are reset only by a closing topic tag.
        currentZ = 0;
        parentTag = new MapObject();
        // The returned list always has MAX_LAYER_NUMBER entries, even when the parse fails early,
        // because the containers are created before parsing.
        mapResources.setObjects(objects);

        return mapResources;
    }

    /**
     * Each attribute goes through three name switches: base fields, landscape colours and ids,
     * then size and animation. A name that none of them knows is ignored, and "anim" is set twice
     * to the same value.
     */
    private MapLandscapeObject loadGameLandscape(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();

        MapLandscapeObject mapObject = new MapLandscapeObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            // Values are looked up by local name with a null namespace, not by index i, so the
            // name read from position i decides which value is used.
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeLandscape(aName, value, mapObject);
            loadAttributeNameAnim(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Tag names of the island-game XML. loadGameGraphics matches them case-insensitively against
     * element names.
     */
    public enum IslandTags {
        ISLAND,
        TOPIC,
        OBJECT,
        SKY,
        MONSTER,
        INDICATOR,
        LANDSCAPE,
        COVER,
        CLOUD
    }

    /**
     * Islands on the world map get base fields, an id and animation settings. Each attribute is
     * offered to all three switches.
     */
    private MapIslandObject loadIsland(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapIslandObject mapObject = new MapIslandObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeNameIsland(aName, value, mapObject);
            loadAttributeNameAnim(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Labels get base fields plus age, title, success image and reverse. They have no animation
     * attributes, so a label is animated only when the base anim attribute says so.
     */
    private MapLabelObject loadLabel(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapLabelObject mapObject = new MapLabelObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeNameLabel(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Used for both object and island tags of the island game, and for generic objects on the
     * world map.
     */
    private MapObjectObject loadMapObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapObjectObject mapObject = new MapObjectObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeNameAnim(aName, value, mapObject);
        }
        return mapObject;
    }

    private MapObject loadDeadMapObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapObject mapObject = new MapObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeNameDeadAnim(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Only topicId and grammar are read. A topic object has no image, position or z.
     */
    private MapObject loadTopicObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapObject mapObject = new MapObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeTopic(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Covers take base fields and then the cover switch. The cover switch can overwrite x and y if
     * leftImage or rightImage appear after them.
     */
    private MapCoverObject loadCoverObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapCoverObject mapObject = new MapCoverObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeCover(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Builds a CloudMapObject with base and animation fields, but returns it through the general
     * MapObject type.
     */
    private MapObject loadCloudObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        CloudMapObject mapObject = new CloudMapObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObject);
            loadAttributeNameAnim(aName, value, mapObject);
        }
        return mapObject;
    }

    /**
     * Indicators get base fields plus the success image name. They do not read width, height or
     * animation attributes.
     */
    private MapIndicatorObject loadIndicatorObject(XmlPullParser xpp) {
        int attributesLength = xpp.getAttributeCount();
        MapIndicatorObject mapObjectind = new MapIndicatorObject();
        for (int i = 0; i < attributesLength; i++) {
            String aName = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(null, aName);
            loadAttributeNameBase(aName, value, mapObjectind);
            loadAttributeIndicator(aName, value, mapObjectind);
        }
        return mapObjectind;
    }

    /**
     * Numeric attributes are parsed with Integer.parseInt, so a value like "12.5" throws
     * NumberFormatException. That reaches the caller's per-tag catch and drops the tag.
     * Boolean.parseBoolean returns true only for "true", in any case.
     */
    private MapObject loadAttributeNameBase(String aName, String value, MapObject mapObject) {
        switch (aName) {
            case "x":
                // x and y are raw XML values here. The island loader converts them afterwards, and
                // the world-map loader scales them at sprite creation.
                mapObject.setX(Integer.parseInt(value));
                break;
            case "y":
                mapObject.setY(Integer.parseInt(value));
                break;
            case "z":
                mapObject.setZ(Integer.parseInt(value));
                break;
            case "image":
                mapObject.setImage(value);
                break;
            case "anim":
                mapObject.setAnim(Boolean.parseBoolean(value));
                break;
            case "deadImage":
                mapObject.setDeadImage(value);
                Log.i("RES::", "loadAttr:" + mapObject.getDeadImage());
                break;
            default:
                break;
        }
        return mapObject;
    }

    /**
     * Cover tags store leftImage as x and rightImage as y, parsed as integers, so these two
     * attributes must be numeric.
     */
    private MapObject loadAttributeCover(String aName, String value, MapObject mapObject) {
        switch (aName) {
            case "leftImage":
                mapObject.setX(Integer.parseInt(value));
                break;
            case "rightImage":
                mapObject.setY(Integer.parseInt(value));
                break;
            default:
                break;
        }
        return mapObject;
    }

    /**
     * topicId must be an integer, and grammar is true only for the text "true". Any other
     * attribute name falls through without a default branch.
     */
    private MapObject loadAttributeTopic(String aName, String value, MapObject mapObject) {
        switch (aName) {
            case "topicId":
                Log.i("TOPIC::::::::::", "" + Integer.parseInt(value));
                mapObject.setTopicId(Integer.parseInt(value));
                break;
            case "grammar":
                mapObject.setGrammar(Boolean.parseBoolean(value));
                break;
        }
        return mapObject;
    }

    /**
     * The colour values are kept as strings. mapWidth is parsed as an integer.
     */
    private MapObject loadAttributeLandscape(String aName, String value, MapLandscapeObject mapObject) {
        switch (aName) {
            case "id":
                mapObject.setId(value);
                break;
            case "bgTopColor":
                mapObject.setBgTopColor(value);
                break;
            case "bgMiddleColor":
                mapObject.setBgMiddleColor(value);
                break;
            case "bgBottomColor":
                mapObject.setBgBottomColor(value);
                break;
            case "mapWidth":
                mapObject.setMapWidth(Integer.parseInt(value));
                break;
        }
        return mapObject;
    }

    /**
     * Only id is read here. Java string switches are case-sensitive, unlike the tag matching.
     */
    private MapObject loadAttributeNameIsland(String aName, String value, MapIslandObject mapObject) {
        switch (aName) {
            case "id":
                mapObject.setId(value);
                break;
        }
        return mapObject;
    }

    /**
     * The attribute name must be exactly "imagesuccess" in lower case. A camel-case spelling would
     * be ignored.
     */
    private MapObject loadAttributeIndicator(String aName, String value, MapIndicatorObject mapObject) {
        switch (aName) {
            case "imagesuccess":
                mapObject.setImageSuccess(value);
                break;
        }
        return mapObject;
    }

    /**
     * The label switch keys are also case-sensitive. Text other than "true" for reverse gives
     * false.
     */
    private MapObject loadAttributeNameLabel(String aName, String value, MapLabelObject mapObject) {
        switch (aName) {
            case "age":
                mapObject.setAge(value);
                break;
            case "title":
                mapObject.setTitle(value);
                break;
            case "imagesuccess":
                mapObject.setImageSuccess(value);
                break;
            case "reverse":
                mapObject.setReverse(Boolean.parseBoolean(value));
                break;
        }
        return mapObject;
    }

    /**
     * width and height feed the atlas size for animated sprites. animDelay and frameTime are
     * parsed as doubles, and frame as an integer.
     */
    private MapObject loadAttributeNameAnim(String aName, String value, MapObject mapObject) {
        switch (aName) {
            case "width":
                mapObject.setWidth(Integer.parseInt(value));
                break;
            case "height":
                mapObject.setHeight(Integer.parseInt(value));
                break;
            case "anim":
                mapObject.setAnim(Boolean.parseBoolean(value));
                break;
            case "animDelay":
                // Double.parseDouble accepts forms such as "0.1" or "1e-1". An empty value throws
                // and drops the tag.
                mapObject.setAnimDelay(Double.parseDouble(value));
                break;
            case "frameTime":
                mapObject.setFrameTime(Double.parseDouble(value));
                break;
            case "animLoop":
                mapObject.setAnimLoop(Boolean.parseBoolean(value));
                break;
            case "frame":
                mapObject.setFrame(Integer.parseInt(value));
                break;
        }
        return mapObject;
    }

    /**
     * Maps the dead* attribute names onto the ordinary width, height and animation fields of a
     * separate object, plus a boss group id.
     */
    private MapObject loadAttributeNameDeadAnim(String aName, String value, MapObject mapObject) {
        switch (aName) {
            case "deadWidth":
                mapObject.setWidth(Integer.parseInt(value));
                break;
            case "deadHeight":
                mapObject.setHeight(Integer.parseInt(value));
                break;
            case "deadAnim":
                mapObject.setAnim(Boolean.parseBoolean(value));
                break;
            case "deadAnimDelay":
                mapObject.setAnimDelay(Double.parseDouble(value));
                break;
            case "deadFrameTime":
                mapObject.setFrameTime(Double.parseDouble(value));
                break;
            case "deadAnimLoop":
                mapObject.setAnimLoop(Boolean.parseBoolean(value));
                break;
            case "deadFrame":
                mapObject.setFrame(Integer.parseInt(value));
                break;
            case "bossGroupId":
                mapObject.setBossGroupId(Integer.parseInt(value));
                break;
        }
        return mapObject;
    }

    //load downloaded gfx
    private Sprite loadDownloadedSprite(MapObject parentObject, MapObject newMapObject, String name, float scale, int mapIndex) {
        // The folder name is built from the index, so mapIndex 4 reads under files/maps/map4/.
        // Indices 0 and 1 go to the asset loader instead.
        String map = "map" + mapIndex;
        TextureRegion textureRegion;
        Sprite sprite = null;
        BitmapTextureAtlas atlas = null;
        CodeYardApplication application = (CodeYardApplication) activity.getApplication();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // map0 and map1 ship inside the app, so their sprites come from assets through
        // loadInAppSprite with the same positioning rules.
        if (mapIndex == 0 || mapIndex == 1) {
            sprite = loadInAppSprite(parentObject, newMapObject, name, scale, map);
        } else {

            // Static images come from gfx/<name>.png. Animated ones come from texture-pack parts
            // in the xml/ folder.
            if (!newMapObject.isAnim()) {
                try {
                    BitmapFactory.decodeFile(activity.getFilesDir().getAbsolutePath() + "/maps/" + map + "/gfx/" + name + ".png", options);
                    // The object's size is overwritten with the image's real pixel size, and the
                    // atlas is created at exactly that size, so the region at 0,0 covers the whole
                    // image.
                    newMapObject.setWidth(options.outWidth);
                    newMapObject.setHeight(options.outHeight);

                    File file = new File(activity.getFilesDir().getAbsolutePath() + "/maps/" + map + "/gfx/" + name + ".png");
                    // Each static image gets its own atlas sized to the image, and that atlas is
                    // stored on the object below.
                    atlas = new BitmapTextureAtlas(
                            activity.getTextureManager(),
                            newMapObject.getWidth(),
                            newMapObject.getHeight(),
                            TextureOptions.BILINEAR_PREMULTIPLYALPHA);

                    fileTextureSource1 = FileBitmapTextureAtlasSource.create(
                            file
                    );

                    // The atlas is handed to the texture manager for loading before its region is
                    // created from the file source.
                    activity.getTextureManager().loadTexture(atlas);

                    textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(
                            atlas,
                            fileTextureSource1,
                            0,
                            0
                    );

                    // Objects with a nonzero z use their own coordinates. z 0 objects are shifted
                    // by parentTag's x, and y is never shifted. With parentTag x 100, object x 20
                    // and scale 0.5, the sprite's x is (100 + 20) * 0.5 = 60.
                    if (newMapObject.getZ() != 0) {
                        sprite = new XSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, textureRegion, vbom);
                    } else {
                        sprite = new XSprite((parentTag.getX() + newMapObject.getX() ) * scale, newMapObject.getY() * scale, textureRegion, vbom);
                    }
                    XLog.i("POS",  sprite.getX() + ", " + sprite.getY() + " scale: " + scale + " image " + name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // animated
                if (application.getSettings().getAnimationsEnabled()) {
                    File file = new File(activity.getFilesDir().getAbsolutePath() + "/maps/" + map + "/xml/" + name + "_0.png");

                    atlas = new BitmapTextureAtlas(
                            activity.getTextureManager(),
                            newMapObject.getWidth(),
                            newMapObject.getHeight(),
                            TextureOptions.BILINEAR_PREMULTIPLYALPHA);

                    fileTextureSource1 = FileBitmapTextureAtlasSource.create(
                            file
                    );

                    // Resolves the parts under files/maps/<map>/xml/, so "map4" reads
                    // files/maps/map4/xml/<name>_0.xml and onward.
                    MultipleTextureRegion animationSpriteSheet = getTiledTextureFromPack(name, map);

                    if (newMapObject.getZ() != 0) {
                        sprite = new XAnimatedSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
                    } else {
                        sprite = new XAnimatedSprite((parentTag.getX() + newMapObject.getX()) * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
                    }

                } else {

                    File file = new File(activity.getFilesDir().getAbsolutePath() + "/maps/" + map + "/xml/" + name + "_0.png");

                    atlas = new BitmapTextureAtlas(
                            activity.getTextureManager(),
                            newMapObject.getWidth(),
                            newMapObject.getHeight(),
                            TextureOptions.BILINEAR_PREMULTIPLYALPHA);

                    fileTextureSource1 = FileBitmapTextureAtlasSource.create(
                            file
                    );

                    // This variant builds a one-part, one-region sheet, so the animated sprite
                    // shows only that frame.
                    MultipleTextureRegion animationSpriteSheet = getTiledTextureFromPackNoAnim(name, map);

                    if (newMapObject.getZ() != 0) {
                        sprite = new XAnimatedSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
                    } else {
                        sprite = new XAnimatedSprite((parentTag.getX() + newMapObject.getX()) * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
                    }
                }
                XLog.i("ANIM POSITION", "name: " + name + " x: " +sprite.getX() + " y: " + sprite.getY());
            }

            newMapObject.setAtlas(atlas);
            // Only top-level sprites are scaled, about their top-left corner. Every call in this
            // file passes a null parent.
            if (parentObject == null) {
                sprite.setScaleCenter(0f, 0f);
                sprite.setScale(scale);
            }
        }

        return sprite;

    }

    /**
     * Mirrors the downloaded-sprite loader, but reads from app assets under gfx/<map>/2.0/. It is
     * used for the bundled maps map0 and map1.
     */
    private Sprite loadInAppSprite(MapObject parentObject, MapObject newMapObject, String name, float scale, String map) {
        // The base path is set here because createFromAsset below resolves
        // "<map>/2.0/gfx/<name>.png" against gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        CodeYardApplication application = (CodeYardApplication) activity.getApplication();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapTextureAtlas a = null;
        Sprite sprite = null;

        if (!newMapObject.isAnim()) {
            try {
                // With map "map1" and name "tree", the bounds read opens asset
                // gfx/map1/2.0/gfx/tree.png, and createFromAsset receives map1/2.0/gfx/tree.png
                // relative to the base path.
                String image = map + "/2.0/gfx/" + name + ".png";
                InputStream boundsStream = activity.getAssets().open("gfx/" + image);
                // Only the image bounds are decoded. The stream is closed before the atlas is
                // created.
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                newMapObject.setWidth(options.outWidth);
                newMapObject.setHeight(options.outHeight);
                a = new BitmapTextureAtlas(
                        activity.getTextureManager(),
                        newMapObject.getWidth(),
                        newMapObject.getHeight(),
                        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                // The atlas is loaded, and its single region at 0,0 is then filled from the asset.
                a.load();

                TextureRegion textureRegion;
                textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                        a,
                        activity,
                        image,
                        0,
                        0
                );

                if (newMapObject.getZ() != 0) {
                    sprite = new XSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, textureRegion, vbom);
                } else {
                    sprite = new XSprite((parentTag.getX() + newMapObject.getX()) * scale, newMapObject.getY() * scale, textureRegion, vbom);
                }
                Log.d("POS", sprite.getX() + ", " + sprite.getY());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            a = new BitmapTextureAtlas(
                    activity.getTextureManager(),
                    newMapObject.getWidth(),
                    newMapObject.getHeight(),
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            a.load();
            // The folder passed to the texture-pack loader, for example gfx/map1/2.0/xml/. Part
            // files are looked up as <name>_<k>.xml inside it.
            String textureDir = "gfx/" + map + "/2.0/xml/";
            int darabok = 0;

            try {
                // The asset folder listing is checked for consecutive parts starting at _0. With
                // tree_0.png, tree_1.png and tree_3.png present, darabok stops at 2.
                ArrayList<String> wordList = new ArrayList<>(Arrays.asList(activity.getAssets().list("gfx/" + map + "/2.0/xml")));
                Log.i("MAPLOAD", "textureDir: " + textureDir);
                Log.i("MAPLOAD", "file: " + textureDir + name + "_" + 0 + ".png");
                // count the animation parts: name_0.png, name_1.png, ...
                while (wordList.contains(name + "_" + darabok + ".png")) {
                    Log.i("MAPLOAD", "file exists");
                    darabok++;
                }
                Log.i("MAPLOAD", "DARABOK: " + darabok);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If listing the assets fails, darabok stays 0 and the sheet is built from empty
            // arrays.
            final MultipleTextureRegion animationSpriteSheet =
                    getAnimationTexture(name, darabok, textureDir);

            // The same positioning rule as for downloaded sprites: an own position for nonzero z,
            // and parentTag's x added for z 0.
            if (newMapObject.getZ() != 0) {
                sprite = new XAnimatedSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
            } else {
                sprite = new XAnimatedSprite((parentTag.getX() + newMapObject.getX()) * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
            }

            XLog.i("ANIM POSITION", "name: " + name + " x: " +sprite.getX() + " y: " + sprite.getY());
        }


        newMapObject.setAtlas(a);
        if (parentObject == null) {
            sprite.setScaleCenter(0f, 0f);
            sprite.setScale(scale);
        }
        return sprite;
    }

    //load ingame gfx
    private Sprite loadMapSprite(MapObject parentObject, MapObject newMapObject, String name, float scale) {
        // World-map graphics come from the asset folder gfx/map/2.0/, so static images resolve to
        // gfx/map/2.0/gfx/<name>.png.
        return loadSprite(parentObject, newMapObject, name, scale, "map");
    }

    /**
     * The world-map loader. Nested objects are built at scale 1, and top-level static sprites are
     * scaled and anchored to the bottom of the screen.
     */
    private Sprite loadSprite(MapObject parentObject, MapObject newMapObject, String name, float scale, String map) {
        Display display = ((WindowManager) activity.getSystemService(activity.getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapTextureAtlas a = null;
        int offsetY = 0;

        // With a parent, the scale argument is replaced by 1 and offsetY stays 0, so nested
        // sprites keep raw image coordinates.
        if (parentObject != null) {
            scale = 1f;
        } else {
            Log.d("PARENT " + newMapObject.getImage(), "null");
            // top level objects are placed relative to the bottom of the screen
            offsetY = (int) (display.getHeight() - newMapObject.getHeight() * scale);
        }

        Sprite sprite = null;

        if (!newMapObject.isAnim()) {
            try {
                String image = map + "/2.0/gfx/" + name + ".png";
                InputStream boundsStream = activity.getAssets().open("gfx/" + image);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                newMapObject.setWidth(options.outWidth);
                newMapObject.setHeight(options.outHeight);
                if (parentObject == null) {
                    // The offset is recomputed once the real image height is known, since the
                    // earlier value used the height stored before decoding. With display height
                    // 1920, image height 800 and scale 0.5, offsetY = 1920 − 400 = 1520, and an
                    // XML y of 100 gives a sprite y of 1570.
                    offsetY = (int) (display.getHeight() - newMapObject.getHeight() * scale);
                }
                a = new BitmapTextureAtlas(
                        activity.getTextureManager(),
                        newMapObject.getWidth(),
                        newMapObject.getHeight(),
                        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                a.load();

                TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                        a,
                        activity,
                        image,
                        0,
                        0
                );

                // x is only scaled. y is scaled and then shifted by offsetY, which is 0 for nested
                // sprites.
                sprite = new XSprite(newMapObject.getX() * scale, offsetY + newMapObject.getY() * scale, textureRegion, vbom);
                Log.d("POS", sprite.getX() + ", " + sprite.getY());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            a = new BitmapTextureAtlas(
                    activity.getTextureManager(),
                    newMapObject.getWidth(),
                    newMapObject.getHeight(),
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            a.load();
            String textureDir = "gfx/" + map + "/2.0/xml/";
            int darabok = 0;

            try {
                // Arrays.asList gives a fixed-size view of the listing. Only contains is called on
                // it.
                List<String> wordList = Arrays.asList(activity.getAssets().list("gfx/" + map + "/2.0/xml"));
                Log.i("MAPLOAD", "textureDir: " + textureDir);
                Log.i("MAPLOAD", "file: " + textureDir + name + "_" + 0 + ".png");
                // count the animation parts: name_0.png, name_1.png, ...
                while (wordList.contains(name + "_" + darabok + ".png")) {
                    Log.i("MAPLOAD", "file exists");
                    darabok++;
                }
                Log.i("MAPLOAD", "DARABOK: " + darabok);

            } catch (Exception e) {
                e.printStackTrace();
            }
            final MultipleTextureRegion animationSpriteSheet =
                    getAnimationTexture(name, darabok, textureDir);

            // Animated sprites here are positioned like island ones, by z and parentTag's x,
            // without the bottom offset.
            if (newMapObject.getZ() != 0) {
                sprite = new XAnimatedSprite(newMapObject.getX() * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
            } else {
                sprite = new XAnimatedSprite((parentTag.getX() + newMapObject.getX()) * scale, newMapObject.getY() * scale, animationSpriteSheet, vbom);
            }

            XLog.i("ANIM POSITION", "name: " + name + " x: " +sprite.getX() + " y: " + sprite.getY());
        }

        // The object keeps a reference to its atlas. For an animated sprite this is the atlas
        // sized from the XML width and height.
        newMapObject.setAtlas(a);
        if (parentObject == null) {
            sprite.setScaleCenter(0f, 0f);
            sprite.setScale(scale);
        }
        return sprite;
    }

    /**
     * Builds four stroke fonts from the same TTF, each in its own 500 by 500 atlas: 64 and 32 in
     * white, and 48 each in the blue and green map colours.
     */
    private MapResources loadMapFonts(MapResources mapResources) {
        // getFontPath returns a bare file name, so with this base path the font resolves to
        // fonts/Roboto-Bold.ttf in assets.
        FontFactory.setAssetBasePath("fonts/");
        BitmapTextureAtlas fontTexture;
        Font updFont;
        BitmapTextureAtlas fontTexture2;
        Font updFont2;

        BitmapTextureAtlas fontTexture3;
        Font updFont3;
        BitmapTextureAtlas fontTexture4;
        Font updFont4;

        // Each font needs its own atlas, because the glyphs are rendered into the texture the font
        // was created with.
        fontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fontTexture2 = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fontTexture3 = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fontTexture4 = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // The stroke width is 0, and the stroke colour equals the fill colour, so only the
        // antialiased fill shows.
        updFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture, activity.getAssets(), getFontPath(), 64, true, activity.getResources().getColor(R.color.white), 0.0f, activity.getResources().getColor(R.color.white));
        updFont2 = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture2, activity.getAssets(), getFontPath(), 32, true, activity.getResources().getColor(R.color.white), 0.0f, activity.getResources().getColor(R.color.white));
        updFont3 = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture3, activity.getAssets(), getFontPath(), 48, true, activity.getResources().getColor(R.color.mapBlueFontColor), 0.0f, activity.getResources().getColor(R.color.mapBlueFontColor));
        updFont4 = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture4, activity.getAssets(), getFontPath(), 48, true, activity.getResources().getColor(R.color.mapGreenFontColor), 0.0f, activity.getResources().getColor(R.color.mapGreenFontColor));

        // Each font is loaded before it is added, so its texture is ready when text first renders.
        updFont.load();
        updFont2.load();
        updFont3.load();
        updFont4.load();

        mapResources.addFont(MapResources.FontType.WHITE_BIG_TEXT, updFont);
        mapResources.addFont(MapResources.FontType.WHITE_SMALL_TEXT, updFont2);
        mapResources.addFont(MapResources.FontType.BLUE_TEXT, updFont3);
        mapResources.addFont(MapResources.FontType.GREEN_TEXT, updFont4);

        return mapResources;
    }

    /**
     * Island games use two white fonts, sizes 34 and 22, filed under the same big and small keys
     * as the map's white fonts.
     */
    private MapResources loadIslandFonts(MapResources mapResources) {
        FontFactory.setAssetBasePath("fonts/");
        BitmapTextureAtlas fontTexture;
        Font updFont;
        BitmapTextureAtlas fontTexture2;
        Font updFont2;

        fontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fontTexture2 = new BitmapTextureAtlas(activity.getTextureManager(), 500, 500, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // Same stroke arguments as the map fonts: width 0 and stroke colour equal to the fill.
        updFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture, activity.getAssets(), getFontPath(), 34, true, activity.getResources().getColor(R.color.white), 0.0f, activity.getResources().getColor(R.color.white));
        updFont2 = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture2, activity.getAssets(), getFontPath(), 22, true, activity.getResources().getColor(R.color.white), 0.0f, activity.getResources().getColor(R.color.white));


        updFont.load();
        updFont2.load();

        mapResources.addFont(MapResources.FontType.WHITE_BIG_TEXT, updFont);
        mapResources.addFont(MapResources.FontType.WHITE_SMALL_TEXT, updFont2);

        return mapResources;
    }

    /**
     * The file name is resolved against the fonts/ asset base path set by both font loaders. Being
     * protected, it can be overridden in a subclass.
     */
    protected String getFontPath() {
        return "Roboto-Bold.ttf";
    }

    public VertexBufferObjectManager getVbom() {
        return vbom;
    }

    /**
     * Unloads every texture in the texture manager's loaded list, except one equal to
     * hudMenuTexture. It then tears down the vertex buffer manager and disposes its pending
     * buffers.
     */
    public void unloadGameTextures() {
        Log.d("RESOURCE MANAGER", "clear");
        try {
            // Iteration holds the lock of the loaded-texture collection. If a
            // ConcurrentModificationException still occurs, the loop stops, and the textures not
            // yet reached stay loaded.
            synchronized (activity.getTextureManager().mTexturesLoaded) {
                for (ITexture texture : activity.getTextureManager().mTexturesLoaded) {
                    // When hudMenuTexture is null, the else branch runs for every entry.
                    if (hudMenuTexture != null && texture != null && hudMenuTexture.equals(texture)) {
                        Log.d("MAIN_HUD FOUND", hudMenuTexture.toString());
                    } else {
                        texture.unload();
                    }
                }
            }
        } catch (ConcurrentModificationException e ) {
            e.printStackTrace();
        }

        // onDestroy runs before the pending list is walked, so buffers queued by that call are
        // disposed in the loop below.
        activity.getVertexBufferObjectManager().onDestroy();

        // isDisposed keeps a buffer from being disposed twice when it is already disposed.
        for (IVertexBufferObject vertexBufferObject : activity.getVertexBufferObjectManager().mVertexBufferObjectsToBeUnloaded) {
            if (!vertexBufferObject.isDisposed()) {
                vertexBufferObject.dispose();
            }
        }

        // Clearing the list afterwards means a later call starts with no stale entries.
        activity.getVertexBufferObjectManager().mVertexBufferObjectsToBeUnloaded.clear();

    }

    /**
     * Returns the scale of the last island-game parse: 1 after the reset, or the landscape-derived
     * value once a landscape tag was read.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Loads the intro screen's play button and background from assets into two fixed-size atlases,
     * and returns them keyed by texture type.
     */
    public MainScreenResources loadMainScreen() {
        MainScreenResources result = new MainScreenResources();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        BitmapTextureAtlas a;
        // The region is created before the atlas is loaded, the reverse of the order in the sprite
        // loaders.
        a = new BitmapTextureAtlas(
                activity.getTextureManager(),
                660,
                235,
                TextureOptions.BILINEAR);
        // The asset resolves to gfx/play.png because of the base path set above.
        TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                a,
                activity,
                "play.png",
                0,
                0
        );
        // Loading happens after the region is added, so the atlas is uploaded with its bitmap
        // source in place.
        a.load();

        BitmapTextureAtlas b;
        b = new BitmapTextureAtlas(
                activity.getTextureManager(),
                1080,
                1981,
                TextureOptions.BILINEAR);
        // The background asset resolves to gfx/intro_bg.png and sits at 0,0 in the 1080 by 1981
        // atlas.
        TextureRegion bg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                b,
                activity,
                "intro_bg.png",
                0,
                0
        );
        b.load();

        result.getTextures().put(MainScreenResources.Texture.BG, bg);
        result.getTextures().put(MainScreenResources.Texture.PLAY, textureRegion);

        return result;
    }

    /**
     * Builds the storage path of a downloaded map's part files. For folder "map4" it is
     * <files>/maps/map4/xml/.
     */
    public MultipleTextureRegion getTiledTextureFromPack(String name, String folder) {
        String path = activity.getFilesDir().getAbsolutePath() +  "/maps/" + folder + "/xml/";
        return this.getTiledTextureFromPack(name, path, folder);
    }

    public MultipleTextureRegion getTiledTextureFromPackNoAnim(String name, String folder) {
        String path = activity.getFilesDir().getAbsolutePath() +  "/maps/" + folder + "/xml/";
        return this.getTiledTextureFromPackNoAnim(name, path, folder);
    }

    public MultipleTextureRegion getTiledTextureFromAssetPack(String name, String folder) {
        return this.getTiledTextureFromAssetPack2(name, folder);
    }

    /**
     * Counts the parts <name>_0.png, <name>_1.png and so on in xmlFolder. For each part j it loads
     * the texture pack <name>_j.xml and collects its regions, giving one texture and one region
     * array per part.
     */
    public MultipleTextureRegion getTiledTextureFromPack(String name, String xmlFolder, String folder) {
        XLog.d("LOG", name);

        String path = xmlFolder+name;

        // Counting stops at the first missing index. With tree_0.png to tree_2.png present,
        // darabok is 3. If _0 is missing, darabok is 0 and the sheet has no parts.
        File file = new File(path+"_"+ 0 + ".png");
        int darabok = 0;

        while (file.exists()) {
            darabok++;
            file = new File(path+"_"+ darabok + ".png");
        }
        Log.i("FILES","DARABOK: "+darabok);


        MultipleTextureRegion animationSpriteSheet;
        try {
            // Both arrays are sized to the part count, so part j's texture and regions share index
            // j.
            ITexture[] textures = new ITexture[darabok];
            TexturePackTextureRegion[][] regionss = new TexturePackTextureRegion[darabok][];
            for (int j = 0; j < darabok; j++) {
                try {
                    File xmlFile = new File(xmlFolder+name+"_"+j+ ".xml");
                    Log.i("ANIM FILE: ", xmlFile.exists() + " name: " + xmlFile.getName());
                    FileInputStream fileInputStream = new FileInputStream(xmlFile);
                    // A new loader is created per part. The pack's texture is loaded right after
                    // parsing.
                    TexturePackLoader texturePackLoader = new TexturePackLoader(activity.getAssets(), engine.getTextureManager());
                    TexturePack addTexturePack = texturePackLoader.load(fileInputStream, xmlFolder);
                    addTexturePack.loadTexture();
                    TexturePackTextureRegionLibrary texturePackTextureRegionLibrary = addTexturePack.getTexturePackTextureRegionLibrary();
                    // Regions are copied by id 0 to size − 1 from the library, so a part's frame
                    // order follows the ids in its XML.
                    final TexturePackTextureRegion[] addTexturePackTextureRegions = new TexturePackTextureRegion[texturePackTextureRegionLibrary.getIDMapping().size()];
                    for(int i = 0; i < texturePackTextureRegionLibrary.getIDMapping().size(); i++) {
                        addTexturePackTextureRegions[i] = texturePackTextureRegionLibrary.get(i);
                    }
                    regionss[j] = addTexturePackTextureRegions;
                    textures[j] = addTexturePack.getTexture();


                } catch (Exception e) {
                    // A failed part is logged, and its slots in both arrays stay null. The sheet
                    // is still built from the remaining parts.
                    e.printStackTrace();
                    Log.d("ERROR", "Texture loading error");
                }
            }
            // Only a NullPointerException from building the sheet is turned into a null result.
            // Other runtime exceptions propagate.
            animationSpriteSheet = new MultipleTextureRegion(textures, regionss);

        } catch (NullPointerException e) {
            e.printStackTrace();
            animationSpriteSheet = null;
        }

        return animationSpriteSheet;
    }

    /**
     * Single-frame variant of the file-based pack loader: it reads only part 0 and only the region
     * with id 0.
     */
    public MultipleTextureRegion getTiledTextureFromPackNoAnim(String name, String xmlFolder, String folder) {
        XLog.d("LOG", name);

        String path = xmlFolder + name;

        File file = new File(path + "_" + 0 + ".png");

        MultipleTextureRegion animationSpriteSheet;
        try {
            // Arrays of length 1 hold part 0's texture and its one region.
            ITexture[] textures = new ITexture[1];
            TexturePackTextureRegion[][] regionss = new TexturePackTextureRegion[1][];
            for (int j = 0; j < 1; j++) {
                try {
                    File xmlFile = new File(xmlFolder + name + "_" + j + ".xml");
                    Log.i("ANIM FILE no anim: ", xmlFile.exists() + " name: " + xmlFile.getName());
                    FileInputStream fileInputStream = new FileInputStream(xmlFile);
                    TexturePackLoader texturePackLoader = new TexturePackLoader(activity.getAssets(), engine.getTextureManager());
                    TexturePack addTexturePack = texturePackLoader.load(fileInputStream, xmlFolder);
                    addTexturePack.loadTexture();
                    TexturePackTextureRegionLibrary texturePackTextureRegionLibrary = addTexturePack.getTexturePackTextureRegionLibrary();
                    // Only region id 0 is taken, so a pack whose library has no id 0 yields a null
                    // region here.
                    final TexturePackTextureRegion[] addTexturePackTextureRegions = new TexturePackTextureRegion[1];
                    for (int i = 0; i < 1; i++) {
                        addTexturePackTextureRegions[i] = texturePackTextureRegionLibrary.get(i);
                    }
                    regionss[j] = addTexturePackTextureRegions;
                    textures[j] = addTexturePack.getTexture();


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERROR", "Texture loading error");
                }
            }
            animationSpriteSheet = new MultipleTextureRegion(textures, regionss);

        } catch (NullPointerException e) {
            e.printStackTrace();
            animationSpriteSheet = null;
        }

        return animationSpriteSheet;
    }

    /**
     * Copies the stream into a file at fileName and closes both streams when the copy succeeds. It
     * returns the file, or null if any read or write throws.
     */
    private File createFileFromInputStream(InputStream inputStream, String fileName) {
        File file = null;

        try{
            file = new File(fileName);
            OutputStream outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int length = 0;

            // read returns -1 at end of stream, which ends the loop. The body copies in chunks of
            // up to 1024 bytes.
            while((length=inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }

            outputStream.close();
            inputStream.close();

            return file;
        }catch (IOException e) {
            // On failure the partially written file object is discarded, and null is returned.
            file = null;
        }

        return file;
    }

    /**
     * Copies the asset folder+name to a local file named name, then counts parts by checking
     * folder+name+"_k.png" on the file system from k = 1. For each part it copies that part's XML
     * asset to a local file and loads a texture pack from it.
     */
    public MultipleTextureRegion getTiledTextureFromAssetPack2(String name, String folder) {
        XLog.d("LOG", name);

        AssetManager assets = activity.getAssets();
        MultipleTextureRegion animationSpriteSheet;
        try {
            // If the copy fails, file is null, and the exists check below throws into the outer
            // catch, which returns null.
            File file = createFileFromInputStream(assets.open(folder + name), name);
            int darabok = 0;
            // The first check is on the copied file, so darabok is at least 1 when the copy
            // succeeded. Counting then continues only while folder+name+"_k.png" exists on disk.
            while (file.exists()) {
                darabok++;
                file = new File(folder + name + "_" + darabok + ".png");
            }
            Log.i("FILES","DARABOK: "+darabok);

            ITexture[] textures = new ITexture[darabok];
            TexturePackTextureRegion[][] regionss = new TexturePackTextureRegion[darabok][];
            for (int j = 0; j < darabok; j++) {
                try {
                    // Each part's XML is read from assets and copied to a local file, because the
                    // loader below is given a file stream.
                    InputStream inz = assets.open(folder + name + "_" + j + ".xml");
                    File xmlFile = createFileFromInputStream(inz, name+"_"+j+ ".xml");
                    Log.i("ANIM FILE: ", xmlFile.exists() + " name: " + xmlFile.getName());
                    FileInputStream fileInputStream = new FileInputStream(xmlFile);
                    TexturePackLoader texturePackLoader = new TexturePackLoader(activity.getAssets(), engine.getTextureManager());
                    TexturePack addTexturePack = texturePackLoader.load(fileInputStream, folder);
                    addTexturePack.loadTexture();
                    TexturePackTextureRegionLibrary texturePackTextureRegionLibrary = addTexturePack.getTexturePackTextureRegionLibrary();
                    final TexturePackTextureRegion[] addTexturePackTextureRegions = new TexturePackTextureRegion[texturePackTextureRegionLibrary.getIDMapping().size()];
                    for(int i = 0; i < texturePackTextureRegionLibrary.getIDMapping().size(); i++) {
                        addTexturePackTextureRegions[i] = texturePackTextureRegionLibrary.get(i);
                    }
                    regionss[j] = addTexturePackTextureRegions;
                    textures[j] = addTexturePack.getTexture();


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERROR", "Texture loading error");
                }
            }
            animationSpriteSheet = new MultipleTextureRegion(textures, regionss);

        } catch (Exception e) {
            e.printStackTrace();
            animationSpriteSheet = null;
        }

        return animationSpriteSheet;
    }

    /**
     * Asset-based pack loader used for bundled and world-map animations. It loads
     * <textureDir><name>_j.xml for j from 0 to darabok − 1 and returns one texture and region
     * array per part.
     */
    public MultipleTextureRegion getAnimationTexture(String name, int darabok, String textureDir) {
        XLog.d("LOG", name);

        MultipleTextureRegion animationSpriteSheet;
        try {
            // With darabok 0, both arrays are empty, and the returned sheet has no parts.
            ITexture[] textures = new ITexture[darabok];
            TexturePackTextureRegion[][] regionss = new TexturePackTextureRegion[darabok][];
            for (int j = 0; j < darabok; j++) {
                Log.i("map anim", textureDir+name+"_"+j+ ".xml");
                org.andengine.util.texturepack.TexturePackLoader texturePackLoader = new org.andengine.util.texturepack.TexturePackLoader(activity.getAssets(), engine.getTextureManager());
                // Unlike the file-based variants, there is no per-part catch. A parse error in any
                // part discards the whole animation and returns null.
                TexturePack addTexturePack = texturePackLoader.loadFromAsset(textureDir+name+"_"+j+ ".xml", textureDir);

                addTexturePack.loadTexture();
                TexturePackTextureRegionLibrary texturePackTextureRegionLibrary = addTexturePack.getTexturePackTextureRegionLibrary();
                final TexturePackTextureRegion[] addTexturePackTextureRegions = new TexturePackTextureRegion[texturePackTextureRegionLibrary.getIDMapping().size()];
                for(int i = 0; i < texturePackTextureRegionLibrary.getIDMapping().size(); i++) {
                    addTexturePackTextureRegions[i] = texturePackTextureRegionLibrary.get(i);
                }
                regionss[j] = addTexturePackTextureRegions;
                textures[j] = addTexturePack.getTexture();

            }
            animationSpriteSheet = new MultipleTextureRegion(textures, regionss);

        } catch (TexturePackParseException e) {
            // Only TexturePackParseException is handled here. Other exceptions from loading
            // propagate to the caller.
            Debug.e(e);
            animationSpriteSheet = null;
        }

        return animationSpriteSheet;
    }

    /**
     * gfx to icon for menu
     * @param assetPath gfx path relative to the gfx/icons asset folder, without extension
     */
    public TextureRegion getIconTexture(String assetPath) {
        // The base path stays gfx/icons/ after this call. The map and main-screen loaders set gfx/
        // again before their own asset loads.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/icons/");
        BitmapTextureAtlas backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 151, 151, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // assetPath "star" loads gfx/icons/star.png into the 151 by 151 atlas at 0,0.
        TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, assetPath + ".png", 0, 0);
        backgroundTextureAtlas.load();
        return textureRegion;
    }


    /**
     * gfx to icon for menu
     * @param resourcePath name of the drawable resource
     */
    public TextureRegion getIconTextureFromResource(String resourcePath) {

        // Resolves the drawable id from its name. The drawable is loaded only to read its
        // intrinsic size.
        int id = UiUtils.getDrawableResName(activity, resourcePath);

        Drawable d = activity.getResources().getDrawable(id);

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        // The atlas takes the drawable's intrinsic size, so the region at 0,0 fills it. A drawable
        // with no intrinsic size reports −1, so the name must refer to a bitmap-like drawable.
        BitmapTextureAtlas backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), width, height);
        TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromResource(backgroundTextureAtlas, activity, id, 0, 0);
        backgroundTextureAtlas.load();
        return textureRegion;
    }

    /**
     * Returns 1, so in loadGameGraphics the coordinate conversion reduces to dividing the XML
     * value by 3.
     */
    private float getDensity() {
        Display display = ((WindowManager) activity.getSystemService(activity.getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        return 1;
    }

    /**
     * Sets the music asset base to mfx/ and adds no sounds, so the world-map bundle carries no
     * music.
     */
    private MapResources loadMapSounds(MapResources mapResources) {
        MusicFactory.setAssetBasePath("mfx/");
        return mapResources;
    }

    private MainScreenResources loadMainScreenSounds(MainScreenResources result) {

        return result;
    }

    /**
     * The notification and dog sounds come from mfx/ assets. The background track prefers the
     * downloaded files/maps/map<N>/mfx/background.m4a and falls back to the bundled
     * gfx/map<N>/2.0/mfx/background.m4a.
     */
    private MapResources loadGameSoundsFromDownloadedAsset(MapResources mapResources, int gameIndex) {
        MusicFactory.setAssetBasePath("mfx/");
        Music notification;
        Music dog;
        Music bg;

        try {
            // Resolved against the mfx/ base path set above, so this opens asset
            // mfx/notification.mp3.
            notification = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "notification.mp3");
            mapResources.addSound(MapResources.SoundType.NOTIFICATION, notification);
            dog = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "dogs_barking.mp3");
            mapResources.addSound(MapResources.SoundType.DOG_NOTIFICATION, dog);
            String file = activity.getFilesDir().getAbsolutePath() + "/maps/map"+gameIndex+"/mfx/background.m4a";
            // The downloaded file wins whenever it exists. The asset fallback uses openFd, which
            // needs the asset stored uncompressed in the package.
            if (!new File(file).exists()) {
                bg = MusicFactory.createMusicFromAssetFileDescriptor(engine.getMusicManager(), activity.getAssets().openFd("gfx/map"+gameIndex+"/2.0/mfx/background.m4a"));
            } else {
                bg = MusicFactory.createMusicFromFile(engine.getMusicManager(), new File(file));
            }
            mapResources.addSound(MapResources.SoundType.BG, bg);
        } catch (IOException e) {
            // Sounds added before the failure stay in the bundle. The error flag tells the caller
            // that at least one sound is missing.
            mapResources.setError(true);
            e.printStackTrace();
        }

        return mapResources;
    }
}

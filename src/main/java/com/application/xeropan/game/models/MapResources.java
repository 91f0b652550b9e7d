/*
 * Collects everything loaded for one map: a list of map objects and a separate list of dead
 * objects, fonts and music keyed by the enums, background colours, a progress sprite, map width,
 * scale and an error flag. Callers fill it through the setters and add methods and read it back.
 * clear then releases the textures of the object tree, unloads every font and releases every music
 * before emptying those three collections. Scalars, colours, the progress sprite and the
 * dead-object list are left as they are by clear.
 */
package com.application.xeropan.game.models;

import android.util.Log;

import com.application.xeropan.game.presentation.XSprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.andengine.audio.music.Music;
import org.andengine.opengl.font.Font;

public class MapResources {

    public enum FontType {
        WHITE_BIG_TEXT,
        BLUE_TEXT,
        WHITE_SMALL_TEXT,
        GREEN_TEXT
    }

    public enum SoundType {
        BG,
        CLICK,
        NOTIFICATION,
        DOG_NOTIFICATION
    }

    private String      color;
    private XSprite     progressSprite;
    private String      middleBgColor;
    private String      endBgColor;
    private String      startBgColor;
    private String      backgroundMusicPath;
    private List<MapObject>              objects;
    private List<MapObject>              deadObjects;
    /**
     * Declared as HashMap but built as LinkedHashMap, so clear unloads fonts and releases music in
     * insertion order; passing a plain HashMap to setFonts or setSounds drops that order.
     */
    private HashMap<FontType, Font>      fonts;
    private HashMap<SoundType, Music>    sounds;
    private int                          mapWidth;
    private boolean                      error   = false;
    private float                        scale   = 1.0f;

    public String getBackgroundMusicPath() {
        return backgroundMusicPath;
    }

    public void setBackgroundMusicPath(String backgroundMusicPath) {
        this.backgroundMusicPath = backgroundMusicPath;
    }

    /**
     * All four collections start empty and non-null, so add, get and clear work straight away;
     * passing null to a setter later makes clear throw NullPointerException.
     */
    public MapResources() {
        objects = new ArrayList<MapObject>();
        deadObjects = new ArrayList<MapObject>();
        fonts = new LinkedHashMap<FontType, Font>();
        sounds = new LinkedHashMap<SoundType, Music>();
    }

    public List<MapObject> getObjects() {
        return objects;
    }

    public List<MapObject> getDeadObjects() {
        return deadObjects;
    }

    public void setDeadObjects(List<MapObject> deadObjects) {
        this.deadObjects = deadObjects;
    }

    public void setObjects(List<MapObject> objects) {
        this.objects = objects;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public HashMap<FontType, Font> getFonts() {
        return fonts;
    }

    public void setFonts(HashMap<FontType, Font> fonts) {
        this.fonts = fonts;
    }

    /**
     * put replaces any font already stored under the key without unloading it; only the value
     * present when clear runs gets unloaded.
     */
    public void addFont(FontType key, Font font) {
        this.fonts.put(key, font);
    }

    public Font getFont(FontType key) {
        return this.fonts.get(key);
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public HashMap<SoundType, Music> getSounds() {
        return sounds;
    }

    public void setSounds(HashMap<SoundType, Music> sounds) {
        this.sounds = sounds;
    }

    /**
     * Same replace rule as addFont: a Music overwritten here is not released by clear, and the
     * parameter holds music despite its name.
     */
    public void addSound(SoundType key, Music font) {
        this.sounds.put(key, font);
    }

    public Music getSound(SoundType key) {
        return this.sounds.get(key);
    }

    public XSprite getProgressSprite() {
        return progressSprite;
    }

    public void setProgressSprite(XSprite progressSprite) {
        this.progressSprite = progressSprite;
    }

    public String getStartBgColor() {
        return startBgColor;
    }

    public void setStartBgColor(String startBgColor) {
        this.startBgColor = startBgColor;
    }

    public void setMiddleBgColor(String middleBgColor) {
        this.middleBgColor = middleBgColor;
    }

    public String getMiddleBgColor() {
        return middleBgColor;
    }

    public String getEndBgColor() {
        return endBgColor;
    }

    public void setEndBgColor(String endBgColor) {
        this.endBgColor = endBgColor;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void clear() {
        Log.d("CLEAR","RESOURCES");
        // Only objects is walked, so entries in deadObjects are reached only when they are also in
        // objects or among their children, and deadObjects itself is not emptied.
        for (MapObject object : objects) {
            clearMapObject(object);
        }
        for (Map.Entry<FontType, Font> font : fonts.entrySet()) {
            // A null font or music value stored in the maps would throw NullPointerException here
            // and stop clear before the collections are emptied.
            font.getValue().unload();
        }
        for (Map.Entry<SoundType, Music> sound : sounds.entrySet()) {
            sound.getValue().release();
        }
        objects.clear();
        fonts.clear();
        sounds.clear();
    }

    // Unloads the atlases and sprite textures (dead image too) of the object and all its children
    private void clearMapObject(MapObject object) {
        if (object != null) {
            if (object.getAtlas() != null) {
                object.getAtlas().unload();
                Log.d(object.toString(), "ATLAS CLEARED");
            }
            // getSpriteObject reads the anim flag, so only the sprite of the matching pair is
            // disposed and unloaded; the other field of the pair is not reached.
            if ( object.getSpriteObject() != null ) {
                // The isDisposed check keeps dispose from running a second time on a sprite
                // already disposed elsewhere.
                if ( !object.getSpriteObject().isDisposed() ) {
                    object.getSpriteObject().dispose();
                }
                // The texture is unloaded even when dispose was skipped above, so an already
                // disposed sprite still has its texture released.
                object.getSpriteObject().getTextureRegion().getTexture().unload();
                Log.d(object.toString(), "SPRITE CLEARED");
            }
            // The dead image's atlas and sprite are released the same way.
            if (object.getDeadAtlas() != null) {
                object.getDeadAtlas().unload();
            }
            if (object.getDeadSpriteObject() != null) {
                if (!object.getDeadSpriteObject().isDisposed()) {
                    object.getDeadSpriteObject().dispose();
                }
                object.getDeadSpriteObject().getTextureRegion().getTexture().unload();
            }
            if (object.getChildren().size() > 0) {
                // Recurses depth first through the children tree; the tree must hold no cycles,
                // since a child listing an ancestor would recurse until the stack overflows.
                for (MapObject child : object.getChildren()) {
                    clearMapObject(child);
                }
            }
        }
    }

}

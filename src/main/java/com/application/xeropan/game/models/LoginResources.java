/*
 * Holds what the login screen draws: a list of map objects, colors, map width, scale and fonts
 * keyed by FontType. clear() unloads every texture and font these hold and then empties both
 * collections. FontType declares no constants, so the only key addFont can take is null.
 */
package com.application.xeropan.game.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.andengine.opengl.font.Font;

public class LoginResources {
    private List<MapObject> objects = new ArrayList<MapObject>();
    private String color, startBgColor, endBgColor;
    private int mapWidth;
    /**
     * Defaults to 1, meaning no scaling until setScale changes it.
     */
    private float scale = 1f;

    /**
     * A LinkedHashMap, so clear unloads fonts in the order they were added.
     */
    private HashMap<FontType, Font> fonts = new LinkedHashMap<FontType, Font>();

    public List<MapObject> getObjects() {
        return objects;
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

    public String getStartBgColor() {
        return startBgColor;
    }

    public void setStartBgColor(String startBgColor) {
        this.startBgColor = startBgColor;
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

    /**
     * Unloads first and empties afterwards; emptying the lists first would leave nothing to
     * unload.
     */
    public void clear() {
        Log.d("CLEAR", "RESOURCES");
        for(MapObject obj : objects)
        {
            clearMapObject(obj);
        }
        for(Map.Entry<LoginResources.FontType, Font> entry : fonts.entrySet())
        {
            entry.getValue().unload();
        }

        objects.clear();
        fonts.clear();

    }

    /**
     * Null objects are skipped. The atlas is unloaded if present. The sprite is disposed only when
     * it is not already disposed, but its texture is unloaded either way. The walk then recurses
     * through children, so getChildren must return a list.
     */
    private void clearMapObject(MapObject obj) {
        if(obj != null)
        {
            if(obj.getAtlas() != null)
            {
                obj.getAtlas().unload();
                Log.d(obj.toString(), "ATLAS CLEARED");
            }
            if(obj.getSpriteObject() != null)
            {
                if(!obj.getSpriteObject().isDisposed()) {
                    obj.getSpriteObject().dispose();
                }
                obj.getSpriteObject().getTextureRegion().getTexture().unload();
                Log.d(obj.toString(), "SPRITE CLEARED");
            }
            if(obj.getChildren().size() > 0)
            {
                for(MapObject child : obj.getChildren())
                {
                    clearMapObject(child);
                }
            }
        }
    }

    public enum FontType {

        ;
    }
}

/*
 * Holds the main screen's scale, its fonts, its Music keyed by SoundType and its texture regions
 * keyed by the Texture enum (BG and PLAY). Fonts and sounds keep insertion order, but textures use
 * a plain HashMap with no order.
 */
package com.application.xeropan.game.models;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.andengine.audio.music.Music;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;

public class MainScreenResources {
    private HashMap<FontType, Font> fonts = new LinkedHashMap<FontType, Font>();
    private HashMap<SoundType, Music> sounds = new LinkedHashMap<SoundType, Music>();
    private HashMap<Texture, ITextureRegion> textures = new HashMap<Texture, ITextureRegion>();

    /**
     * Defaults to 1, meaning no scaling until setScale changes it.
     */
    private float scale = 1f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public HashMap<FontType, Font> getFonts() {
        return fonts;
    }

    public void setFonts(HashMap<FontType, Font> fonts) {
        this.fonts = fonts;
    }

    public HashMap<SoundType, Music> getSounds() {
        return sounds;
    }

    public void setSounds(HashMap<SoundType, Music> sounds) {
        this.sounds = sounds;
    }

    public HashMap<Texture, ITextureRegion> getTextures() {
        return textures;
    }

    public void setTextures(HashMap<Texture, ITextureRegion> textures) {
        this.textures = textures;
    }

    public void addSound(SoundType key, Music sound) {
        this.sounds.put(key, sound);
    }

    /**
     * Returns null for any sound type not added through addSound or setSounds.
     */
    public Music getSound(SoundType key) {
        return this.sounds.get(key);
    }

    public enum SoundType {
        BG
    }

    public enum Texture {
        BG, PLAY
    }

    /**
     * Declares no constants, so the fonts map can only be keyed by null.
     */
    public enum FontType {

        ;
    }
}

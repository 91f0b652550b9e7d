/*
 * HexBackground makes a scene background from a six-digit RRGGBB hex string, turning each
 * two-digit channel into a 0..1 float.
 */
package com.application.xeropan.game;

import org.andengine.entity.scene.background.Background;

public class HexBackground extends Background {

    public HexBackground(String color) {
        super();
        // Any string longer than six characters, such as one with a leading '#', gives white. A
        // string shorter than six makes charAt throw, and a non-hex digit makes parseInt throw.
        if (color.length() > 6){
            setColor(1.0f, 1.0f, 1.0f);
        } else {
            setColor(getRed(color),getGreen(color),getBlue(color));
        }
    }

    private static float getGreen(String hex){
        // For example, "FF8000" gives red 255/255 = 1.0, green 128/255 ≈ 0.502 and blue 0.
        return (float)Integer.parseInt(""+hex.charAt(2)+hex.charAt(3), 16) / 255;
    }

    private static float getRed(String hex){
        return (float)Integer.parseInt(""+hex.charAt(0)+hex.charAt(1), 16) / 255;
    }

    private static float getBlue(String hex){
        return (float)Integer.parseInt(""+hex.charAt(4)+hex.charAt(5), 16) / 255;
    }

}

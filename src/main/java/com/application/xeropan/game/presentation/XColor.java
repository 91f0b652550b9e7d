/*
 * Color subclass whose static helper parses hex text into an AndEngine Color, with each channel
 * scaled to the range 0..1.
 */
package com.application.xeropan.game.presentation;

import org.andengine.util.color.Color;

public class XColor extends Color {
    public XColor(Color color) {
        super(color);
    }

    public XColor(float pRed, float pGreen, float pBlue) {
        super(pRed, pGreen, pBlue);
    }

    public XColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        super(pRed, pGreen, pBlue, pAlpha);
    }

    private static Color colorFromHex(final long pHex) {
        final float alpha = ((0xFF000000L & pHex) >> 24) / 255f;
        final float red = ((0xFF0000L & pHex) >> 16) / 255f;
        final float green = ((0xFF00L & pHex) >> 8) / 255f;
        final float blue = (0xFFL & pHex) / 255f;
        return new Color(red, green, blue, alpha);
    }

    public static Color colorFromHexString(String hex) {
        long hex_long = 0;

        if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }

        // Any length other than 8 gets FF prepended, so 0x00FF00 becomes FF00FF00: fully opaque,
        // green 1, red and blue 0.
        if (hex.length() != 8) {
            hex = "FF" + hex;
        }

        // Non-hex characters make parseLong throw NumberFormatException.
        hex_long = Long.parseLong(hex, 16);

        return colorFromHex(hex_long);
    }

}

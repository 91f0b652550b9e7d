/*
 * Integer codes for three font-size choices, ordered from smallest (0) to biggest (2).
 */
package com.application.xeropan.models;

public class Settings {
    public static int FONT_SIZE_SMALL = 0;
    public static int FONT_SIZE_NORMAL = 1;
    public static int FONT_SIZE_BIG =2;
}

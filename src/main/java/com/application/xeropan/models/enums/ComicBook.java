/*
 * Catalogues fourteen comics, each tying a numeric id to a ComicBookLayout, up to five drawable
 * resources and the ComicSounds constant of the same name. Callers find a comic with fromId, then
 * read its layout, images and sounds through the getters. The values live on the enum constants
 * themselves, so the setters change state that every user of that constant sees for the life of
 * the process.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum ComicBook {
    COMIC_1(-1, ComicBookLayout.HVVV, R.drawable.comic_1_tutor1_01, R.drawable.comic_1_tutor1_02, R.drawable.comic_1_tutor1_03, R.drawable.comic_1_tutor1_04, R.drawable.comic_1_tutor1_05, ComicSounds.COMIC_1),
    COMIC_2(0, ComicBookLayout.HVVH, R.drawable.tutor2_01, R.drawable.tutor2_02, R.drawable.tutor2_03, R.drawable.tutor2_04, 0, ComicSounds.COMIC_2),
    COMIC_3(1, ComicBookLayout.VVNH, R.drawable.oskor1_vege01, R.drawable.oskor1_vege02, R.drawable.oskor1_vege03, R.drawable.oskor1_vege04, 0, ComicSounds.COMIC_3),
    COMIC_4(2, ComicBookLayout.HHVV, R.drawable.oskor2_01, R.drawable.oskor2_02, R.drawable.oskor2_03, R.drawable.oskor2_04, 0, ComicSounds.COMIC_4),
    COMIC_5(3, ComicBookLayout.HVVH, R.drawable.egypt1_01, R.drawable.egypt1_02, R.drawable.egypt1_03, R.drawable.egypt1_04, 0, ComicSounds.COMIC_5),
    COMIC_6(4, ComicBookLayout.HVVV, R.drawable.tutor6_01, R.drawable.tutor6_02, R.drawable.tutor6_03, R.drawable.tutor6_04, R.drawable.tutor6_05, ComicSounds.COMIC_6),
    COMIC_7(5, ComicBookLayout.VVNH, R.drawable.tutor7_01, R.drawable.tutor7_02, R.drawable.tutor7_03, R.drawable.tutor7_04, 0, ComicSounds.COMIC_7),
    COMIC_8(6, ComicBookLayout.HVVV, R.drawable.tutor8_01, R.drawable.tutor8_02, R.drawable.tutor8_03, R.drawable.tutor8_04, R.drawable.tutor8_05, ComicSounds.COMIC_8),
    COMIC_9(7, ComicBookLayout.HVVH, R.drawable.tutor9_01, R.drawable.tutor9_02, R.drawable.tutor9_03, R.drawable.tutor9_04, 0, ComicSounds.COMIC_9),
    COMIC_10(8, ComicBookLayout.HVVV, R.drawable.tutor10_01, R.drawable.tutor10_02, R.drawable.tutor10_03, R.drawable.tutor10_04, R.drawable.tutor10_05, ComicSounds.COMIC_10),
    COMIC_11(9, ComicBookLayout.HVVV, R.drawable.tutor11_01, R.drawable.tutor11_02, R.drawable.tutor11_03, R.drawable.tutor11_04, R.drawable.tutor11_05, ComicSounds.COMIC_11),
    COMIC_12(10, ComicBookLayout.HVVV, R.drawable.tutor_12_01, R.drawable.tutor_12_02, R.drawable.tutor_12_03, R.drawable.tutor_12_04, R.drawable.tutor_12_05, ComicSounds.COMIC_12),
    COMIC_13(11, ComicBookLayout.HVVH, R.drawable.tutor13_01, R.drawable.tutor13_02, R.drawable.tutor13_03, R.drawable.tutor13_04, 0, ComicSounds.COMIC_13),
    COMIC_14(12, ComicBookLayout.HVVH, R.drawable.tutor14_01, R.drawable.tutor14_02, R.drawable.tutor14_03, R.drawable.tutor14_04, 0, ComicSounds.COMIC_14);

    /**
     * Each id is two below the constant's number, from -1 for COMIC_1 up to 12 for COMIC_14.
     * fromId searches on this field, and it has no setter.
     */
    private int id;
    private ComicBookLayout layout;
    private int image1;
    private int image2;
    private int image3;
    private int image4;
    /**
     * Every HVVV entry passes a fifth drawable here, and every entry with another layout passes 0.
     * Zero is not a valid Android resource id, so those comics have no fifth image.
     */
    private int image5;
    private ComicSounds comicSounds;

    ComicBook(int id, ComicBookLayout layout, int image1, int image2, int image3, int image4, int image5, ComicSounds comicSounds) {
        this.id = id;
        this.layout = layout;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.comicSounds = comicSounds;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches. For
     * example, fromId(3) gives COMIC_5, while any id outside -1 to 12 returns null, which callers
     * must handle.
     */
    public static ComicBook fromId(int id) {
        for (ComicBook type : values()) {
            if (id == type.id) {
                return type;
            }
        }
        return null;
    }

    public ComicBookLayout getLayout() {
        return layout;
    }

    /**
     * Assigns to the shared enum constant, so the new layout replaces the old one for every
     * caller, not only this one.
     */
    public void setLayout(ComicBookLayout layout) {
        this.layout = layout;
    }

    public int getImage1() {
        return image1;
    }

    public void setImage1(int image1) {
        this.image1 = image1;
    }

    public int getImage2() {
        return image2;
    }

    public void setImage2(int image2) {
        this.image2 = image2;
    }

    public int getImage3() {
        return image3;
    }

    public void setImage3(int image3) {
        this.image3 = image3;
    }

    public int getImage4() {
        return image4;
    }

    public void setImage4(int image4) {
        this.image4 = image4;
    }

    public int getImage5() {
        return image5;
    }

    public void setImage5(int image5) {
        this.image5 = image5;
    }

    public ComicSounds getComicSounds() {
        return comicSounds;
    }

    public int getId() {
        return id;
    }
}

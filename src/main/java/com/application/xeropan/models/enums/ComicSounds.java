/*
 * Holds raw audio resources for fourteen comics, each named like the ComicBook constant that
 * references it: five numbered clip slots plus a background track. A slot holding 0 is not a valid
 * Android resource id, so it has no clip, and which slots are empty varies by entry. For example,
 * COMIC_7 fills only sound1 and sound4, while COMIC_11 and COMIC_12 fill all five.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum ComicSounds {
    /**
     * This entry's four clips go into slots two to five, leaving sound1 at 0. Any code indexing
     * clips by slot meets the gap first here.
     */
    COMIC_1(0, R.raw.comic_1_1, R.raw.comic_1_2, R.raw.comic_1_3, R.raw.comic_1_4, R.raw.comic_1_bg),
    COMIC_2(R.raw.comic_2_1, R.raw.comic_2_2, R.raw.comic_2_3, R.raw.comic_2_4, 0, R.raw.comic_2_bg),
    COMIC_3(R.raw.comic_3_1, R.raw.comic_3_2, R.raw.comic_3_3, R.raw.comic_3_4, 0, R.raw.comic_3_bg),
    COMIC_4(R.raw.comic_4_1, R.raw.comic_4_2, 0, R.raw.comic_4_4, 0, R.raw.comic_4_bg),
    COMIC_5(0, R.raw.comic_5_2, R.raw.comic_5_3, R.raw.comic_5_4, 0, R.raw.comic_5_bg),
    COMIC_6(R.raw.comic_6_1, 0, R.raw.comic_6_3, R.raw.comic_6_4, 0, R.raw.comic_6_bg),
    COMIC_7(R.raw.comic_7_1, 0, 0, R.raw.comic_7_4, 0, R.raw.comic_7_bg),
    COMIC_8(R.raw.comic_8_1, R.raw.comic_8_2, R.raw.comic_8_3, 0, R.raw.comic_8_5, R.raw.comic_8_bg),
    COMIC_9(R.raw.comic_9_1, R.raw.comic_9_2, R.raw.comic_9_3, R.raw.comic_9_4, 0, R.raw.comic_9_bg),
    COMIC_10(R.raw.comic_10_1, R.raw.comic_10_2, 0, R.raw.comic_10_4, R.raw.comic_10_5, R.raw.comic_10_bg),
    COMIC_11(R.raw.comic_11_1, R.raw.comic_11_2, R.raw.comic_11_3, R.raw.comic_11_4, R.raw.comic_11_5, R.raw.comic_11_bg),
    COMIC_12(R.raw.comic_12_1, R.raw.comic_12_2, R.raw.comic_12_3, R.raw.comic_12_4, R.raw.comic_12_5, R.raw.comic_12_bg),
    COMIC_13(R.raw.comic_13_1, R.raw.comic_13_2, R.raw.comic_13_3, R.raw.comic_13_4, 0, R.raw.comic_13_bg),
    COMIC_14(R.raw.comic_14_1, R.raw.comic_14_2, R.raw.comic_14_3, R.raw.comic_14_4, 0, R.raw.comic_14_bg);

    private int sound1;
    private int sound2;
    private int sound3;
    private int sound4;
    private int sound5;
    /**
     * Every entry passes a nonzero background resource, unlike the clip slots.
     */
    private int backgroundSound;

    ComicSounds(int sound1, int sound2, int sound3, int sound4, int sound5, int backgroundSound) {
        this.sound1 = sound1;
        this.sound2 = sound2;
        this.sound3 = sound3;
        this.sound4 = sound4;
        this.sound5 = sound5;
        this.backgroundSound = backgroundSound;
    }

    /**
     * These setters change the single shared constant, so a changed clip stays in place for every
     * later reader until it is set again.
     */
    public void setSound1(int sound1) {
        this.sound1 = sound1;
    }
    public void setSound2(int sound2) {
        this.sound2 = sound2;
    }
    public void setSound3(int sound3) {
        this.sound3 = sound3;
    }
    public void setSound4(int sound4) {
        this.sound4 = sound4;
    }
    public void setSound5(int sound5) {
        this.sound5 = sound5;
    }
    public void setBackgroundSound(int backgroundSound) {
        this.backgroundSound = backgroundSound;
    }

    public int getSound1() {
        return sound1;
    }
    public int getSound2() {
        return sound2;
    }
    public int getSound3() {
        return sound3;
    }
    public int getSound4() {
        return sound4;
    }
    public int getSound5() {
        return sound5;
    }
    public int getBackgroundSound() {
        return backgroundSound;
    }
}

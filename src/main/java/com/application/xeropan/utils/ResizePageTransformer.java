/*
 * Shrinks pages as they move away from the centre of a ViewPager and nudges them sideways toward
 * it. transformPage gets each page's position relative to the current page (0 is centred, ±1 is
 * one page away). Inside [-1, 1] the scale falls linearly from 1 to MIN_SCALE. Pages further out
 * are fixed at MIN_SCALE.
 */
package com.application.xeropan.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ResizePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;
    private static final float SCALE_SIZE = 0.2f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        } else if (position <= 1) { // [-1,1]

            // Example: position 0 gives 0.2·1 + 0.8 = 1.0; position ±0.5 gives 0.9. Within [-1, 1]
            // the value always lies between 0.8 and 1.
            float scaleFactor = Math.max(MIN_SCALE, SCALE_SIZE * (1 - Math.abs(position)) + MIN_SCALE);
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left pages move right and right pages move left. Example: a 1000×1000 page at
            // position 0.5 has scale 0.9, both margins 50, and translationX = -50 + 25 = -25.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);

            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        }
    }
}

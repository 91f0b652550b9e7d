/*
 * Plays a confetti animation over a given ViewGroup using the jinatonic confetti library. Each
 * call decodes and scales ten drawable resources into bitmaps and wraps them in a generator that
 * picks one at random for each particle. It then configures a ConfettiManager either as a single
 * burst from one point or as a timed shower from a line just above the top edge. The parent must
 * already be laid out, because its width and height place the source.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.github.jinatonic.confetti.ConfettoGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ConfettiHelper {

    public enum ConfettiEmissionType {
        EXPLOSION,
        RAINING
    }

    /**
     * Bursts from the horizontal center, 40% of the way down the parent; for a 1000x2000 view the
     * source is (500, 800). Both values come from getWidth and getHeight, which are 0 before
     * layout.
     */
    public static void initiateConfettiExplosion(final ViewGroup parentView, final Context context, ConfettiEmissionType type) {
        initiateConfettiExplosion(parentView, context, parentView.getWidth() / 2, (int) (parentView.getHeight() * 0.4),type);
    }

    /**
     * x_ and y_ are in the parent's pixel coordinates and are read only by EXPLOSION; RAINING
     * always spans the full parent width.
     */
    public static void initiateConfettiExplosion(final ViewGroup parentView, final Context context, int x_, int y_, ConfettiEmissionType type) {

        // Bitmaps are decoded and scaled again on every call; nothing is kept between animations.
        final List<Bitmap> allPossibleConfetti = constructBitmapsForConfetti(context);

        final int numConfetti = allPossibleConfetti.size();

        final ConfettoGenerator confettiGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // numConfetti is the list size (10), so nextInt returns a valid index from 0 to 9
                // for each particle.
                Bitmap bitmap = allPossibleConfetti.get(random.nextInt(numConfetti));
                return new BitmapConfetto(bitmap);
            }
        };
        // Pixel offsets taken from dimension resources, so the speeds follow screen density.
        final int dpSlow = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_slow);
        final int dpNormal = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal);

        com.github.jinatonic.confetti.ConfettiManager emitter = null;
        switch (type) {
            case EXPLOSION:
                Random random = new Random();
                Confetto confetto = confettiGenerator.generateConfetto(random);
                com.github.jinatonic.confetti.ConfettiSource area = new com.github.jinatonic.confetti.ConfettiSource(x_, y_);
                // Emits 60 pieces at once and nothing afterwards (duration 0, rate 0). Each piece
                // gets a velocity of 0 with a spread of dpNormal on both axes, so the pieces
                // scatter in every direction from the point.
                emitter = new com.github.jinatonic.confetti.ConfettiManager(context, confettiGenerator, area, parentView).setVelocityX(0f, dpNormal).setVelocityY(0f, dpNormal).setRotationalAcceleration(80f, 40f).setNumInitialCount(60).setEmissionDuration(0L).setEmissionRate(0f);
                break;
            case RAINING:
                //Rain our confetto down
                final com.github.jinatonic.confetti.ConfettiSource rainingSource = new com.github.jinatonic.confetti.ConfettiSource(0
                        , -(int) context.getResources().getDimension(R.dimen.default_confetti_size), parentView.getWidth()
                        , -(int) context.getResources().getDimension(R.dimen.default_confetti_size));
                // The source is a horizontal line from x 0 to the parent width, raised by one
                // confetti size above the top so pieces enter from off screen. It starts with 30
                // pieces and then adds 10 per second for 1.5 seconds, about 15 more, all falling
                // at dpNormal with a spread of dpSlow.
                emitter = new com.github.jinatonic.confetti.ConfettiManager(context, confettiGenerator, rainingSource, parentView)
                        .setVelocityX(0f, dpSlow).setVelocityY(dpNormal, dpSlow).setInitialRotation(180, 180).setRotationalAcceleration(360f, 180f).setTargetRotationalVelocity(360f).setNumInitialCount(30).setEmissionDuration(1500L).setEmissionRate(10f);
                break;
            default:
                //no implementation
        }
        emitter.animate();
    }

    private static List<Bitmap> constructBitmapsForConfetti(Context context) {
        List<Bitmap> allConfetti = new ArrayList<>();

        // The generator uses the size of this list, so an added drawable joins the random pick
        // with no other change.
        List<Integer> confettiImageResList = Arrays.asList(R.drawable.confetti_01, R.drawable.confetti_02, R.drawable.confetti_03, R.drawable.confetti_04, R.drawable.confetti_05,
                R.drawable.confetti_06, R.drawable.confetti_07, R.drawable.confetti_08, R.drawable.confetti_09, R.drawable.confetti_10);

        for (int confetti_image : confettiImageResList) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), confetti_image);
            // Each image is resized to a square of the confetti_size dimension with filtering, so
            // every particle has the same size whatever the source image.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) context.getResources().getDimension(R.dimen.confetti_size),
                    (int) context.getResources().getDimension(R.dimen.confetti_size), true);
            allConfetti.add(bitmap);
        }

        return allConfetti;
    }
}

package com.application.xeropan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.fragments.TestType10;
import com.application.xeropan.tests.fragments.TestType14;
import com.application.xeropan.tests.fragments.TestType16;
import com.application.xeropan.tests.fragments.TestType2;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the lesson player: the screen drawn as a display draws it, and an exercise answered as a user does. */
public class PlayerSupport {

    /**
     * Draws the window a few times while the clock runs on, as the display does: the pager's smooth scroll and the
     * counters' view animations only move on when drawn.
     */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * A driver whose clicks, once {@code inPlayer} is set (on exercises, where a click asks no server), let the frames
     * pass as drawn, without the driver's long settle.
     */
    public static class Driver extends AppDriver {
        public boolean inPlayer;

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Activity> T click(View view) {
            if (!inPlayer) {
                return super.click(view);
            }
            requireShown(view).performClick();
            frames(current());
            return (T) current();
        }
    }

    /** The player's current page. */
    public static Fragment page(ContentActivity player) {
        return player.getmAdapter().getItem(player.getPager().getCurrentItem());
    }

    /** Answers the current exercise page right or wrong (types 2, 10, 14, 16/18; the others as ExerciseTypesTest plays them). */
    public static void answer(AppDriver driver, ContentActivity player, boolean right) throws Exception {
        Fragment f = page(player);
        View view = f.getView();
        TestDTO test = ((TestFragment) f).getTest();
        if (f instanceof TestType16 || f instanceof TestType14 || f instanceof TestType2) {
            int correct = 0;
            while (!test.getTestOptions().get(correct).isCorrect()) {
                correct++;
            }
            int pick = right ? correct : (correct + 1) % test.getTestOptions().size();
            int[] options = f instanceof TestType16 ? new int[]{R.id.text01, R.id.text02, R.id.text03, R.id.text04}
                    : f instanceof TestType14 ? new int[]{R.id.image01, R.id.image02, R.id.image03, R.id.image04}
                    : new int[]{R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3};
            driver.click(view.findViewById(options[pick]));
            driver.click(view.findViewById(R.id.check));
        } else if (f instanceof TestType10) {
            for (TestOptionsDTO option : test.getTestOptions()) {
                driver.click(view.findViewById(option.isCorrect() == right ? R.id.trueText : R.id.falseText));
            }
        } else {
            com.application.xeropan.tests.ExerciseTypesTest.answer(player, right);
            com.application.xeropan.tests.ExerciseTypesTest.waitFor(player, () -> view.findViewById(R.id.next).isShown());
        }
    }

    /** "Next" on the current page; the pager moves on as it is drawn. */
    public static void next(AppDriver driver, ContentActivity player) {
        View next = page(player).getView().findViewById(R.id.next);
        // the button slides in once the page has judged the answer (under load, later): a user waits for it
        for (int i = 0; i < 5 && !next.getGlobalVisibleRect(new android.graphics.Rect()); i++) {
            driver.settle();
        }
        driver.click(next);
        frames(player);
    }

    /** A lesson's opening: its word cards swiped to the last, then its content pages left with "next", up to its first exercise. */
    public static void pastTheWordCardsAndContentPages(AppDriver driver, ContentActivity player) {
        android.support.v4.view.ViewPager cards = player.getmAdapter().getItem(0).getView().findViewById(R.id.cardPager);
        cards.setCurrentItem(cards.getAdapter().getCount() - 1);
        driver.settle();
        player.getPager().setCurrentItem(1);
        driver.settle();
        frames(player);
        for (int page = 1; page < 10 && !(page(player) instanceof TestFragment); page++) {
            next(driver, player);
        }
    }
}

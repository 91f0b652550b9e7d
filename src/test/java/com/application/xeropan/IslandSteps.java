package com.application.xeropan;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/** Steps shared by the settings, survey, web page, reminder and chat tests. */
public final class IslandSteps {

    private IslandSteps() {
    }

    /** A new user through the wizard, once the island screen (with its music) shows its bottom bar (the wizard's last steps wait on the server). */
    public static Activity island(AppDriver driver) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        driver.newUser();
        for (int round = 0; round < 20 && !shown(driver.current(), R.id.profileButton); round++) {
            // On a slow machine the level may have been tapped before the chooser took taps: tap it again, as a user would.
            if (shown(driver.current(), R.id.beginnerContainer)) {
                driver.click(driver.current().findViewById(R.id.beginnerContainer));
            } else {
                driver.settle();
            }
        }
        if (!shown(driver.current(), R.id.profileButton)) {
            throw new AssertionError("no island after the wizard: " + driver.current() + " " + AppDriver.texts(driver.current().getWindow().getDecorView()));
        }
        return driver.current();
    }

    /** A new user on the island past its last tutorial steps, then its bottom bar: Profile, then the profile's settings button. */
    public static SettingsActivity_ openSettings(AppDriver driver) {
        Activity island = island(driver);
        pastTheTutorial(driver, island);
        driver.click(island.findViewById(R.id.profileButton));
        for (int round = 0; round < 20 && !shown(island, R.id.settingButton); round++) {
            driver.settle();
        }
        return driver.click(island.findViewById(R.id.settingButton));
    }

    /** The island's last tutorial steps tapped as a user does (26, then 27's arrow, which opens the professor's bubble); the bottom bar then takes taps. */
    public static void pastTheTutorial(AppDriver driver, Activity island) {
        View layer = ((com.application.xeropan.core.XActivity) island).getTutorialLayer();
        LearnerSupport.tap(driver, island, AppDriver.find(layer, com.application.xeropan.views.tutorial.Number26TutorialView.class));
        LearnerSupport.tap(driver, island, AppDriver.find(layer, com.application.xeropan.views.tutorial.Number27TutorialView.class).findViewById(R.id.arrow));
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id) != null && screen.findViewById(id).isShown();
    }

    /** Taps a settings row: its click listener sits on the one child of the row's ripple layout. */
    public static <T extends Activity> T tapRow(AppDriver driver, Activity screen, int rowId) {
        ViewGroup ripple = screen.findViewById(rowId).findViewById(R.id.rippleView);
        return driver.click(ripple.getChildAt(0));
    }

    /** A finger tap (down, up) on the list row at the position, as RecyclerItemClickListener reads it. */
    public static <T extends Activity> T tapItem(AppDriver driver, RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 480), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        View row = AppDriver.requireShown(list.getLayoutManager().findViewByPosition(position));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + Math.max(row.getHeight(), 1) / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        return driver.settle();
    }

    /** The user's recorded options once every name is there (the app sends them from background threads). */
    public static JsonObject awaitOptions(AppDriver driver, String... names) {
        for (int round = 0; ; round++) {
            JsonObject options = recordedUser().getAsJsonObject("options");
            boolean all = true;
            for (String name : names) {
                all &= options.has(name);
            }
            if (all || round == 10) {
                return options;
            }
            driver.settle();
        }
    }

    /** What the server recorded for the app's current user. */
    public static JsonObject recordedUser() {
        int id = ((com.application.xeropan.android.CodeYardApplication) org.robolectric.RuntimeEnvironment.getApplication()).getStoredUser().getId();
        return JsonParser.parseString(StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(id));
    }
}

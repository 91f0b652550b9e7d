package com.application.xeropan;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Test helpers of the expression learner and grammar job tests. */
public class LearnerSupport {

    /**
     * A new user on the island (its music played, so the island and its tabs load) opens the library tab and its
     * expression learner (the first visit shows its tutorial).
     */
    public static Activity openLearner(AppDriver driver) {
        Activity game = com.application.xeropan.game.GameActivityTest.island(driver);
        driver.click(game.findViewById(R.id.libraryButton));
        return driver.click(game.findViewById(R.id.expressionLearnerButton).findViewById(R.id.root));
    }

    /** Taps through the learner's three tutorial steps (the counter, the stats, the progress rings). */
    public static void passLearnerTutorial(AppDriver driver, Activity learner) {
        tap(driver, learner, learner.findViewById(R.id.expressionCounter));
        tap(driver, learner, learner.findViewById(R.id.expressionLearnerStat));
        tap(driver, learner, learner.findViewById(R.id.progress));
    }

    /** Scrolls the screen's scroller (as a swipe does) so that the view is at its top. */
    public static void scrollTo(AppDriver driver, Activity activity, View view) {
        android.widget.ScrollView scroller = activity.findViewById(R.id.scroller);
        int[] at = new int[2];
        int[] top = new int[2];
        view.getLocationInWindow(at);
        scroller.getLocationInWindow(top);
        scroller.scrollTo(0, scroller.getScrollY() + at[1] - top[1]);
        driver.settle();
    }

    /** Taps the view after scrolling it into sight. */
    public static <T extends Activity> T scrollAndTap(AppDriver driver, Activity activity, View view) {
        scrollTo(driver, activity, view);
        return tap(driver, activity, view);
    }

    /** What the server recorded for the app's stored user. */
    public static com.google.gson.JsonObject recordedUser() {
        int id = ((com.application.xeropan.android.CodeYardApplication) org.robolectric.RuntimeEnvironment.getApplication()).getStoredUser().getId();
        return com.google.gson.JsonParser.parseString(stubserver.StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(id));
    }

    /** The texts of the dialog shown last, empty when it is not showing. */
    public static java.util.List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new java.util.ArrayList<String>() : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** Taps the view and runs the looper on without starting what the app asks for; returns the activity intent it asked for. */
    public static android.content.Intent tapForIntent(AppDriver driver, Activity activity, View view) {
        scrollTo(driver, activity, view);
        touch(activity, view);
        return askedFor();
    }

    /** Clicks the view and runs the looper on without starting what the app asks for; returns the activity intent it asked for. */
    public static android.content.Intent clickForIntent(View view) {
        AppDriver.requireShown(view).performClick();
        return askedFor();
    }

    private static android.content.Intent askedFor() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger tap on the middle of the view, through the activity's window as a user touches it. */
    public static <T extends Activity> T tap(AppDriver driver, Activity activity, View view) {
        touch(activity, view);
        return driver.settle();
    }

    private static void touch(Activity activity, View view) {
        AppDriver.requireShown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new IllegalStateException("not on screen: " + view);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}

package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as Android would: starts the launcher, then every activity the app starts, and settles the looper. */
public class AppDriver {

    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the launcher activity with its MAIN intent (the stand-in server runs: AppTestRunner) and follows what it starts. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(SplashActivity_.class, main);
    }

    /** A new user through the start wizard (start, the first language flag, next, beginner): ends on the island screen. */
    public Activity newUser() {
        android.support.v4.app.Fragment wizard = ((android.support.v4.app.FragmentActivity) launch()).getSupportFragmentManager().findFragmentById(R.id.loginFragment);
        click(wizard.getView().findViewById(R.id.start));
        click(find(wizard.getView(), com.application.xeropan.views.FlagImageView.class));
        click(wizard.getView().findViewById(R.id.next));
        return click(wizard.getView().findViewById(R.id.beginnerContainer));
    }

    /** Clicks the view as a user does and lets the app settle; returns the screen then shown. */
    public <T extends Activity> T click(View view) {
        requireShown(view).performClick();
        return settle();
    }

    /**
     * Fails unless a user can see the view: its scroll containers are scrolled to it as a user would, then it and its
     * parents are visible, it has a width and a height, and part of it lies in the window.
     */
    public static View requireShown(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        for (View shown = view; shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
            if (shown.getVisibility() != View.VISIBLE) {
                throw new AssertionError("not shown to a user: " + describe(view) + " (hidden: " + describe(shown) + ")");
            }
        }
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            throw new AssertionError("not shown to a user: " + describe(view) + " (" + view.getWidth() + "x" + view.getHeight() + ", outside the window or zero-sized)");
        }
        return view;
    }

    private static String describe(View view) {
        try {
            return view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** The first view of the type under the root, depth first. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return settle();
    }

    /** Runs the main looper on (waiting for the server's answers, letting delays and animations pass) and starts each activity the app asked for. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T settle() {
        for (int round = 0; round < 40; round++) {
            sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    started.add(Robolectric.buildActivity(type, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                round = 0;
            }
        }
        return (T) current();
    }

    /** The last started activity that is still open. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return started.get(started.size() - 1).get();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (a dialog's: dialog.getWindow().getDecorView()) into target/screens/NAME.png. */
    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

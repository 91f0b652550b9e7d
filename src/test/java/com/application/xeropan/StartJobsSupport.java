package com.application.xeropan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.fragments.NewStartFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the start, sign-in, push and link tests. */
public final class StartJobsSupport {

    private StartJobsSupport() {
    }

    public static CodeYardApplication app() {
        return (CodeYardApplication) RuntimeEnvironment.getApplication();
    }

    /** What the server recorded for the app's stored user. */
    public static JsonObject recordedUser() {
        return JsonParser.parseString(StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(app().getStoredUser().getId()));
    }

    /** The start wizard shown by the launcher. */
    public static NewStartFragment wizard(Activity splash) {
        return (NewStartFragment) ((FragmentActivity) splash).getSupportFragmentManager().findFragmentById(R.id.loginFragment);
    }

    /** Taps a login button view (they act on touch, not on click) and lets the app settle. */
    public static <T extends Activity> T tap(AppDriver driver, View button) {
        View root = AppDriver.requireShown(button.findViewById(R.id.root));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        return driver.settle();
    }

    /** Hands the result the finished screen set back to the screen that asked for it, as Android does. */
    public static <T extends Activity> T returnResult(AppDriver driver, Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return driver.settle();
    }

    /** Answers the next activity the caller started for a result (an outside screen, e.g. Google sign-in) with its own intent. */
    public static <T extends Activity> T answerOutsideRequest(AppDriver driver, Activity caller, int resultCode) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, resultCode, request.intent);
        return driver.settle();
    }

    /** Robolectric's own ViewAnimator shadow keeps its own shown child apart from the real one, so a TextSwitcher or ImageSwitcher shows its other child; this shadow lets the real code run. Set for every test in robolectric.properties. */
    @org.robolectric.annotation.Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** The texts of the dialog shown last. */
    public static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new java.util.ArrayList<String>() : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** The view with this id in the dialog shown last. */
    public static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** The last started activity the app asked for (without starting it). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

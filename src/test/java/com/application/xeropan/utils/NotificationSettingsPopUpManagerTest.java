package com.application.xeropan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonObject;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.DailyRoutineActivity_;
import com.application.xeropan.R;
import com.application.xeropan.IslandSteps;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.enums.Day;
import com.application.xeropan.views.DayPickerView;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.TimePickerNumberView;
import com.application.xeropan.views.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationSettingsPopUpManagerTest {

    /** Island: long press on the learning button → "remind me" → the reminder popup: days and the times picked → OK. A phone's width. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void learningReminderPickedFromTheIsland() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = IslandSteps.island(driver);
        AppDriver.requireShown(island.findViewById(R.id.learningButton)).performLongClick();
        driver.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        AppDriver.screenshot(ask.getWindow().getDecorView(), "reminder-ask");
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains(island.getString(R.string.first_notification_popup_title)));
        driver.click(ask.findViewById(R.id.okText));

        Dialog reminder = ShadowDialog.getLatestDialog();
        LearningReminderView view = (LearningReminderView) reminder.findViewById(R.id.learningReminder);
        AppDriver.screenshot(reminder.getWindow().getDecorView(), "reminder-popup");
        DayPickerView days = AppDriver.find(view, DayPickerView.class);
        driver.click(days.findViewById(R.id.tuesday));
        driver.click(days.findViewById(R.id.monday));
        driver.click(view.findViewById(R.id.weekendTimeToggle));
        List<Day> picked = days.getSelectedDays();
        assertTrue(picked.contains(Day.TUESDAY) && !picked.contains(Day.MONDAY) && picked.contains(Day.SUNDAY));
        assertEquals(View_VISIBLE, view.findViewById(R.id.weekendTimePickerContainer).getVisibility());
        // the time scrolled to the middle of the picker is the one taken
        TimePickerView time = (TimePickerView) view.findViewById(R.id.timePicker);
        android.support.v7.widget.RecyclerView times = time.findViewById(R.id.recyclerView);
        times.smoothScrollBy(3 * times.getChildAt(0).getWidth(), 0);
        driver.settle();
        TimePickerNumberView middle = null;
        for (int i = 0; i < times.getChildCount(); i++) {
            android.view.View child = times.getChildAt(i);
            if (child.getLeft() <= times.getWidth() / 2 && child.getRight() > times.getWidth() / 2) {
                middle = (TimePickerNumberView) child;
            }
        }
        assertFalse(middle.getText().isEmpty());
        assertEquals(middle.getText(), time.getSelectedTime());
        AppDriver.screenshot(reminder.getWindow().getDecorView(), "reminder-popup-picked");

        driver.click(reminder.findViewById(R.id.okText));
        assertFalse(reminder.isShowing());
        assertTrue(ShadowToast.showedToast("Settings set :D"));
    }

    private static final int View_VISIBLE = android.view.View.VISIBLE;

    /**
     * The daily routine screen (nothing in the app starts it; opened by its intent): turning the daily reminder off
     * turns the follower notifications and the weekend time off too, and both options go to the server.
     */
    @Test
    public void dailyRoutineRemindersOff() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = IslandSteps.island(driver);
        Activity routine = driver.start(DailyRoutineActivity_.class, DailyRoutineActivity_.intent(island).get());
        SwitchCompat daily = (SwitchCompat) routine.findViewById(R.id.dailyRoutineReminder).findViewById(R.id.switchButton);
        SwitchCompat followers = (SwitchCompat) routine.findViewById(R.id.followerNotification).findViewById(R.id.switchButton);
        AppDriver.screenshot(routine, "daily-routine");
        assertTrue(daily.isChecked() && followers.isChecked());
        driver.click(daily);
        assertFalse(followers.isChecked());
        AppDriver.screenshot(routine, "daily-routine-off");
        assertFalse(((SwitchCompat) routine.findViewById(R.id.weekendTimeToggle)).isChecked());
        JsonObject options = IslandSteps.awaitOptions(driver, "practice_reminder", "follower_notifications_enabled");
        assertEquals("false", options.get("practice_reminder").getAsString());
        assertEquals("false", options.get("follower_notifications_enabled").getAsString());
        assertFalse(((CodeYardApplication) RuntimeEnvironment.getApplication()).getSettings().getPracticeReminderEnabled());

        // The user comes back to the screen (notifications still allowed): the reminder stays off, here and on the server.
        ActivityController<?> screen = driver.started.get(driver.started.size() - 1);
        screen.pause().resume();
        driver.settle();
        assertFalse(daily.isChecked());
        assertFalse(((CodeYardApplication) RuntimeEnvironment.getApplication()).getSettings().getPracticeReminderEnabled());
        assertEquals("false", IslandSteps.recordedUser().getAsJsonObject("options").get("practice_reminder").getAsString());
    }
}

/*
 * Shows a settings screen for practice reminders and follower notifications, and keeps its
 * switches in step with the stored settings, the server and whether the system allows this app to
 * post notifications. Once the views are bound, init gives each toggle its saved value and a
 * listener. The daily reminder and follower toggles save the new value locally and then send it to
 * the server through setOption, which runs off the UI thread. Both init and onResume call
 * bindUiAccordingToNotificationsEnabled, so every return to the screen reads the system permission
 * again and enables or disables all switches.
 */
package com.application.xeropan;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_daily_routine)
public class DailyRoutineActivity extends XActivity {

    @ViewById
    NewSettingToggleView dailyRoutineReminder, otherReminders, followerNotification;

    @ViewById
    LearningReminderView learningReminderView;

    @ViewById
    LinearLayout getUpdatesContainer;

    @ViewById
    ImageView bellImage;

    @FragmentById
    TitleBar titleBar;

    @ViewById
    Button getRemindersButton;

    /**
     * Runs once the layout's views and the title bar fragment are assigned, so the view fields
     * used below are set.
     */
    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.settings_daily_routine));

        followerNotification.bindToggle(getResources().getString(R.string.daily_routine_followers), app.getSettings().getFollowerNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleFollowNotificationEnabled(isChecked);
            }
        });

        dailyRoutineReminder.bindToggle(getResources().getString(R.string.daily_routine_daily_notifications), app.getSettings().getPracticeReminderEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before the other toggles are touched, so the stored setting
                // changes even if the server request later fails.
                setPushEnabled(isChecked);
                // Only switching off cascades. Switching on leaves the follower, other and weekend
                // toggles as they were, and only reactivates the reminder time view.
                if (!isChecked) {
                    followerNotification.getSwitchButton().setChecked(isChecked);
                    otherReminders.getSwitchButton().setChecked(isChecked);
                    learningReminderView.getWeekendTimeToggle().setChecked(isChecked);
                }
                learningReminderView.setActive(isChecked);
            }
        });

        otherReminders.bindToggle(getResources().getString(R.string.daily_routine_other_notifications), app.getSettings().getPracticeReminderEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // The bell starts active and is corrected right away by the permission check on the next
        // line.
        bindBellImage(true);

        // NotificationManagerCompat reports false when the user has blocked notifications for this
        // app in the system settings.
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());

    }

    @Override
    protected void onResume() {
        // The user may have changed the permission on the system screen opened by the reminders
        // button, so the UI is rebuilt before the screen shows again.
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
        super.onResume();
    }

    @Click(R.id.getRemindersButton)
    public void startNotificationSettingsIntent() {

        // Open the notification settings.
        Intent intent = new Intent();
        // Different system settings screens read different extra keys, so the package is sent
        // under both names and the uid is added as well.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    private void bindUiAccordingToNotificationsEnabled(boolean isEnabled) {
        bindBellImage(isEnabled);
        // The get-updates prompt fades out while notifications are allowed and fades back in when
        // they are blocked, over 500 ms either way.
        if (isEnabled) {
            AnimationHelper.alphaFadeOutWithBlowAnimation(getUpdatesContainer, 500);
        } else {
            AnimationHelper.alphaFadeInWithBlowAnimation(getUpdatesContainer, 500);
        }
        otherReminders.getSwitchButton().setEnabled(isEnabled);
        followerNotification.getSwitchButton().setEnabled(isEnabled);
        dailyRoutineReminder.getSwitchButton().setEnabled(isEnabled);

        // The daily reminder switch is forced off when disabled and otherwise shows the saved choice.
        dailyRoutineReminder.getSwitchButton().setChecked(isEnabled && app.getSettings().getPracticeReminderEnabled());

        learningReminderView.setActive(isEnabled);
        learningReminderView.getWeekendTimeToggle().setEnabled(isEnabled);

        // While notifications are blocked, the dependent toggles are also shown unchecked, not
        // just disabled.
        if (!isEnabled) {
            learningReminderView.getWeekendTimeToggle().setChecked(isEnabled);
            followerNotification.getSwitchButton().setChecked(isEnabled);
            otherReminders.getSwitchButton().setChecked(isEnabled);
            learningReminderView.getWeekendTimeToggle().setChecked(isEnabled);
        }
    }

    private void bindBellImage(boolean isEnabled) {
        if (isEnabled) {
            bellImage.setImageResource(R.drawable.bell_active);
        } else {
            bellImage.setImageResource(R.drawable.bell_inactive);
        }
    }

    /**
     * The value is kept locally and then sent to the server under the key "practice_reminder".
     */
    public void setPushEnabled(boolean active) {
        app.getSettings().setPracticeReminderEnabled(active);
        setOption("practice_reminder", active);
    }

    public void toggleFollowNotificationEnabled(boolean isEnabled) {
        app.getSettings().setFollowerNotificationEnabled(isEnabled);
        setOption("follower_notifications_enabled", isEnabled);
    }

    /**
     * Sends one boolean option as a nested map, for example setOption("practice_reminder", false)
     * sends {"option": {"practice_reminder": "false"}}. A success response is ignored. On failure
     * the error handler receives a retry listener that calls setOption again with the same
     * arguments.
     */
    @Background
    public void setOption(final String option, final boolean value) {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put(option, String.valueOf(value));
        HashMap<String, HashMap<String, String>> fields = new HashMap<String, HashMap<String, String>>();
        fields.put("option", options);
        webServerService.setOption(fields, new retrofit.Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                getErrorHandler().failure(DailyRoutineActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOption(option, value);
                    }
                });
            }
        });
    }
}

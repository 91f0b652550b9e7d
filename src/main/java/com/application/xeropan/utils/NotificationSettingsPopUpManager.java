/*
 * Runs a chain of popups asking whether the user wants learning-reminder notifications.
 * startNotificationFlow opens the first popup. Its first listener goes to the reminder-settings
 * popup and its second goes to a follow-up popup. The follow-up's second listener also leads to
 * settings, and its first does nothing. In the settings popup, the first listener shows a
 * confirmation toast and the chosen LearningReminderSettings are shown as a toast.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.models.LearningReminderSettings;

public class NotificationSettingsPopUpManager {

    private Context context;
    /**
     * Created in the constructor and shared by every popup this manager opens.
     */
    private SimplePopupHelper popupHelper;
    /**
     * Looked up once from the constructor's context and used for every popup string.
     */
    private Resources resources;
    private NotificationHelper notificationHelper;

    public NotificationSettingsPopUpManager(Context context) {
        this.context = context;
        popupHelper = new SimplePopupHelper();
        resources = context.getResources();
    }

    public void startNotificationFlow() {
        showFirstPopUp();
    }

    public void showFirstPopUp() {
        // The details text is empty. The first listener opens the settings popup and the second
        // opens the follow-up popup.
        popupHelper.showPushNotificationPopUp(context,
        resources.getString(R.string.first_notification_popup_title),
        "",
        resources.getString(R.string.notification_popup_approve),
        resources.getString(R.string.notification_popup_decline),
        R.drawable.mock_noti_pic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopUp();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondPopUp();
            }
        },
        false);
    }

    public void showSecondPopUp() {
        // Labels come in prohibit-then-approve order, and only the second listener carries the
        // flow on to settings.
        popupHelper.showPushNotificationPopUp(context, resources.getString(R.string.second_notification_popup_title),
                resources.getString(R.string.second_notification_popup_details),
                resources.getString(R.string.notification_popup_prohibit),
                resources.getString(R.string.notification_popup_approve),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens here
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSettingsPopUp();
                    }
                },
                false);
    }

    public void showSettingsPopUp() {

        // The first listener confirms the change, and the second does nothing.
        popupHelper.showLearningReminderOptions(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsModifiedNotification();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens here
            }
        },
        false,
        new SimplePopupHelper.AdvancedPopUpCallback() {
            // Called with the options the user picked; their toString() is shown in a long toast.
            @Override
            public void getLearningReminderSettings(LearningReminderSettings reminderSettings) {
                Toast.makeText(context, reminderSettings.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void showSettingsModifiedNotification() {
        new NotificationHelper();
        Toast.makeText(context, "Settings set :D", Toast.LENGTH_LONG).show();
    }
}

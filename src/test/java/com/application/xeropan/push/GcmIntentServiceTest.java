package com.application.xeropan.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static com.application.xeropan.StartJobsSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GcmIntentServiceTest {

    /** The texts of every dialog shown so far. */
    private static String shownTexts() {
        StringBuilder texts = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            texts.append(AppDriver.texts(dialog.getWindow().getDecorView())).append(' ');
        }
        return texts.toString();
    }

    /** The window of the dialog shown with this text. */
    private static android.view.View shownWith(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (AppDriver.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * A GCM message while another app is in front: a system notification that opens the launcher, and the id is
     * stored; at the next start the stored message is fetched and shown in the app. A message while the app is in
     * front goes to the in-app messages instead.
     */
    @Test
    public void pushesReachTheUserInTheBackgroundAndInTheForeground() throws Exception {
        AppDriver driver = new AppDriver();
        driver.newUser();
        CodeYardApplication app = app();
        // the user leaves the app: its screens go to the background and another app comes to the front
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen : driver.started) {
            if (!screen.get().isFinishing()) {
                screen.pause().stop();
            }
        }
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));

        // the GCM message as the device delivers it to the app's receiver (declared in the manifest)
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("data", "{\"notification_id\":1,\"subject\":\"Welcome!\",\"message\":\"Coins for you\"}");
        shadowOf(app).getReceiversForIntent(message).get(0).onReceive(app, message);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        GcmIntentService gcm = Robolectric.buildService(GcmIntentService.class, service).create().get();
        gcm.onStartCommand(service, 0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 5 && shadowOf(manager).size() == 0; i++) {
            driver.settle();
        }
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals("Welcome!", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(SplashActivity_.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(new ArrayList<>(Collections.singletonList(1)), app.getSettings().getPushNotifications());

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        GameActivity_ island = (GameActivity_) driver.launch();
        assertTrue(shownTexts(), shownTexts().contains("You got 50 coins to start with."));
        AppDriver.screenshot(shownWith("You got 50 coins to start with."), "push-message-dialog");
        assertEquals(0, app.getSettings().getPushNotifications().size());

        // in the foreground: no system notification, the message goes to the app's in-app messages
        NotificationDTO inApp = new Gson().fromJson("{\"id\":2,\"notification_type\":\"14\",\"message\":\"Hello from the team\",\"ok_text\":\"OK\"}", NotificationDTO.class);
        gcm.notifyPush(new Gson().fromJson("{\"notification_id\":2}", PushNotification.class), inApp);
        driver.settle();
        assertNull(shadowOf(manager).getNotification(2));
        assertTrue(shownTexts().contains("Hello from the team") || island.notificationHelper.hasThisTypeOfMessageInPool(NotificationType.GENERAL_MESSAGE));
    }
}

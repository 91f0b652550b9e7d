package com.application.xeropan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.CreditsActivity_;
import com.application.xeropan.NewProfileActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.ShopFreeItemsActivity_;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.presentation.TutorialManager_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationHelperTest {

    /** OK on an in-app message (dialog or top bar) opens the screen its type names, once the first tutorial flow is over. */
    @Test
    public void okOpensTheScreenEachTypeNames() throws Exception {
        Activity activity = Robolectric.buildActivity(CreditsActivity_.class).setup().get();
        NotificationHelper helper = NotificationHelper_.getInstance_(activity);
        helper.app.setUser(new Gson().fromJson("{\"id\":7}", UserDTO.class));
        TutorialManager_.getInstance_(activity).setCurrentState(TutorialManager.State.DONE);

        Map<NotificationType, String> screens = new LinkedHashMap<>();
        screens.put(NotificationType.RANDOM_TEST, ContentActivity_.class.getName());
        screens.put(NotificationType.NEW_DISCOUNTS, ShopActivity_.class.getName());
        screens.put(NotificationType.INVITE_FRIEND, ContactListActivity_.class.getName());
        screens.put(NotificationType.FREE_COINS, ShopFreeItemsActivity_.class.getName());
        screens.put(NotificationType.FILL_SURVEY, SimpleWebViewActivity_.class.getName());
        screens.put(NotificationType.RATE_APPLICATION, null);
        // top-bar messages last: a bar closes itself ten seconds after it opened
        screens.put(NotificationType.LEVEL_UP, NewProfileActivity_.class.getName());
        screens.put(NotificationType.AD_FREE, ShopActivity_.class.getName());
        screens.put(NotificationType.SOMEBODY_FOLLOW_YOU, ContactListActivity_.class.getName());

        for (Map.Entry<NotificationType, String> screen : screens.entrySet()) {
            // a message a second after the last one closed (the helper then looks for a next one in its queue)
            Thread.sleep(1100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            NotificationDTO message = new NotificationDTO(screen.getKey(), null, "Title", "Message", null, "OK");
            if (screen.getKey() == NotificationType.AD_FREE) {
                // as the island queues it
                message = helper.build(activity, NotificationType.AD_FREE);
            } else if (screen.getKey() == NotificationType.SOMEBODY_FOLLOW_YOU) {
                // as the server sends it: with the follower's picture
                message = new NotificationDTO(screen.getKey(), StubServer.start() + "/static/img/avatar_8.png", "Kim", "Kim follows you", true);
            }
            helper.showMessage(activity, message);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            AppDriver.screenshot(shown.getWindow().getDecorView(), "message-" + screen.getKey().name().toLowerCase());
            if (screen.getKey().isDialog()) {
                AppDriver.requireShown(shown.findViewById(R.id.okText)).performClick();
            } else {
                AppDriver.requireShown(((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).performClick();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(screen.getKey().name(), started);
            if (screen.getValue() == null) {
                assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
            } else {
                assertEquals(screen.getKey().name(), screen.getValue(), started.getComponent().getClassName());
            }
        }
    }
}

package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopFreeItemsActivityTest {

    /**
     * Free coins from the shop: a rewarded video (ad stand-in) is granted once by its start and end calls;
     * the Facebook like and the Twitter follow open their pages and are rewarded on the server; invite → contacts.
     */
    @Test
    public void freeCoinsFromVideoLikeFollowAndInvite() throws Exception {
        AppDriver driver = new AppDriver();
        Activity game = driver.newUser();
        CodeYardApplication app = StartJobsSupport.app();
        int coins = app.getStoredUser().getVirtualCash();
        RecyclerView shop = ShopFragmentTest.shopList(ShopFragmentTest.openShop(driver, game));
        Activity free = ShopFragmentTest.tap(driver, shop, ShopFragmentTest.row(shop, ShopItemDTO.ShopItem.FREE_XC));
        assertTrue(free instanceof ShopFreeItemsActivity_);
        AppDriver.screenshot(free, "shop-free-items");
        RecyclerView list = ShopFragmentTest.shopList(free);

        // The video plays over the screen: the screen pauses and comes back when it ends.
        ShopFragmentTest.tap(driver, list, ShopFragmentTest.row(list, ShopItemDTO.ShopItem.WATCH_ADS));
        ActivityController<?> screen = driver.started.get(driver.started.size() - 1);
        screen.pause().resume();
        driver.settle();
        assertEquals(coins + 5, app.getStoredUser().getVirtualCash());
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "shop-free-video-reward");
        assertTrue(StartJobsSupport.dialogTexts().contains(free.getString(R.string.coin_success)));
        screen.pause().resume();
        driver.settle();
        assertEquals(coins + 5, StartJobsSupport.recordedUser().get("coins").getAsInt());

        ShopFragmentTest.tap(driver, list, ShopFragmentTest.row(list, ShopItemDTO.ShopItem.FACEBOOK_LIKE));
        assertEquals(free.getString(R.string.facebook_url), shadowOf(free).getNextStartedActivityForResult().intent.getDataString());
        ShopFragmentTest.tap(driver, list, ShopFragmentTest.row(list, ShopItemDTO.ShopItem.TWITTER_FOLLOW));
        Intent twitter = shadowOf(free).getNextStartedActivityForResult().intent;
        assertEquals(free.getString(R.string.twitter_url), twitter.getDataString());
        JsonObject user = StartJobsSupport.recordedUser();
        assertEquals("true", user.getAsJsonObject("options").get("facebook_liked").getAsString());
        assertEquals("true", user.getAsJsonObject("options").get("twitter_followed").getAsString());
        assertEquals(coins + 45, user.get("coins").getAsInt());
        assertEquals(coins + 45, app.getStoredUser().getVirtualCash());
        AppDriver.screenshot(free, "shop-free-items-done");

        assertTrue(ShopFragmentTest.tap(driver, list, ShopFragmentTest.row(list, ShopItemDTO.ShopItem.INVITE_FRIENDS)) instanceof ContactListActivity_);
    }

    /** A user past today's video limit (no video ad is set up) takes the Facebook like: it is rewarded all the same. */
    @Test
    public void likeRewardedForAUserWhoCannotWatchVideos() throws Exception {
        AppDriver driver = new AppDriver();
        Activity game = driver.newUser();
        CodeYardApplication app = StartJobsSupport.app();
        RecyclerView shop = ShopFragmentTest.shopList(ShopFragmentTest.openShop(driver, game));
        // The stored user as a server reply past the day's videos leaves it (opening the shop stores the server's reply).
        UserDTO stored = app.getStoredUser();
        stored.setAbleToWatchVideo(false);
        app.setUser(stored);
        int coins = stored.getVirtualCash();
        Activity free = ShopFragmentTest.tap(driver, shop, ShopFragmentTest.row(shop, ShopItemDTO.ShopItem.FREE_XC));
        RecyclerView list = ShopFragmentTest.shopList(free);

        ShopFragmentTest.tap(driver, list, ShopFragmentTest.row(list, ShopItemDTO.ShopItem.FACEBOOK_LIKE));
        assertEquals(coins + 20, StartJobsSupport.recordedUser().get("coins").getAsInt());
        assertEquals(coins + 20, app.getStoredUser().getVirtualCash());
        assertFalse(free.isFinishing());
    }
}

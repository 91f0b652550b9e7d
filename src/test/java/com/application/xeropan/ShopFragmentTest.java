package com.application.xeropan;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PaidPurchases;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.views.ShopListItemView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopFragmentTest {

    /**
     * The shop: store prices on the server's packs; a pack the store answers unpaid leaves the coins; a pack
     * test code paid for is credited by the server (buy_virtual_cash), consumed in the store, and the coins go up.
     */
    @Test
    public void shopShowsStorePricesAndCreditsOnlyAPaidPurchase() throws Exception {
        AppDriver driver = new AppDriver();
        Activity game = driver.newUser();
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        int coins = app.getStoredUser().getVirtualCash();
        Activity shop = openShop(driver, game);
        AppDriver.screenshot(shop, "shop-packs");
        RecyclerView list = shopList(shop);

        ShopListItemView small = row(list, ShopItemDTO.ShopItem.XC_S_PACKAGE);
        assertTrue(AppDriver.texts(small).toString(), AppDriver.texts(small).contains("1.99 EUR"));
        assertTrue(AppDriver.texts(row(list, ShopItemDTO.ShopItem.AD_FREE)).contains(shop.getString(R.string.shopItem_ad_free)));
        tap(driver, list, small);
        assertEquals(coins, app.getStoredUser().getVirtualCash());
        assertFalse(StubServer.recorded().contains("buy_virtual_cash"));

        PaidPurchases.addPaidPurchase("xc_m_pack");
        tap(driver, list, row(list, ShopItemDTO.ShopItem.XC_M_PACKAGE));
        assertEquals(coins + 600, app.getStoredUser().getVirtualCash());
        AppDriver.screenshot(shop, "shop-bought");
        assertEquals(coins + 600, recordedUser(app).get("coins").getAsInt());
        assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // AD_FREE paid: the user is ad free and the item is shown disabled (a tap on it buys nothing).
        PaidPurchases.addPaidPurchase("ad_free");
        tap(driver, list, row(list, ShopItemDTO.ShopItem.AD_FREE));
        assertTrue(app.getStoredUser().isAdFree());
        assertTrue(recordedUser(app).get("actions").toString().contains("\"product\":\"ad_free\""));
        ShopListItemView adFree = row(list, ShopItemDTO.ShopItem.AD_FREE);
        assertTrue(adFree.getModel().isDisabled());
        assertEquals(0.7f, adFree.getAlpha(), 0.01f);
        AppDriver.screenshot(shop, "shop-ad-free-owned");
        PaidPurchases.addPaidPurchase("ad_free");
        tap(driver, list, adFree);
        assertEquals(1, IInAppBillingService.Stub.asInterface(null).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    /** A purchase paid but not yet credited (the app was closed) is sent again on the next visit of the shop. */
    @Test
    public void unfinishedPurchaseIsSentAgainOnTheNextVisit() throws Exception {
        AppDriver driver = new AppDriver();
        driver.newUser();
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        int coins = app.getStoredUser().getVirtualCash();
        PaidPurchases.addPaidPurchase("xc_s_pack");

        openShop(driver, driver.launch());
        assertEquals(coins + 100, app.getStoredUser().getVirtualCash());
        assertEquals(coins + 100, recordedUser(app).get("coins").getAsInt());
        assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    /**
     * The shop screen (ShopActivity, the shop fragment in a title-bar screen) as the title bar's coin tap and the
     * shop notifications start it. The island's shop tab needs the island scene to bind the bottom bar first.
     */
    static Activity openShop(AppDriver driver, Activity from) {
        return driver.start(ShopActivity_.class, ShopActivity_.intent(from).get());
    }

    /** A coupon in the shop: a discount coupon is redeemed and the packs show the discount; the same code a second time is refused. */
    @Test
    public void discountCouponIsRedeemedOnce() throws Exception {
        AppDriver driver = new AppDriver();
        Activity shop = openShop(driver, driver.newUser());
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();

        enterCoupon(driver, shop, "SPRING20");
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "shop-coupon-success");
        assertTrue(StartJobsSupport.dialogTexts().contains(shop.getString(R.string.coupon_success)));
        ShopListItemView medium = row(shopList(shop), ShopItemDTO.ShopItem.XC_M_PACKAGE);
        assertTrue(medium.getModel().isActiveCoupon());
        assertTrue(AppDriver.texts(medium).toString(), AppDriver.texts(medium).contains("-20%"));
        assertTrue(app.getStoredUser().isHasDiscount());
        AppDriver.screenshot(shop, "shop-coupon-discount");

        enterCoupon(driver, shop, "SPRING20");
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "shop-coupon-refused");
        assertTrue(StartJobsSupport.dialogTexts().toString(), StartJobsSupport.dialogTexts().contains("You have already used this coupon"));
        assertTrue(recordedUser(app).get("coupons").toString().contains("SPRING20"));
    }

    /** The coupon button (its ripple runs to the end, then the code dialog opens): types the code and confirms. */
    static void enterCoupon(AppDriver driver, Activity shop, String code) throws Exception {
        View ripple = AppDriver.requireShown(shop.findViewById(R.id.ripple));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        for (int frame = 0; frame < 200 && ShadowDialog.getLatestDialog() == before; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // A frame of the ripple (the library restores its canvas once more than it saves at the last frame).
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
            canvas.save();
            ripple.draw(canvas);
        }
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the dialog laid out
        AppDriver.screenshot(dialog.getWindow().getDecorView(), "shop-coupon-code");
        driver.click(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
    }

    static com.google.gson.JsonObject recordedUser(CodeYardApplication app) {
        return JsonParser.parseString(StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(app.getStoredUser().getId()));
    }

    static RecyclerView shopList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.shopItemsRecyclerView);
    }

    /** The row of the item, the list scrolled to it as a user would. */
    static ShopListItemView row(RecyclerView list, ShopItemDTO.ShopItem item) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            ShopListItemView row = (ShopListItemView) list.getLayoutManager().findViewByPosition(position);
            if (row != null && row.getModel().getId() == item) {
                return row;
            }
        }
        throw new AssertionError("no row " + item);
    }

    /** A user's tap on a row: the touch goes to the list (which arms the row), then the row's content is clicked. */
    static <T extends Activity> T tap(AppDriver driver, RecyclerView list, ShopListItemView row) {
        AppDriver.requireShown(row);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return driver.click(((ViewGroup) row.getRipple()).getChildAt(0));
    }
}

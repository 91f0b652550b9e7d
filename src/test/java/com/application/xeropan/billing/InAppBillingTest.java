/*
 * Drives the billing wrapper against a store double in one sequence: setup, price lookup, two
 * refused purchases, an inventory query, and consuming one paid item twice. Every callback appends
 * a string to a shared list, so each step is checked by its position in that list, which also
 * fixes the order of the steps. At the end, closing the connection drops the helper.
 */
package com.application.xeropan.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PaidPurchases;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.billing.tools.Callbacks.BillingCallback;
import com.application.xeropan.billing.tools.Callbacks.ConsumeCallbac;
import com.application.xeropan.billing.tools.Callbacks.PricesCallback;
import com.application.xeropan.billing.tools.Callbacks.SimpleCallback;
import com.application.xeropan.billing.tools.IabException;
import com.application.xeropan.billing.tools.IabResult;
import com.application.xeropan.billing.tools.Inventory;
import com.application.xeropan.billing.tools.Purchase;
import com.application.xeropan.billing.tools.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class InAppBillingTest {

    /**
     * Records callback outcomes in arrival order. JUnit creates a new test instance for each test,
     * so the list starts empty every time.
     */
    private final List<Object> heard = new ArrayList<>();

    /** Setup binds the store; details give the store's prices; a purchase result follows what the store answers; consume removes a paid purchase once. */
    @Test
    public void setupDetailsPurchaseResultAndConsume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppBilling iab = new InAppBilling(activity, "key", new BillingCallback<IabResult>() {
            @Override
            public void success(IabResult data, IabResult result) {
                heard.add("setup " + result.getResponse());
            }

            @Override
            public void failure(IabResult reason) {
                heard.add("setup failed");
            }
        });
        // The setup outcome arrives through the main looper. Idling delivers it, and 0 is the
        // billing API's OK response.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("setup 0"), heard);

        // Three SKUs are asked for; the store double prices only two, so "unknown" gets no entry
        // and the map holds 2.
        iab.getProductDetails(new ArrayList<>(Arrays.asList("xc_s_pack", "ad_free", "unknown")), new PricesCallback<HashMap<String, SkuDetails>>() {
            @Override
            public void success(HashMap<String, SkuDetails> details) {
                heard.add(details.size() + " " + details.get("xc_s_pack").getPriceAmount() + " " + details.get("ad_free").getCurrency());
            }

            @Override
            public void failure() {
                heard.add("details failed");
            }
        });
        // The details callback has already run by this point without any idle, so index 1 can be
        // read directly. The expected text combines the map's size, the S pack's price and the
        // ad-free currency.
        assertEquals("2 1.99 EUR", heard.get(1));

        // Unpaid: the store refuses the purchase at once (canceled); a product it already holds as paid: "already owned" (7).
        iab.buyItem("xc_s_pack", purchaseResult());
        PaidPurchases.addPaidPurchase("xc_m_pack");
        iab.buyItem("xc_m_pack", purchaseResult());
        // Indices 2 and 3 follow setup (0) and details (1); each buy fails with the store's
        // response code.
        assertEquals(Arrays.asList("purchase 1", "purchase 7"), heard.subList(2, 4));
        // No purchase screen was opened, so no activity result belongs to the flow.
        assertFalse(iab.mHelper.handleActivityResult(InAppBilling.IABRequestCode, Activity.RESULT_OK, new Intent()));

        // A one-element array lets the anonymous callback hand the inventory out. The callback
        // must have run before the next line, or getPurchase would hit null.
        final Inventory[] owned = new Inventory[1];
        iab.getPurchasedItems(new SimpleCallback<Inventory>() {
            @Override
            public void success(Inventory inventory) {
                owned[0] = inventory;
            }

            @Override
            public void failure() {
            }
        });
        Purchase paid = owned[0].getPurchase("xc_m_pack");
        iab.consumeItem(paid, consumeResult());
        // The first consume removes the purchase; the second finds nothing to remove and fails
        // with 8, the billing API's "item not owned".
        iab.consumeItem(paid, consumeResult());
        assertEquals(Arrays.asList("consumed", "consume failed 8"), heard.subList(4, 6));
        // Asks the service double directly, with no binder, for in-app purchases, and confirms the
        // list is empty after the consume.
        assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        iab.closeConnection();
        // After closeConnection the helper is null, so this billing object cannot be used again
        // without a new setup.
        assertNull(iab.mHelper);
    }

    /**
     * Maps a purchase outcome to "purchased <sku>" or "purchase <response code>"; in this test
     * only the failure branch is reached.
     */
    private BillingCallback<Purchase> purchaseResult() {
        return new BillingCallback<Purchase>() {
            @Override
            public void success(IabResult data, Purchase purchase) {
                heard.add("purchased " + purchase.getSku());
            }

            @Override
            public void failure(IabResult reason) {
                heard.add("purchase " + reason.getResponse());
            }
        };
    }

    /**
     * Maps a consume outcome to "consumed" or "consume failed <response code>", with the code
     * taken from the exception's result.
     */
    private ConsumeCallbac<IabException> consumeResult() {
        return new ConsumeCallbac<IabException>() {
            @Override
            public void success() {
                heard.add("consumed");
            }

            @Override
            public void failure(IabException reason) {
                heard.add("consume failed " + reason.getResult().getResponse());
            }
        };
    }
}

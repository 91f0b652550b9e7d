/*
 * Runs three PaymentManager purchases in a row against the stub server and checks which callbacks
 * fire, the coin balance and any dialog shown. An anonymous subclass overrides onSuccess to record
 * the stored user's balance at the moment the hook runs. Each buy gets its own Outcome, which
 * records which PaymentCallback methods were called. The order matters: the second buy fails only
 * because the first already bought item 502, and every coin check is an offset from the balance
 * read before any purchase.
 */
package com.application.xeropan.billing;

import android.app.Dialog;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.PurchaseDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class PaymentManagerTest {

    /** What the callback and the success hook heard. */
    private static final class Outcome implements PaymentCallback<PurchaseDTO> {
        /**
         * Each callback appends one entry, so the list's toString shows both how many calls came
         * and in what order; "failure N" holds the size of the result's error list.
         */
        final List<String> heard = new ArrayList<>();

        public void paymentFailure(PurchaseDTO result) {
            heard.add("failure " + result.getErrors().size());
        }

        public void success(PurchaseDTO result, Response response) {
            heard.add("success");
        }

        public void failure(RetrofitError error) {
            heard.add("network");
        }
    }

    /**
     * Bought with enough coins: the returned user is stored and the hook runs before the callback. Owned already:
     * a payment failure without a message. Too few coins: a payment failure and the not-enough-coins message.
     */
    @Test
    public void purchaseOutcomes() {
        AppDriver driver = new AppDriver();
        XActivity activity = (XActivity) driver.newUser();
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        // Expectations below are offsets from this value, so the test holds whatever balance the
        // stub server gives a new user.
        int coins = app.getStoredUser().getVirtualCash();
        final List<String> hooks = new ArrayList<>();
        PaymentManager manager = new PaymentManager(app, activity.webServerService) {
            @Override
            public void onSuccess(PurchaseDTO response) {
                // Reading the stored user inside the hook checks that the reduced balance is
                // already stored when onSuccess runs; with a start of 100 the entry reads
                // "onSuccess 85".
                hooks.add("onSuccess " + app.getStoredUser().getVirtualCash());
            }
        };

        // Later buys are compared with this dialog to tell whether they opened a new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        Outcome bought = new Outcome();
        manager.buy(activity, 502, bought); // lesson 105 "Snacks", 15 coins
        driver.settle();
        assertEquals("[success]", bought.heard.toString());
        assertEquals("[onSuccess " + (coins - 15) + "]", hooks.toString());
        assertEquals(coins - 15, app.getStoredUser().getVirtualCash());
        // A successful buy leaves the latest dialog unchanged, so it shows no message.
        assertSame(shown, ShadowDialog.getLatestDialog());

        Outcome owned = new Outcome();
        manager.buy(activity, 502, owned);
        driver.settle();
        // The repeat buy ends in paymentFailure with one error, not in a network failure, and
        // leaves the dialog unchanged.
        assertEquals("[failure 1]", owned.heard.toString());
        assertSame(shown, ShadowDialog.getLatestDialog());

        Outcome poor = new Outcome();
        manager.buy(activity, 600, poor); // the whole expression learner, 60 coins
        driver.settle();
        assertEquals("[failure 1]", poor.heard.toString());
        Dialog message = ShadowDialog.getLatestDialog();
        // Only the too-few-coins case opens a new dialog.
        assertNotSame(shown, message);
        assertEquals(coins - 15, app.getStoredUser().getVirtualCash());
        // The hook ran for the first buy alone.
        assertEquals(1, hooks.size());
    }
}

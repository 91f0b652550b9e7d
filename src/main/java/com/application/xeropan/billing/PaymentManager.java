/*
 * Buys tradable content with in-app coins through the app's web server and reacts to the answer.
 * buy sends the sku id, and on a valid purchase stores the returned user, runs the onSuccess hook,
 * refreshes the title bar's coin count and then calls the caller's callback. On an invalid
 * purchase the callback gets paymentFailure, and a not-enough-cash error also shows a notice that
 * can open the contact list screen. Network errors go to the onError hook and then to the
 * callback's failure.
 */
package com.application.xeropan.billing;

import android.content.Intent;
import android.view.View;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.XError;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.ErrorType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.NotificationHelper_;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentManager {
   /**
    * Only set by the three-argument constructor; when null, the coin count refresh is skipped.
    */
   TitleBar titleBar;
   CodeYardApplication app;
   WebServerService webServerService;

    public PaymentManager(CodeYardApplication app, WebServerService webServerService) {
        this.app = app;
        this.webServerService = webServerService;
    }

    public PaymentManager(CodeYardApplication app, WebServerService webServerService, TitleBar tb) {
        this(app, webServerService);
        this.titleBar = tb;
    }

    public void buy(final XActivity activity, final int skuId, final PaymentCallback<PurchaseDTO> callback) {
        webServerService.buyTradableContent(skuId, new Callback<PurchaseDTO>() {
            @Override
            public void success(PurchaseDTO purchaseDTO, Response response) {
                // The user is stored before the callback runs, so the callback sees the updated
                // user and coin count.
                if (purchaseDTO.isValid()) {
                    app.setUser(purchaseDTO.getUser());
                    onSuccess(purchaseDTO);
                    if(titleBar != null){
                        titleBar.updateCoin(true);
                    }
                    callback.success(purchaseDTO, response);

                } else {
                    callback.paymentFailure(purchaseDTO);
                    // An invalid purchase must carry at least one error, since the first one is
                    // read without a size check; only that first error's code is compared.
                    if (((XError) purchaseDTO.getErrors().get(0)).getCode() == ErrorType.NOT_ENOUGH_CASH.getValue()) {
                        NotificationHelper_.getInstance_(activity).showMessage(activity, new NotificationDTO(
                                NotificationType.NOT_ENOUGH_COIN,
                                "coin_pakk4",
                                activity.getResources().getString(R.string.purchaseNotEnoughCoinTitle),
                                activity.getResources().getString(R.string.purchaseNotEnoughCoinMessage),
                                activity.getResources().getString(R.string.purchaseNotEnoughCoinCancel),
                                activity.getResources().getString(R.string.purchaseNotEnoughCoinOk)),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // These flags start the contact list screen in a new task and
                                    // clear the activities above it if it is already open.
                                    ContactListActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                            showProfileIsAllowed(true).start();
                                }
                            });
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // onError runs before callback.failure, so a subclass override acts first.
                onError(retrofitError.getMessage(), skuId, callback);
                callback.failure(retrofitError);
            }
        });
    }

    /**
     * Both hooks do nothing here; a subclass can override them to add handling on success or on
     * network error.
     */
    public void onSuccess(PurchaseDTO response) {}

    public void onError(String error, int skuId, PaymentCallback<PurchaseDTO> callback){}
}

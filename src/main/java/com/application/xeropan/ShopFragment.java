/*
 * Runs the shop screen: it lists coin packages and an ad-free item with store prices, sells them
 * through in-app billing, redeems coupon codes and shows the user's coin balance. startBinding
 * creates the billing connection, and only when billing setup succeeds does fetchShopItems load
 * the server's item list and the store prices in parallel and merge them in notifyUi. A purchase
 * goes from buyItem to buyVirtualCurrency for server validation, and only then to consumeItem,
 * which reloads the list. After each list load, checkUnfinishedTransactions re-sends owned but
 * unconsumed purchases to the server, collects every answer in notifyMultiplePurchase and consumes
 * them only when the answers allow it. The shared state is the iab connection, the stored user in
 * app and the isAlreadyInitialized flag.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.application.xeropan.adapters.ShopRecyclerAdapter;
import com.application.xeropan.adapters.ShopRecyclerAdapter_;
import com.application.xeropan.billing.InAppBilling;
import com.application.xeropan.billing.tools.Callbacks.BillingCallback;
import com.application.xeropan.billing.tools.Callbacks.ConsumeCallbac;
import com.application.xeropan.billing.tools.Callbacks.PricesCallback;
import com.application.xeropan.billing.tools.Callbacks.SimpleCallback;
import com.application.xeropan.billing.tools.IabException;
import com.application.xeropan.billing.tools.IabResult;
import com.application.xeropan.billing.tools.Inventory;
import com.application.xeropan.billing.tools.Purchase;
import com.application.xeropan.billing.tools.SkuDetails;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.CoinsUpdatedEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.IABPurchaseDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ErrorType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.ShopListItemView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.Promise;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment stays registered on the service bus from onCreate to onDestroy, so
 * CoinsUpdatedEvent can refresh the counter even while the view is being rebuilt.
 */
@EFragment(R.layout.fragment_shop)
public class ShopFragment extends XFragment {

    /**
     * When true, init starts binding at once, the header is hidden and the coin count lives in the
     * activity's title bar. Otherwise init does no binding, and setup waits for a separate
     * startBinding call.
     */
    @FragmentArg
    boolean isOnShopActivity;
    @ViewById
    TextView coinTextView;
    @ViewById
    RecyclerView shopItemsRecyclerView;
    @ViewById
    LinearLayout couponButton;
    @ViewById(R.id.ripple)
    RippleView couponRippleView;
    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout shopHeader;
    @ViewById
    CircularProgressView circularProgressView;

    @ViewById
    AutofitTextView couponText;
    @ViewById
    AutofitTextView yourCouponCodeText;

    /**
     * Created in startBinding, so they are null until binding has run.
     */
    SimplePopupHelper simplePopupHelper;
    InputPopupHelper inputPopupHelper;
    /**
     * Stays null until startBinding runs; checkUnfinishedTransactions checks for that, while
     * passActivityResultToFragment and buyItem assume it exists.
     */
    InAppBilling iab;
    protected ShopRecyclerAdapter adapter;
    protected PulseLoadingView loadingView;
    /**
     * Set to true at the start of setup and never reset in this class, so the body of startBinding
     * runs at most once per fragment instance.
     */
    protected boolean isAlreadyInitialized;
    RecyclerItemClickListener recyclerItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, not onDestroyView, which is why
        // updateCoinsWithNewAmount null-checks the view before using it.
        ServiceBus.register(this);
    }

    @AfterViews
    void init() {
        // Only the standalone shop activity binds here. It also gives the list small side margins
        // and a normal top margin, since no shop header sits above the list there.
        if (isOnShopActivity) {
            startBinding();
            ((ViewGroup.MarginLayoutParams) shopItemsRecyclerView.getLayoutParams()).setMargins((int) getResources().getDimension(R.dimen.gap_small), (int) getResources().getDimension(R.dimen.gap_normal), (int) getResources().getDimension(R.dimen.gap_small), 0);
        }
    }

    @Override
    public void startBinding() {
        super.startBinding();
        // Guards all one-time setup, so a repeated call cannot open a second billing connection or
        // add a second touch listener.
        if (!isAlreadyInitialized) {
            circularProgressView.setVisibility(View.VISIBLE);
            circularProgressView.startAnimation();

            // The flag is set before any async work starts, so a call that arrives while billing
            // is still connecting is ignored too.
            isAlreadyInitialized = true;
            AnalyticsManager_.getInstance_(getXActivity()).trackScreen(AnalyticsManager.Screen.SHOP);
            userActionManager.sendUserAction(UserActionType.USER_ACTION_OPEN_SHOP, 1);
            updateCoin();

            inputPopupHelper = new InputPopupHelper();
            simplePopupHelper = new SimplePopupHelper();
            // The content stays hidden behind the spinner until notifyUi fades it in.
            root.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getXActivity());
            shopItemsRecyclerView.setLayoutManager(layoutManager);
            // The listener field must be built before it is registered on the next line.
            initShopItemTouchListener();
            shopItemsRecyclerView.addOnItemTouchListener(recyclerItemClickListener);

            // The item list is loaded from the success callback, so prices are never requested
            // before billing setup finishes. On failure the error handler shows the billing
            // message, or the generic iab_error text when that message is null, and offers reInit
            // as a retry.
            iab = new InAppBilling(getXActivity(), getResources().getString(R.string.inAppBillingKey), new BillingCallback<IabResult>() {
                @Override
                public void success(IabResult data, IabResult result) {
                    Log.d("IAB", "SUCCESS: " + result.isSuccess());
                    fetchShopItems();
                }

                @Override
                public void failure(IabResult reason) {
                    getXActivity().getErrorHandler().failure(getXActivity(), reason.getMessage() != null ? reason.getMessage() : getString(R.string.iab_error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reInit();
                        }
                    });
                    Log.d("IAB", "FAILURE");
                }
            });

            // Tapping the coupon button opens an input dialog. OK shows a half-transparent
            // full-screen loader and sends the code, and both OK and Cancel close the dialog.
            couponRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    inputPopupHelper.showWordInfoDialog(getXActivity(), getString(R.string.give_coupon_code), new InputPopupHelper.PopupCallback() {
                        @Override
                        public void ok(String text) {
                            showFullScreenLoading(200, 0.5f);
                            redeemCoupon(text);
                            inputPopupHelper.closeDialogs();
                        }

                        @Override
                        public void cancel() {
                            inputPopupHelper.closeDialogs();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on a background thread. Two deferreds collect the server item list and the store price
     * map, and the merge runs only after both have resolved.
     */
    @Background
    void fetchShopItems() {
        final DeferredObject wsDeferred = new DeferredObject<>();
        final DeferredObject skuDeferred = new DeferredObject<>();

        webServerService.getShopItems(new Callback<List<ShopItemDTO>>() {
            @Override
            public void success(List<ShopItemDTO> shopItems, Response response) {
                // If the fragment was detached, the deferred is never resolved, so the merge and
                // notifyUi do not run for that load.
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    wsDeferred.resolve(shopItems);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    // A failure resolves with null instead of rejecting, because only a done
                    // callback is attached below. A null list then leads notifyUi to show the
                    // prices error.
                    wsDeferred.resolve((Object) null);
                }
            }

        });

        getSkuDetails(skuDeferred);

        // Waits for both the server's item list and the store prices
        new org.jdeferred.impl.DefaultDeferredManager().when(wsDeferred.promise(), skuDeferred.promise()).then(
                new org.jdeferred.DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                    @Override
                    public void onDone(org.jdeferred.multiple.MultipleResults results) {
                        // Results come back in the order the promises were passed to when(): index
                        // 0 is the server list and index 1 is the price map.
                        List<ShopItemDTO> items = (List<ShopItemDTO>) results.get(0).getResult();
                        HashMap<String, SkuDetails> prices = ((HashMap<String, SkuDetails>) results.get(1).getResult());

                        List<ShopItemDTO> updatedList = new ArrayList<>();

                        if (items != null) {
                            for (ShopItemDTO item : items) {
                                // Without a price map, items keep whatever price and currency the
                                // server sent.
                                if (prices != null) {
                                    // Prices are keyed by SKU string, and the SKU strings are the
                                    // item ids' getName() values requested in getSkuDetails.
                                    SkuDetails price = prices.get(item.getId().getName());
                                    item.setPrice(price.getPriceAmount());
                                    item.setCurrency(price.getCurrency());
                                    item.setSkuDetails(price);
                                }

                                // The ad-free row is marked translatable and disabled for users
                                // who are already ad-free. The click handler ignores disabled
                                // rows, so it cannot be bought twice.
                                if(item.getId().equals(ShopItemDTO.ShopItem.AD_FREE)) {
                                    item.setTranslatable(true);

                                    item.setDisabled(app.getStoredUser().isAdFree());
                                }

                                updatedList.add(item);
                            }

                            // A local FREE_XC row is always appended last. For example, five
                            // server items become six rows, with the free-coins entry at index 5.
                            // Its click opens the free items screen, not a purchase.
                            ShopItemDTO freeItem = new ShopItemDTO(ShopItemDTO.ShopItem.FREE_XC, 0.0, "$", 0, 0,
                                    false, 0, true, false);
                            updatedList.add(freeItem);

                            notifyUi(updatedList);
                        } else {
                            // A missing server list makes notifyUi show the retryable prices
                            // error, even if prices did load.
                            notifyUi(null);
                        }
                    }
                });
    }

    /**
     * Asks the store for the details of the four coin packages and the ad-free item. It resolves
     * the given deferred with the SKU-to-details map, or with null on failure, so the combined
     * wait in fetchShopItems still completes.
     */
    @Background
    void getSkuDetails(final DeferredObject iabDeferred) {
        ArrayList<String> skuList = new ArrayList<>();

        skuList.add(ShopItemDTO.ShopItem.XC_S_PACKAGE.getName());
        skuList.add(ShopItemDTO.ShopItem.XC_M_PACKAGE.getName());
        skuList.add(ShopItemDTO.ShopItem.XC_L_PACKAGE.getName());
        skuList.add(ShopItemDTO.ShopItem.XC_XL_PACKAGE.getName());
        skuList.add(ShopItemDTO.ShopItem.AD_FREE.getName());

        iab.getProductDetails(skuList, new PricesCallback<HashMap<String, SkuDetails>>() {
            @Override
            public void success(HashMap<String, SkuDetails> details) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    iabDeferred.resolve(details);
                }
            }

            @Override
            public void failure() {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    iabDeferred.resolve((Object) null);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and takes over from the spinner. Whether the list loaded or failed, it
     * fades in the content, hides loading and checks for unfinished transactions.
     */
    @UiThread
    void notifyUi(List<ShopItemDTO> shopItemList) {
        if (isAdded() && getXActivity() != null) {
            circularProgressView.setVisibility(View.GONE);

            if (shopItemList != null && shopItemsRecyclerView != null) {
                // A fresh adapter on every call means a reload after a purchase or coupon replaces
                // the rows instead of adding to the old list.
                adapter = ShopRecyclerAdapter_.getInstance_(getXActivity());
                shopItemsRecyclerView.setAdapter(adapter);
                adapter.addAll(shopItemList);
                adapter.notifyDataSetChanged();

                // The coupon button colour comes from the first row's flag. Any non-null list from
                // fetchShopItems holds at least the FREE_XC row, so index 0 exists.
                if (shopItemList.get(0).isActiveCoupon()) {
                    setActiveCoupon(true);
                } else {
                    setActiveCoupon(false);
                }

                // The in-fragment header is shown only outside the shop activity, where the title
                // bar does not show coins.
                couponButton.setVisibility(View.VISIBLE);
                if (!isOnShopActivity) {
                    shopHeader.setVisibility(View.VISIBLE);
                }
            } else {
                // The retry calls fetchShopItems directly, because billing is already connected at
                // this point.
                getXActivity().getErrorHandler().failure(getXActivity(), getString(R.string.prices_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchShopItems();
                    }
                });
            }

            // The user's own invitation code is shown as a coupon they can share, but only when
            // the stored user has one.
            if (app.getStoredUser() != null && app.getStoredUser().getInvitationCode() != null) {
                yourCouponCodeText.setText(getString(R.string.shopYourCouponCode, app.getStoredUser().getInvitationCode()));
            }

            AnimationHelper.alphaFadeInAnimation(root,800);
            hideXLoading();

            // Runs after every list load, so purchases left unconsumed by a crash or a failed
            // server call are retried whenever the shop refreshes.
            checkUnfinishedTransactions();
        }
    }

    /**
     * Starts the store purchase flow for one SKU. On success the receipt goes to the server with
     * the row's SkuDetails, which supply the price and currency.
     */
    private void buyItem(String sku, final ShopItemDTO shopItemDTO) {
        iab.buyItem(sku, new BillingCallback<Purchase>() {
            @Override
            public void success(IabResult data, Purchase purchase) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    buyVirtualCurrency(purchase, shopItemDTO.getSkuDetails());
                }
            }

            @Override
            public void failure(IabResult reason) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    // A -1005 response is only logged as a purchase-cancel user action, with the
                    // item's ordinal as the value. A response of 7 triggers the
                    // unfinished-purchase check, and any other response is silently dropped.
                    if(reason.getResponse() == -1005) {
                        userActionManager.sendUserAction(UserActionType.USER_ACTION_PURCHASE_CANCEL, shopItemDTO.getId().ordinal());
                    } else if(reason.getResponse() == 7) {
                        checkUnfinishedTransactions();
                    }
                }
            }
        });
    }

    /**
     * Sends the purchase receipt JSON, the platform string and the price to the server for
     * validation, using 0.0 and a null currency when no details exist. The purchase is consumed
     * only after the server reports no errors, so an item the server rejected stays owned and is
     * picked up by checkUnfinishedTransactions later.
     */
    @Background
    public void buyVirtualCurrency(final Purchase purchase, final SkuDetails skuDetails) {
        if (isAdded() && getXActivity() != null) {
            showXLoading();

            webServerService.buyVirtualCurrency(purchase.getOriginalJson(), getString(R.string.android), skuDetails != null ? skuDetails.getPriceAmount() : 0.0, skuDetails != null ? skuDetails.getCurrency() : null,
                    new Callback<IABPurchaseDTO>() {
                        @Override
                        public void success(IABPurchaseDTO iabPurchaseDTO, Response response) {
                            if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                                if (iabPurchaseDTO.getErrors().size() == 0) {
                                    // ## Analytics iap logging
                                    AnalyticsManager_.getInstance_(getXActivity()).trackIap(iabPurchaseDTO);
                                    notifyPurchasedItem(iabPurchaseDTO.getUser());
                                    consumeItem(purchase);
                                } else {
                                    getXActivity().getErrorHandler().failure(getXActivity(), new XErrorContainer(iabPurchaseDTO.getErrors()));
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                                getXActivity().getErrorHandler().failure(getXActivity(), error, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The retry reuses the same purchase and details, so the
                                        // same receipt is sent again.
                                        buyVirtualCurrency(purchase, skuDetails);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Consuming lets the SKU be bought again. Success reloads the list through fetchShopItems, and
     * a failed consume is ignored here.
     */
    private void consumeItem(Purchase purchase) {
        iab.consumeItem(purchase, new ConsumeCallbac<IabException>() {
            @Override
            public void success() {
                fetchShopItems();
            }

            @Override
            public void failure(IabException reason) {
            }
        });
    }

    /**
     * Does nothing before billing exists. A failed inventory query is ignored, and the check
     * simply runs again on the next list load.
     */
    @UiThread
    public void checkUnfinishedTransactions() {
        if (iab != null) {
            iab.getPurchasedItems(new SimpleCallback<Inventory>() {
                @Override
                public void success(Inventory inventory) {
                    handleUnfinishedPromises(inventory);
                }

                @Override
                public void failure() {
                }
            });
        }
    }

    /**
     * Stores the user returned by the server, animates the coin counter to the new balance and
     * reloads the list, which also refreshes the disabled state of the ad-free row.
     */
    @UiThread
    public void notifyPurchasedItem(UserDTO user) {
        app.setUser(user);
        updateCoin();
        fetchShopItems();
    }

    /**
     * Gathers the SKUs of every owned purchase. With none, it returns without touching the loader;
     * otherwise it shows loading and fetches their details so each receipt can be sent with its
     * price.
     */
    private void handleUnfinishedPromises(final Inventory inventory) {
        ArrayList<String> itemsList = new ArrayList<>();

        for (Purchase purchase : inventory.getAllPurchases()) {
            itemsList.add(purchase.getSku());
        }

        if(itemsList.size() > 0) {
            showXLoading();

            iab.getProductDetails(itemsList, new PricesCallback<HashMap<String, SkuDetails>>() {
                @Override
                public void success(HashMap<String, SkuDetails> inventory2) {
                    Map<Purchase, Promise> promiseList = new HashMap<>();

                    for (Map.Entry<String, SkuDetails> pair : inventory2.entrySet()) {
                        // SKUs without store details are skipped. Those purchases get no promise,
                        // are left out of the map and are not consumed in this round.
                        if(pair.getValue() != null) {
                            DeferredObject promise = new DeferredObject<>();
                            Purchase purchase = inventory.getPurchase(pair.getKey());
                            // Each receipt is validated with the same server call as a fresh
                            // purchase, and its callback resolves the deferred that is stored
                            // under the purchase.
                            webServerService.buyVirtualCurrency(purchase.getOriginalJson(), getString(R.string.android), pair.getValue().getPriceAmount(), pair.getValue().getCurrency(), purchaseCallback(promise));
                            promiseList.put(purchase, promise);
                        }
                    }

                    consumeUnfinishedPurchases(promiseList);
                }

                @Override
                public void failure() {
                    // If the details request fails, nothing is sent, and the loader shown above is
                    // hidden.
                    consumeDontNeed();
                }
            });
        }
    }

    /**
     * Never rejects, so the combined wait always finishes. It resolves with the returned user when
     * the purchase is valid, with the stored user when the first error has code 602, with null for
     * other errors, and with the RetrofitError on a network failure. notifyMultiplePurchase tells
     * these apart by type.
     */
    private Callback<IABPurchaseDTO> purchaseCallback(final org.jdeferred.Deferred promise) {
        return new Callback<IABPurchaseDTO>() {
            @Override
            public void success(IABPurchaseDTO iabPurchaseDTO, Response response) {
                // ## Analytics iap logging
                AnalyticsManager_.getInstance_(getXActivity()).trackIap(iabPurchaseDTO);
                if (iabPurchaseDTO.isValid()) {
                    promise.resolve(iabPurchaseDTO.getUser());
                } else {
                    if (iabPurchaseDTO.getErrors() == null || iabPurchaseDTO.getErrors().size() <= 0 || iabPurchaseDTO.getErrors().get(0).getCode() != 602) {
                        promise.resolve((Object) null);
                    } else {
                        promise.resolve(app.getStoredUser());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                promise.resolve(error);
            }
        };
    }

    /**
     * Waits for every server answer before deciding whether to consume anything. With no promises
     * left it only hides loading, and an exception from when() also ends in hiding loading.
     */
    public void consumeUnfinishedPurchases(final Map<Purchase, Promise> manageMap) {
        for (Purchase purchase : manageMap.keySet()) {
            if (manageMap.get(purchase) == null) {
                manageMap.remove(purchase);
            }
        }

        // The array follows the map's value order, and the results are read back in that same
        // order.
        Promise[] promiseArray = new Promise[manageMap.size()];

        manageMap.values().toArray(promiseArray);

        if(promiseArray.length == 0) {
            consumeDontNeed();
        } else {
            org.jdeferred.DeferredManager enumerator = new org.jdeferred.impl.DefaultDeferredManager();
            try {
                enumerator.when(promiseArray).then(
                        new org.jdeferred.DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                            @Override
                            public void onDone(org.jdeferred.multiple.MultipleResults results) {
                                notifyMultiplePurchase(manageMap, results);
                            }
                        });
            } catch (Exception e) {
                consumeDontNeed();
                e.printStackTrace();
            }
        }
    }

    /**
     * Called whenever there is nothing to consume, and it only clears the loading indicator.
     */
    @UiThread
    public void consumeDontNeed() {
        hideXLoading();
    }

    /**
     * Walks the server answers in order and stops at the first one that decides the outcome. A
     * valid user with non-negative coins becomes the user to store, and the last such user wins.
     * Payment errors of the listed types are reported but still allow consuming. Other errors, or
     * any result that is not a UserDTO, block consuming. For example, if the first answer is a
     * user with 120 coins and the second is a network error, nothing is consumed and the retry
     * dialog re-runs the check.
     */
    @UiThread
    public void notifyMultiplePurchase(Map<Purchase, Promise> manageMap, org.jdeferred.multiple.MultipleResults total) {
        boolean canConsume = true;
        UserDTO userDTO = null;

        for (int i1 = 0; i1 < total.size(); i1++) {
            if(total.get(i1).getResult() instanceof UserDTO) {
                if (((UserDTO)total.get(i1).getResult()).isValid()) {
                    if(0 <= ((UserDTO)total.get(i1).getResult()).getVirtualCash()) {
                        userDTO = ((UserDTO)total.get(i1).getResult());
                    }
                } else {
                    XErrorContainer errorContainer = new XErrorContainer(((UserDTO)total.get(i1).getResult()).getErrors());

                    if(errorContainer.isContainsPaymentErrors()) {
                        if(errorContainer.isContain(ErrorType.PAYMENT_ERROR.getValue(), ErrorType.NOT_ENOUGH_CASH.getValue(), ErrorType.NOT_PURCHASABLE.getValue())){
                            canConsume = true;

                            getXActivity().getErrorHandler().failure(getXActivity(), errorContainer);
                            break;
                        }
                    } else {
                        getXActivity().getErrorHandler().failure(getXActivity(), errorContainer);
                        canConsume = false;
                        break;
                    }
                }
            } else {
                canConsume = false;

                // The retry hides loading and runs the whole unfinished-purchase check again from
                // the inventory query.
                getXActivity().getErrorHandler().failure(getXActivity(), (RetrofitError) total.get(i1).getResult(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideXLoading();
                        checkUnfinishedTransactions();
                    }
                });
                break;
            }
        }

        // When allowed, every purchase in the map is consumed, not just those whose answers were
        // read before a break. Each successful consume then triggers its own list reload.
        if(canConsume) {
            app.setUser(userDTO);
            updateCoin();

            for (Purchase purchase : manageMap.keySet()) {
                consumeItem(purchase);
            }
        }

        hideXLoading();
    }

    /**
     * Sends the coupon code on a background thread. A network failure offers a retry with the same
     * code, and a server answer goes to notifyCoupon.
     */
    @Background
    public void redeemCoupon(final String couponCode) {
        webServerService.redeemCoupon(couponCode, new Callback<RedeemCouponRestResponse>() {
            @Override
            public void success(RedeemCouponRestResponse redeemCouponRestResponse, Response response) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    notifyCoupon(redeemCouponRestResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (ShopFragment.this.isAdded() && ShopFragment.this.getXActivity() != null) {
                    getXActivity().getErrorHandler().failure(getXActivity(), retrofitError, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redeemCoupon(couponCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * A valid answer reloads the list, stores the updated user and animates the coins. It then
     * shows either a friend notification with the inviting user's picture, or a generic success
     * popup. This branch does not hide loading itself; notifyUi does that once the reload arrives.
     */
    public void notifyCoupon(final RedeemCouponRestResponse redeemCouponRestResponse) {
        if (redeemCouponRestResponse.isValid()) {
            fetchShopItems();
            app.setUser(redeemCouponRestResponse.getUser());
            updateCoin();
            inputPopupHelper.closeDialogs();

            if(redeemCouponRestResponse.getInvitedUser() != null) {
                notificationHelper.showMessage(getXActivity(), new NotificationDTO(NotificationType.COUPON_FROM_FRIEND, redeemCouponRestResponse.getInvitedUser().getProfileImageUrl(), redeemCouponRestResponse.getTitle(), redeemCouponRestResponse.getMessage(), false));
            } else {
                simplePopupHelper.showWordInfoDialog(getXActivity(), getResources().getString(R.string.coupon_success));
            }

        } else {
            // On an invalid answer the loader is hidden first, and only the first error message is
            // shown, after the hide animation finishes.
            hideXLoading(new PulseLoadingView.DoneCallback() {
                @Override
                public void onDone() {
                    if (redeemCouponRestResponse.getErrors().size() > 0) {
                        simplePopupHelper.showWordInfoDialog(getXActivity(), redeemCouponRestResponse.getErrors().get(0).getMessage());
                    }
                }
            });
        }
    }

    /**
     * Inside the shop activity the coin count is delegated to the title bar and the header stays
     * hidden. Otherwise the header counter animates to the stored user's balance, which requires a
     * stored user.
     */
    private void updateCoin() {
        if(isOnShopActivity) {
            shopHeader.setVisibility(View.GONE);
            getXActivity().getTitleBar().updateCoin(true);
        } else {
            coinTextView.startAnimation(new TitleBar.CounterAnimator(coinTextView, app.getStoredUser().getVirtualCash()));
        }
    }

    /**
     * A green background and white text mark an active coupon. Otherwise the default item
     * background and item-name colour are used.
     */
    private void setActiveCoupon(boolean isActive) {
        if (isActive) {
            couponButton.setBackgroundResource(R.drawable.shop_item_bg_green);
            couponText.setTextColor(getResources().getColor(R.color.white));
        } else {
            couponButton.setBackgroundResource(R.drawable.shop_item_bg);
            couponText.setTextColor(getResources().getColor(R.color.shopItemName));
        }
    }

    /**
     * Used as the retry action when billing setup fails; it runs init again on the UI thread.
     */
    @UiThread
    public void reInit() {
        init();
    }

    /**
     * A row tap does not buy anything by itself. It installs a click listener on that row's
     * ShopListItemView, and the purchase starts when that view reports a click. Disabled rows are
     * ignored. Paid items are logged to analytics and bought under their own SKU name, while
     * FREE_XC opens the free items activity.
     */
    public void initShopItemTouchListener() {
        recyclerItemClickListener = new RecyclerItemClickListener(getXActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final ShopListItemView v = (ShopListItemView) view;
                v.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!v.getModel().isDisabled()) {
                            // ## Analytics log screen and shop events
                            AnalyticsManager_.getInstance_(getXActivity()).trackScreen(AnalyticsManager.Screen.SHOP, v.getModel().getId().getName());
                            // The add-to-cart category is "ad_free" for the ad-free item and "xc"
                            // for every other item, and it is sent with the row's merged price and
                            // currency.
                            AnalyticsManager_.getInstance_(getXActivity()).logAddedToCartEvent(v.getModel().getId().getName(), String.valueOf(v.getModel().getId()), v.getModel().getId().equals(ShopItemDTO.ShopItem.AD_FREE) ? "ad_free" : "xc", v.getModel().getCurrency(), v.getModel().getPrice());
                            Log.d("shop log", AnalyticsManager.Screen.SHOP.name() + " " + v.getModel().getId().getName());

                            switch (v.getModel().getId()) {
                                case XC_S_PACKAGE:
                                    buyItem(ShopItemDTO.ShopItem.XC_S_PACKAGE.getName(), v.getModel());
                                    break;
                                case XC_M_PACKAGE:
                                    buyItem(ShopItemDTO.ShopItem.XC_M_PACKAGE.getName(), v.getModel());
                                    break;
                                case XC_L_PACKAGE:
                                    buyItem(ShopItemDTO.ShopItem.XC_L_PACKAGE.getName(), v.getModel());
                                    break;
                                case XC_XL_PACKAGE:
                                    buyItem(ShopItemDTO.ShopItem.XC_XL_PACKAGE.getName(), v.getModel());
                                    break;
                                case AD_FREE:
                                    buyItem(ShopItemDTO.ShopItem.AD_FREE.getName(), v.getModel());
                                    break;
                                case FREE_XC:
                                    ShopFreeItemsActivity_.intent(ShopFragment.this).start();
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemTapped(View view, int position) {}

            @Override
            public void onItemReleased(View view, int position) {}
        });
    }

    /**
     * Closing the billing connection is wrapped so that any exception, including one from iab
     * never having been created, does not stop the rest of the teardown. The listeners are removed
     * before the view goes away.
     */
    @Override
    public void onDestroyView() {
        try {
            iab.closeConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shopItemsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
        couponRippleView.setOnRippleCompleteListener(null);

        super.onDestroyView();
    }


    /**
     * Hands the purchase flow's activity result to the billing helper so the pending purchase
     * callback can run. iab must already exist.
     */
    public void passActivityResultToFragment(int requestCode, int resultCode, Intent data) {
        iab.mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the balance text directly, with no animation. It skips the update when the view is
     * gone, no user is stored or binding has not run yet, since events can arrive outside the
     * view's lifetime.
     */
    @UiThread
    public void updateCoinsWithNewAmount() {
        if(coinTextView != null && app.getStoredUser() != null && isAlreadyInitialized) {
            coinTextView.setText(String.valueOf(app.getStoredUser().getVirtualCash()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    /**
     * Runs for every CoinsUpdatedEvent posted on the service bus while the fragment is registered.
     */
    @Subscribe
    public void onCoinUpdateEvent(CoinsUpdatedEvent updatedEvent) {
        updateCoinsWithNewAmount();
    }

}

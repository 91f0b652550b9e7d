/*
 * Subclass of ShopFragment that plugs the shop screen into the AndroidAnnotations runtime. During
 * onCreate it injects the "isOnShopActivity" argument and the shared helper singletons. Once the
 * view exists it binds the view fields, then calls setupBase() and init(). It reroutes many
 * ShopFragment methods so the parent code runs either on the UI thread (view updates, loading
 * overlays) or on a background thread (shop item fetching, SKU lookup, purchases, coupon
 * redemption). The static builder is the way to create an instance with its arguments set.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.billing.tools.Purchase;
import com.application.xeropan.billing.tools.SkuDetails;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.Promise;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopFragment_
    extends ShopFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it back, so both sides always use the same key.
     */
    public final static String IS_ON_SHOP_ACTIVITY_ARG = "isOnShopActivity";
    /**
     * Per-fragment notifier that holds this fragment as a listener, so view binding is triggered
     * only by this fragment's own view and not by other components.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment, kept from onCreateView until onDestroyView; while it is null,
     * every view lookup returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration done inside init_ goes to
        // onViewChangedNotifier_. The previous notifier is put back afterwards so other
        // components' registrations are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument flag and helper singletons are already set
        // when ShopFragment's own onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when called before onCreateView or after onDestroyView, so bindings done
        // outside that window leave the fields null instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class may build its own view; the shop layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching it here as well would add it twice.
            contentView_ = inflater.inflate(R.layout.fragment_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view hierarchy so a fragment kept on the back
        // stack does not hold on to it; the fields are bound again on the next onViewCreated.
        contentView_ = null;
        shopItemsRecyclerView = null;
        root = null;
        shopHeader = null;
        couponButton = null;
        couponText = null;
        yourCouponCodeText = null;
        couponRippleView = null;
        coinTextView = null;
        circularProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_,
        // so that notifyViewChanged in onViewCreated calls back onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        // Each helper is obtained with the current activity, so these must run once the fragment
        // is attached, which onCreate guarantees.
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts view binding by calling onViewChanged with this fragment. This runs after
        // super.onViewCreated, so the parent's own view setup happens before the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShopFragment_.FragmentBuilder_ builder() {
        return new ShopFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id; the cast then passes
        // null through, and the later setup code gets that null.
        shopItemsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.shopItemsRecyclerView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        shopHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopHeader));
        couponButton = ((LinearLayout) hasViews.internalFindViewById(R.id.couponButton));
        couponText = ((AutofitTextView) hasViews.internalFindViewById(R.id.couponText));
        yourCouponCodeText = ((AutofitTextView) hasViews.internalFindViewById(R.id.yourCouponCodeText));
        couponRippleView = ((RippleView) hasViews.internalFindViewById(R.id.ripple));
        coinTextView = ((TextView) hasViews.internalFindViewById(R.id.coinTextView));
        circularProgressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.circularProgressView));
        // Both calls come after every field above is assigned, because setup code in ShopFragment
        // uses these views.
        setupBase();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Fragments created without the builder can have no arguments; in that case, or when the
        // key is absent, isOnShopActivity keeps its default. Example:
        // builder().isOnShopActivity(true).build() stores true under the key, and this method
        // copies true into the field.
        if (args!= null) {
            if (args.containsKey(IS_ON_SHOP_ACTIVITY_ARG)) {
                isOnShopActivity = args.getBoolean(IS_ON_SHOP_ACTIVITY_ARG);
            }
        }
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Each overlay and UI-update override here hands the parent's method to the UI thread
        // executor, so it can safely be called from the background tasks below. The caller does
        // not wait for the parent call to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.showXLoading(fadeInDuration);
            }
        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float withAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.showXLoading(fadeInDuration, withAlpha);
            }
        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float withAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.showFullScreenLoading(fadeInDuration, withAlpha);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.hideXLoading(doneCallback);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean force) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.hideXLoading(doneCallback, force);
            }
        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean force) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.hideFullScreenLoading(doneCallback, force);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.hideXLoading();
            }
        }
        , 0L);
    }

    @Override
    void notifyUi(final List<ShopItemDTO> shopItemsList) {
        // The item list reaches the UI thread as the same reference, so the background code that
        // filled it should not change it after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.notifyUi(shopItemsList);
            }
        }
        , 0L);
    }

    @Override
    public void checkUnfinishedTransactions() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.checkUnfinishedTransactions();
            }
        }
        , 0L);
    }

    @Override
    public void notifyPurchasedItem(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.notifyPurchasedItem(userDTO);
            }
        }
        , 0L);
    }

    @Override
    public void consumeDontNeed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.consumeDontNeed();
            }
        }
        , 0L);
    }

    @Override
    public void notifyMultiplePurchase(final Map<Purchase, Promise> map, final org.jdeferred.multiple.MultipleResults result) {
        // The purchase-to-promise map and the combined results are handed unchanged to the
        // parent's handling on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.notifyMultiplePurchase(map, result);
            }
        }
        , 0L);
    }

    @Override
    public void reInit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.reInit();
            }
        }
        , 0L);
    }

    @Override
    public void updateCoinsWithNewAmount() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFragment_.super.updateCoinsWithNewAmount();
            }
        }
        , 0L);
    }

    @Override
    void fetchShopItems() {
        // Runs the parent's fetch on a background thread so network work never blocks the UI
        // thread. Any Throwable is passed to the process-wide uncaught exception handler, so it is
        // not silently lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShopFragment_.super.fetchShopItems();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }
        });
    }

    @Override
    void getSkuDetails(final DeferredObject iabDeferred) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShopFragment_.super.getSkuDetails(iabDeferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }
        });
    }

    @Override
    public void buyVirtualCurrency(final Purchase purchase, final SkuDetails skuDetails) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShopFragment_.super.buyVirtualCurrency(purchase, skuDetails);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }
        });
    }

    @Override
    public void redeemCoupon(final String couponCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShopFragment_.super.redeemCoupon(couponCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShopFragment_.FragmentBuilder_, ShopFragment>
    {


        @Override
        public ShopFragment build() {
            ShopFragment_ fragment_ = new ShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder itself so calls can be chained; the value is read back in
         * injectFragmentArguments_ when the fragment is created.
         */
        public ShopFragment_.FragmentBuilder_ isOnShopActivity(boolean isOnShopActivity) {
            args.putBoolean(IS_ON_SHOP_ACTIVITY_ARG, isOnShopActivity);
            return this;
        }
    }
}

/*
 * Shows a vertical list of grammar lessons for one level, or search results when the level
 * argument is 0, and offers a buy-all purchase for that level. init sets up the RecyclerView and
 * adapter, shows placeholder rows through the shimmer loader, and subscribes to
 * GrammarDataProvider, whose onDataRefreshed callback hands the lessons to bind. bind replaces the
 * adapter contents, switches between the list and the empty view, stops the shimmer and decides
 * whether the buy-all button appears. A buy-all click runs a chain: the listener set in
 * initBuyAllButton disables the button and shows loading, fetchBuyAllPrice requests the price off
 * the main thread, showBuyAllPopup asks for confirmation, PaymentManager makes the purchase, and
 * refreshUi asks GrammarActivity to fetch the level again.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;

import com.application.xeropan.GrammarActivity;
import com.application.xeropan.LessonListActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.adapters.LessonRecyclerAdapter_;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.GrammarDataProvider;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.tests.view.GrammarFilterEmptyView;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.BuyButtonView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_grammar_list)
public class GrammarListFragment extends Fragment implements GrammarDataProvider.GrammarUpdateSubscriber{

    /**
     * A value of 0 selects search-result mode through isSearchResult; any other value is a level
     * number passed to the data provider, to unsubscribe and to fetchPage.
     */
    @FragmentArg
    int level = 0;

    @ViewById
    RecyclerView lessonsRecyclerView;

    @Bean
    GrammarDataProvider grammarDataProvider;

    @ViewById
    BuyButtonView buyAll;

    @ViewById
    ShimmerLayout shimmerLayout;

    @ViewById
    GrammarFilterEmptyView emptyView;

    /**
     * Both helpers are created in init, so they stay null until the views have been bound.
     */
    private SimplePopupHelper simplePopupHelper;
    private PaymentManager paymentManager;

    LessonRecyclerAdapter adapter;

    private ShimmerLoader shimmerLoader;
    /**
     * Set to true by bind and back to false when the shimmer placeholders are shown, so it tells
     * whether the adapter holds real lessons or placeholders.
     */
    private boolean isBound = false;

    @AfterViews
    void init() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecyclerView.setLayoutManager(llm);

        simplePopupHelper = new SimplePopupHelper();
        // Needs the host activity's app, web service and title bar, so the fragment must be
        // attached to an XActivity when init runs.
        paymentManager = new PaymentManager(getXActivity().app, ((XActivity)getXActivity()).webServerService, getXActivity().getTitleBar());

        adapter = LessonRecyclerAdapter_.getInstance_(getContext());
        adapter.setMode(LessonListActivity.Mode.GRAMMAR_LESSONS);
        lessonsRecyclerView.setAdapter(adapter);
        // Turning off change animations lets rows that are rebound in place redraw without the
        // default cross-fade.
        RecyclerView.ItemAnimator anim = lessonsRecyclerView.getItemAnimator();
        if (anim != null && anim instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);

        shimmerLoader = new ShimmerLoader(shimmerLayout) {

            @Override
            protected void onLoaded() {

            }

            @Override
            protected void onLoading() {
                isBound = false;
                adapter.clear();
                // Five blank LessonDTO objects act as skeleton rows under the shimmer effect until
                // bind replaces them with real lessons.
                adapter.addAll(Arrays.asList(new LessonDTO(),new LessonDTO(),new LessonDTO(),new LessonDTO(),new LessonDTO()));
                adapter.notifyDataSetChanged();
            }

        };

        // Placeholders go up before subscribing; whatever the subscription delivers replaces them
        // through onDataRefreshed and bind.
        loading();

        // Level 0 marks the adapter as showing search results and subscribes to search updates;
        // any other level subscribes to that level's list.
        if (!isSearchResult())
            grammarDataProvider.subscribeTo(level, this);
        else {
            adapter.setSearchResult(true);
            grammarDataProvider.subscribeToSearch(this);
        }
    }

    private boolean isSearchResult() {
        return level == 0;
    }

    public void loading() {
        shimmerLoader.startLoading();
    }

    /**
     * The provider may call this from any thread; the dispatching subclass posts the body to the
     * main thread.
     */
    @UiThread
    public void bind(GrammarsDTO dto) {

        this.model = dto;
        isBound = true;

        adapter.clear();
        adapter.addAll(dto.getLessons());

        adapter.notifyDataSetChanged();

        // These views are nulled in onDestroyView, so a bind that arrives after that only
        // refreshes the adapter.
        if (emptyView != null &&
                lessonsRecyclerView != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                lessonsRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                lessonsRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        shimmerLoader.stopLoading();

        // Search results are always shown from the top and never offer the buy-all button.
        if (isSearchResult()) {
            if (lessonsRecyclerView != null) {
                lessonsRecyclerView.scrollToPosition(0);
            }
            if (buyAll != null) {
                buyAll.setVisibility(View.GONE);
            }
            return;
        }

        if (buyAll != null) {
            // Counts grammar lessons the user cannot open yet; for example, lessons of type
            // GRAMMAR with statuses AVAILABLE, locked and locked give a count of 2.
            int notAvailableGrammarCount = 0;
            for(LessonDTO l : dto.getLessons()) {
                if (l.getLessonType().equals(LessonType.GRAMMAR) && !l.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                    notAvailableGrammarCount++;
                }
            }
            // The button needs pricing, more than one lesson and more than one unavailable grammar
            // lesson; with the count of 2 above and pricing present it appears, while a single
            // locked lesson hides it.
            if (dto.getPricing() != null && dto.getLessons().size() > 1 && notAvailableGrammarCount > 1) {
                buyAll.setVisibility(View.VISIBLE);
                buyAll.bind(0, getResources().getString(R.string.buyAllDiscountPercentage), R.string.GrammarListFragment_buy_all);
                // The click listener is rebuilt on each bind with the tradable content id of the
                // latest pricing.
                initBuyAllButton(dto.getPricing().getTradableContentId());
            } else {
                buyAll.setVisibility(View.GONE);
            }
        }

    }

    private GrammarsDTO model;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the provider's updates for this level once the fragment leaves its activity.
        if (grammarDataProvider != null) {
            grammarDataProvider.unSubscribeFrom(level, this);
        }
    }

    @Override
    public void onDataRefreshed(int level, GrammarsDTO result) {
        Log.d("GRAMMAR_BINDING",level + " refreshed!");
        bind(result);
    }

    /**
     * Finds the last index whose status is AVAILABLE; statuses AVAILABLE, AVAILABLE, locked give
     * position 1 and a scroll there, while a match only at index 0, or none, leaves position 0 and
     * no scroll.
     */
    private void scrollToLastLesson() {
        int position = 0;
        for (int i = 0; i < adapter.getItemCount(); i ++) {
            LessonVM lesson = adapter.getItem(i);
            if (lesson.getPaymentStatus() != null && lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE))  {
                position = i;
            }
        }
        if (position > 0)
            lessonsRecyclerView.scrollToPosition(position);
    }

    @UiThread
    public void initBuyAllButton(final int tradableContentId) {
        buyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAll.disableButton();
                getXActivity().showXLoading(200, 0.5F);
                fetchBuyAllPrice(tradableContentId);
            }
        });
    }

    @Background
    void fetchBuyAllPrice(int tradableContentId) {
        ((XActivity)getXActivity()).webServerService.getPricingForTradableContent(tradableContentId, new Callback<PricingDTO>() {
            @Override
            public void success(final PricingDTO pricingDTO, Response response) {
                showBuyAllPopup(pricingDTO);
                enableBuyAllButton();
            }

            @Override
            public void failure(RetrofitError error) {
                getXActivity().getErrorHandler().failure(getXActivity(), error, null);
                enableBuyAllButton();
                getXActivity().hideXLoading();
            }
        });
    }

    @UiThread
    void enableBuyAllButton() {
        buyAll.enableButton();
    }

    @UiThread
    void showBuyAllPopup(final PricingDTO result) {
        getXActivity().hideXLoading();
        simplePopupHelper
                .showPricingDialog(getXActivity(), getString(R.string.buy_all), getString(R.string.yes), R.drawable.xc, result.getPrice(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simplePopupHelper.closeDialogs();
                        getXActivity().showXLoading(200, 0.5F);
                        paymentManager.buy(getXActivity(), result.getTradableContentId(), new PaymentCallback<PurchaseDTO>() {
                            @Override
                            public void paymentFailure(PurchaseDTO result) {
                                getXActivity().hideXLoading();
                            }

                            @Override
                            public void success(PurchaseDTO purchaseDTO, Response response) {
                                // A valid purchase reloads the level and removes the click
                                // listener so the button cannot start a second purchase; otherwise
                                // the purchase errors go to the activity's error handler.
                                if (purchaseDTO != null && purchaseDTO.isValid()) {
                                    refreshUi();
                                    buyAll.setOnClickListener(null);
                                } else {
                                    getXActivity().getErrorHandler().failure(getXActivity(), new XErrorContainer(purchaseDTO.getErrors()));
                                    getXActivity().hideXLoading();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getXActivity().getErrorHandler().failure(getXActivity(), error, null);
                                getXActivity().hideXLoading();
                            }
                        });
                    }
                });
    }

    @UiThread
    void refreshUi() {
        getXActivity().hideXLoading();
        if (getXActivity() instanceof GrammarActivity) {
            ((GrammarActivity)getXActivity()).fetchPage(level);
        }
    }

    /**
     * The host must be an XActivity or the cast fails; getActivity returns null when the fragment
     * is detached, so callers then get null.
     */
    protected XActivity getXActivity() {
        return (XActivity)getActivity();
    }

}

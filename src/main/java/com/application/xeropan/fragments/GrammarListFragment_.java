/*
 * Subclass that carries out the wiring GrammarListFragment declares through annotations: it reads
 * the level argument, obtains the GrammarDataProvider, inflates the layout, looks up the views and
 * calls init. The order is onCreate, which injects the argument and the provider before
 * super.onCreate, then onCreateView inflating the layout, then onViewCreated, which triggers
 * onViewChanged to assign the views and call init, and finally onDestroyView nulling the view
 * fields. The UI-thread methods are overridden to post the parent implementation to the main
 * thread, and fetchBuyAllPrice is sent to a background executor. Instances come from builder(),
 * which writes level into the arguments bundle that onCreate reads back.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.modules.GrammarDataProvider_;
import com.application.xeropan.tests.view.GrammarFilterEmptyView;
import com.application.xeropan.views.BuyButtonView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarListFragment_
        extends GrammarListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the level argument; FragmentBuilder_.level writes the same literal.
     */
    public final static String LEVEL_ARG = "level";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ registers the listener, then the
        // previous one is restored, so the registration lands on this instance's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield
        // null view fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the fragment's layout when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_grammar_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields makes a late bind see nulls and skip its view updates through
        // the null checks in bind.
        contentView_ = null;
        lessonsRecyclerView = null;
        buyAll = null;
        shimmerLayout = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The provider is taken from the activity, which is already attached when onCreate runs.
        grammarDataProvider = GrammarDataProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only once the view hierarchy exists, so the lookups find the inflated
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.lessonsRecyclerView));
        buyAll = ((BuyButtonView) hasViews.internalFindViewById(R.id.buyAll));
        shimmerLayout = ((ShimmerLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        emptyView = ((GrammarFilterEmptyView) hasViews.internalFindViewById(R.id.emptyView));
        // init comes last because it uses lessonsRecyclerView and shimmerLayout, which must be
        // assigned first.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(LEVEL_ARG)) {
                // Without the key, level keeps its default of 0, which puts the fragment in
                // search-result mode.
                level = args.getInt(LEVEL_ARG);
            }
        }
    }

    @Override
    public void bind(final GrammarsDTO dto) {
        // Each UI-thread override follows this pattern: the parent method is wrapped in a Runnable
        // and posted to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GrammarListFragment_.super.bind(dto);
            }

        }, 0);

    }

    @Override
    public void initBuyAllButton(final int tradableContentId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GrammarListFragment_.super.initBuyAllButton(tradableContentId);
            }

        }, 0);

    }

    @Override
    void enableBuyAllButton() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GrammarListFragment_.super.enableBuyAllButton();
            }

        }, 0);

    }

    @Override
    void showBuyAllPopup(final PricingDTO result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GrammarListFragment_.super.showBuyAllPopup(result);
            }

        }, 0);

    }

    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GrammarListFragment_.super.refreshUi();
            }

        }, 0);

    }

    @Override
    void fetchBuyAllPrice(final int tradableContentId) {
        // Runs the parent request on the background executor and forwards any throwable to the
        // default uncaught-exception handler so it is not lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    GrammarListFragment_.super.fetchBuyAllPrice(tradableContentId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GrammarListFragment>
    {


        @Override
        public GrammarListFragment build() {
            // Builds this subclass rather than the parent, so all the wiring above applies, and
            // attaches the collected arguments.
            GrammarListFragment_ fragment_ = new GrammarListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ level(int level) {
            args.putInt("level", level);
            return this;
        }

    }

}

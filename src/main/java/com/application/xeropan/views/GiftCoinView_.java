/*
 * Subclass that wires GiftCoinView at runtime. Each constructor registers the view on its own
 * notifier and fills in the application and web service instances. onFinishInflate inflates the
 * layout once and fires the notifier; onViewChanged then assigns every view field, attaches the
 * root and button click handlers, and calls init. notifyUi and showEndScene are queued onto the UI
 * thread, and collectCoins runs on the background executor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftCoinView_
        extends GiftCoinView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding a duplicate
     * set of children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier. init_ registers this view on it, so notifyViewChanged in
     * onFinishInflate reaches this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public GiftCoinView_(Context context) {
        super(context);
        init_();
    }

    public GiftCoinView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GiftCoinView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * No XML inflater is involved here, so onFinishInflate is called directly; the fields and
     * click handlers are in place before the instance is returned.
     */
    public static GiftCoinView build(Context context) {
        GiftCoinView_ instance = new GiftCoinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view before notifying, so the lookups in
            // onViewChanged can find them.
            inflate(getContext(), R.layout.view_gift_coin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeated calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier and returns the old one. The
        // registration lands on this instance's notifier, and the old notifier is put back before
        // the constructor returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched type fails with ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    public static GiftCoinView build(Context context, AttributeSet attrs) {
        GiftCoinView_ instance = new GiftCoinView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftCoinView build(Context context, AttributeSet attrs, int defStyle) {
        GiftCoinView_ instance = new GiftCoinView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * An id missing from the layout leaves its field null and skips its click handler. init is
     * called last so it sees every assigned field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        gift = (ImageView) hasViews.internalFindViewById(R.id.gift);
        background = (ImageView) hasViews.internalFindViewById(R.id.background);
        contentContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        coinContainer = (LinearLayout) hasViews.internalFindViewById(R.id.coinContainer);
        ctaButton = (LinearLayout) hasViews.internalFindViewById(R.id.ctaButton);
        topText = (TextView) hasViews.internalFindViewById(R.id.topText);
        coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        {
            View view = hasViews.internalFindViewById(R.id.root);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GiftCoinView_.this.collect();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ctaButton);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GiftCoinView_.this.ctaClick();
                    }

                });
            }
        }
        init();
    }

    @Override
    void notifyUi(final ProfileDTO profileDTO) {
        // Queues the superclass method onto the UI thread with no delay, keeping the @UiThread
        // contract for callers on any thread, such as the request callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GiftCoinView_.super.notifyUi(profileDTO);
            }
        }, 0);
    }

    @Override
    void showEndScene() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GiftCoinView_.super.showEndScene();
            }
        }, 0);
    }

    @Override
    void collectCoins() {
        // Runs the request call on the background executor. Any throwable goes to the default
        // uncaught exception handler rather than being silently lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GiftCoinView_.super.collectCoins();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

/*
 * A subclass of CoinView that inflates view_coin into itself, stores the coinText child in the
 * parent's field and then calls the parent's init. Each constructor registers the instance on its
 * own OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged. The build factories call onFinishInflate themselves so that views created in code
 * are filled before being returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoinView_
    extends CoinView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflating view_coin again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CoinView_(Context context) {
        super(context);
        init_();
    }

    public CoinView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CoinView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CoinView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Swaps this instance's notifier in only for the static registration, then puts the previous
     * notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A plain constructor call would leave coinText null; this factory also inflates the layout
     * and runs init.
     */
    public static CoinView build(Context context) {
        CoinView_ instance = new CoinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflation and notification come before super.onFinishInflate, so coinText is set by the time
     * it returns.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_coin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * An unchecked cast to whatever type the caller assigns to; a wrong type throws
     * ClassCastException there.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CoinView build(Context context, AttributeSet attrs) {
        CoinView_ instance = new CoinView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CoinView build(Context context, AttributeSet attrs, int defStyle) {
        CoinView_ instance = new CoinView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CoinView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        CoinView_ instance = new CoinView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * coinText is assigned before init runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        coinText = hasViews.internalFindViewById(R.id.coinText);
        init();
    }

}

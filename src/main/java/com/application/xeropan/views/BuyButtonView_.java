/*
 * Subclass of BuyButtonView that inflates R.layout.view_buy_button into itself, binds the five
 * view fields from it and then runs init to set up the label's auto-sizing. Each of the four
 * constructors registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * once and fires that notifier, which calls onViewChanged. The build factories construct the view
 * and call onFinishInflate, so views made in code are ready to bind on return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuyButtonView_
    extends BuyButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call from the framework does not inflate a
     * second copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BuyButtonView_(Context context) {
        super(context);
        init_();
    }

    public BuyButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BuyButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BuyButtonView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static BuyButtonView build(Context context) {
        BuyButtonView_ instance_ = new BuyButtonView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_buy_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens while this instance's notifier is the static current one, which is
        // then restored, so the listener is tied to this view only.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a mismatched type raises
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    public static BuyButtonView build(Context context, AttributeSet attrs) {
        BuyButtonView_ instance_ = new BuyButtonView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BuyButtonView build(Context context, AttributeSet attrs, int defStyle) {
        BuyButtonView_ instance_ = new BuyButtonView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static BuyButtonView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        BuyButtonView_ instance_ = new BuyButtonView_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buyAllContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.buyAllContainer));
        discount = ((TextView) hasViews.internalFindViewById(R.id.discount));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        coinContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.coinContainer));
        // init runs last because it uses the text field assigned just above.
        init();
    }

}

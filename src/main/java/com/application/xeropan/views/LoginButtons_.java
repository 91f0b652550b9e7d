/*
 * Adds layout inflation, child binding and main-thread dispatch to LoginButtons. Each constructor
 * registers the view on its own notifier. onFinishInflate() inflates view_login_buttons once and
 * fires the notifier, and onViewChanged() then assigns the eight child fields by id. The build
 * factories call onFinishInflate() so views made in code are bound on return. Both bind methods
 * are overridden to queue the real binding on the main thread, which means they return before the
 * texts or listener are set.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginButtons_
    extends LoginButtons
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when onFinishInflate() is called by both build() and
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginButtons_(Context context) {
        super(context);
        init_();
    }

    public LoginButtons_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LoginButtons_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LoginButtons_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A code-created view gets no onFinishInflate() from the framework, so build() calls it to
     * inflate and bind.
     */
    public static LoginButtons build(Context context) {
        LoginButtons_ instance = new LoginButtons_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_login_buttons, this);
            // Comes after inflate() so that onViewChanged() can find the children it looks up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The swap-register-restore sequence ties the registration to this view's notifier without
     * changing the previously active one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static LoginButtons build(Context context, AttributeSet attrs) {
        LoginButtons_ instance = new LoginButtons_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LoginButtons build(Context context, AttributeSet attrs, int defStyleAttr) {
        LoginButtons_ instance = new LoginButtons_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LoginButtons build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LoginButtons_ instance = new LoginButtons_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Only the fields are assigned here; the buttons get their texts and listeners when a bind
     * method is called.
     */
    public void onViewChanged(HasViews hasViews) {
        facebookLoginButton = ((LinearLayout) hasViews.internalFindViewById(R.id.facebookLoginButton));
        facebookLoginText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookLoginText));
        facebookPlusCoinText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookPlusCoinText));
        xcIcon = ((ImageView) hasViews.internalFindViewById(R.id.xcIcon));
        googleLoginButton = ((LinearLayout) hasViews.internalFindViewById(R.id.googleLoginButton));
        googleLoginText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.googleLoginText));
        googlePlusCoinText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.googlePlusCoinText));
        xcIcon2 = ((ImageView) hasViews.internalFindViewById(R.id.xcIcon2));
    }

    public void bindFacebookButton(final  Integer plusCoin, final  View.OnClickListener onClickListener) {
        // The delay is zero, but the task is still queued, so the caller must not expect the
        // label, coin text or listener to be set when this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed inside the anonymous Runnable: it calls
                // LoginButtons' implementation instead of recursing into this override.
                LoginButtons_.super.bindFacebookButton(plusCoin, onClickListener);
            }
        }, 0L);
    }

    public void bindGoogleButton(final  Integer plusCoin, final  View.OnClickListener onClickListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginButtons_.super.bindGoogleButton(plusCoin, onClickListener);
            }
        }, 0L);
    }

}

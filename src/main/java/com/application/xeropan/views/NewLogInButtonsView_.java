/*
 * Wraps the login buttons view so that its layout is inflated at most once, its child views are
 * looked up into the inherited fields, and its three bind calls run on the main thread. Each
 * constructor registers the instance with its own change notifier; onFinishInflate then inflates
 * view_new_log_in_buttons into this view and fires that notifier, which calls onViewChanged to
 * fill the fields. The static build methods call onFinishInflate themselves, because a view
 * created in code gets no such call from the framework.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewLogInButtonsView_
        extends NewLogInButtonsView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is not inflated a second time if
     * onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it and onFinishInflate fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Every constructor ends in init_, so the view is registered before any inflation can happen.
     */
    public NewLogInButtonsView_(Context context) {
        super(context);
        init_();
    }

    public NewLogInButtonsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewLogInButtonsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public NewLogInButtonsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view built this way is already inflated, so its child fields are set when the caller gets
     * it.
     */
    public static NewLogInButtonsView build(Context context) {
        NewLogInButtonsView_ instance = new NewLogInButtonsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children under this view, which is what lets findViewById in
            // onViewChanged find them.
            inflate(getContext(), R.layout.view_new_log_in_buttons, this);
            // Runs onViewChanged, which fills the child fields; until this point they are null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The inherited onFinishInflate runs on every call, after the fields are filled, even when
        // inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this view on it,
        // then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is decided by the caller, so a wrong type surfaces as
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    public static NewLogInButtonsView build(Context context, AttributeSet attrs) {
        NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewLogInButtonsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NewLogInButtonsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view type in view_new_log_in_buttons; an id missing from the
        // layout leaves its field null.
        facebookLoginButton = (LinearLayout) hasViews.internalFindViewById(R.id.facebookLoginButton);
        facebookLoginText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookLoginText);
        facebookPlusCoinText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookPlusCoinText);
        xcIcon = (ImageView) hasViews.internalFindViewById(R.id.xcIcon);
        googleLoginButton = (LinearLayout) hasViews.internalFindViewById(R.id.googleLoginButton);
        googleLoginText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.googleLoginText);
        googlePlusCoinText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.googlePlusCoinText);
        xcIcon2 = (ImageView) hasViews.internalFindViewById(R.id.xcIcon2);
        root = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.root);
    }

    @Override
    public void bind(final int rootHeight) {
        // Posts the inherited bind to the main thread's queue with no delay, so it runs after this
        // method returns, even when called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewLogInButtonsView_.super.bind(rootHeight);
            }
        }, 0L);
    }

    @Override
    public void bindFacebookButton(final Integer plusCoin, final View.OnClickListener onClickListener) {
        // Same posting as bind; plusCoin and the listener captured here are passed unchanged when
        // the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewLogInButtonsView_.super.bindFacebookButton(plusCoin, onClickListener);
            }
        }, 0L);
    }

    @Override
    public void bindGoogleButton(final Integer plusCoin, final View.OnClickListener onClickListener) {
        // Posted like bindFacebookButton, so the two button binds run in the order they were
        // called.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewLogInButtonsView_.super.bindGoogleButton(plusCoin, onClickListener);
            }
        }, 0L);
    }
}

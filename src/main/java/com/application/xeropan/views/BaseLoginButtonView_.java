/*
 * Extends BaseLoginButtonView with the wiring its annotations ask for: inflating
 * R.layout.view_base_login_button into itself, looking up its child views, and moving four binding
 * and update methods onto the main thread. Each constructor registers the instance as a listener
 * on its own OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to fill the inherited view fields and then the superclass
 * init(). The static build methods construct the view and call onFinishInflate at once, so a view
 * made in code is ready on return, like one inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseLoginButtonView_
    extends BaseLoginButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation: build() calls onFinishInflate itself, and this flag makes any later call
     * skip re-inflating and re-binding while still reaching the superclass method.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier on which only this view is registered (see init_), so
     * notifyViewChanged reaches just this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseLoginButtonView_(Context context) {
        super(context);
        init_();
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use this instead of the bare constructor when creating the view in code; the constructor
     * alone leaves every child field null until onFinishInflate runs.
     */
    public static BaseLoginButtonView build(Context context) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children under this view; the lookups in onViewChanged depend on
            // this happening first.
            inflate(getContext(), R.layout.view_base_login_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The library keeps a current notifier in a static slot. Swapping in this instance's
        // notifier for the register call, then restoring the previous one, keeps this registration
        // apart from any other view being built around it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type fails with ClassCastException at the cast in
        // onViewChanged, not here, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        iconContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.iconContainer));
        buttonText = ((AutofitTextView) hasViews.internalFindViewById(R.id.buttonText));
        plusXcContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.plusXcContainer));
        plusXcValueBold = ((AutofitTextView) hasViews.internalFindViewById(R.id.plusXcValueBold));
        plusXcValueRegular = ((AutofitTextView) hasViews.internalFindViewById(R.id.plusXcValueRegular));
        plusXcImageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.plusXcImageContainer));
        plusXcImage = ((ImageView) hasViews.internalFindViewById(R.id.plusXcImage));
        loadingContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.loadingContainer));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        // Runs only after every field above is assigned, so the superclass init can use them; a
        // layout missing one of these ids leaves that field null.
        init();
    }

    @Override
    public void bind(final ButtonType buttonType, final String xc, final String cta, final View.OnClickListener listener) {
        // The superclass body is posted to the main thread with no delay rather than run inline,
        // so this may be called from any thread, but its effects appear only once the main looper
        // runs the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseLoginButtonView_.super.bind(buttonType, xc, cta, listener);
            }

        }
        , 0);
    }

    @Override
    public void bindButtonOnLoginRecommendation(final ButtonType buttonType, final String xc, final String cta, final View.OnClickListener listener) {
        // Same main-thread queuing as bind; the arguments are captured as finals for the posted
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseLoginButtonView_.super.bindButtonOnLoginRecommendation(buttonType, xc, cta, listener);
            }

        }
        , 0);
    }

    @Override
    public void initializeButton(final ButtonType buttonType, final String xc, final String cta, final View.OnClickListener listener) {
        // Posted to the main thread like bind, so the button is not set up yet when this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseLoginButtonView_.super.initializeButton(buttonType, xc, cta, listener);
            }

        }
        , 0);
    }

    @Override
    public void updateXcOnButtons(final int xc) {
        // The new xc value reaches the superclass only when the queued task runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseLoginButtonView_.super.updateXcOnButtons(xc);
            }

        }
        , 0);
    }

}

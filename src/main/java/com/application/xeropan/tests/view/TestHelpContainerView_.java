/*
 * Subclass of TestHelpContainerView that supplies its wiring: every constructor runs init_, which
 * fills in three helper singletons and registers this view with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, so onViewChanged assigns
 * title, helpText and webView and then runs the base init(). The static build factories create an
 * instance and call onFinishInflate at once, so a view made in code is complete when returned.
 * notifyUi and getFirstExpressionData are handed to the main thread and getContentExpression to a
 * background thread, each ending in the base implementation.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.application.xeropan.utils.ToastHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestHelpContainerView_
    extends TestHelpContainerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate is called both by
     * build and by the framework when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; after init_ it holds only this view as listener, so notifyViewChanged
     * reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestHelpContainerView_(Context context) {
        super(context);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TestHelpContainerView build(Context context) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context);
        // The framework calls onFinishInflate only for views inflated from XML, so a view built in
        // code calls it here to get its children and bound fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children directly under this view, which must happen before the
            // notifier looks them up by id.
            inflate(getContext(), R.layout.view_test_help_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every invocation, including repeated ones that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the next registration lands on it;
        // restoring previousNotifier afterwards leaves any enclosing component's notifier
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helpers are set in the constructor, before inflation, so they are already present when
        // init() runs from onViewChanged.
        webServerService = WebServerService_.getInstance_(getContext());
        toastHelper = ToastHelper_.getInstance_(getContext());
        expressionPopupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails with ClassCastException where the result is
        // assigned, not here.
        return ((T) findViewById(id));
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        helpText = ((TextView) hasViews.internalFindViewById(R.id.helpText));
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        // init() runs only after all three view fields are assigned, so it can use them.
        init();
    }

    @Override
    public void notifyUi(final ExpressionDTO dto, final android.content.DialogInterface.OnCancelListener listener) {
        // Runs the base notifyUi on the main thread, so it may be called from the background task
        // started by getContentExpression.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestHelpContainerView_.super.notifyUi(dto,listener);
            }

        }, 0L);
    }

    /**
     * Same main-thread handoff for getFirstExpressionData; the caller does not wait for it to run.
     */
    public void getFirstExpressionData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestHelpContainerView_.super.getFirstExpressionData();
            }

        }
        , 0L);
    }

    /**
     * Returns at once; the base method runs on a BackgroundExecutor thread.
     */
    public void getContentExpression(final int textId, final android.content.DialogInterface.OnCancelListener listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestHelpContainerView_.super.getContentExpression(textId,listener);
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

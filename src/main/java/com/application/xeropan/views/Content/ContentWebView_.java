/*
 * Subclass of ContentWebView that inflates R.layout.content_webview, binds its webView and root
 * children, injects the web server service and expression popup helper, and moves three inherited
 * methods onto specific threads. Construction registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate, called by build or by the framework after XML inflation,
 * inflates the layout and fires that notifier, which calls onViewChanged to fill the view fields.
 * notifyUi and getFirstExpressionData are posted to the UI thread, while getContentExpression runs
 * on a background thread, so callers return before the inherited logic runs.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ExpressionPopupHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentWebView_
    extends ContentWebView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only on the first
     * call; later calls go straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentWebView_(Context context) {
        super(context);
        init_();
    }

    public ContentWebView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContentWebView build(Context context) {
        ContentWebView_ instance = new ContentWebView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.content_webview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own so the registration below lands
        // on it, then restored so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServerService = WebServerService_.getInstance_(getContext());
        expressionPopupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static ContentWebView build(Context context, AttributeSet attrs) {
        ContentWebView_ instance = new ContentWebView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once from onFinishInflate; the casts throw ClassCastException if the layout's ids
        // hold other view types.
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
    }

    @Override
    public void notifyUi(final ExpressionDTO expressionDTO, final DialogInterface.OnCancelListener onCancelListener) {
        // Posted with an empty id and zero delay, so the inherited method runs on the UI thread;
        // when called from a background thread this returns at once.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ContentWebView_.super.notifyUi(expressionDTO, onCancelListener);
            }

        }, 0L);
    }

    @Override
    public void getFirstExpressionData() {
        // Same UI-thread posting as notifyUi, with no arguments to capture.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ContentWebView_.super.getFirstExpressionData();
            }

        }, 0L);
    }

    @Override
    public void getContentExpression(final int id, final DialogInterface.OnCancelListener onCancelListener) {
        // Runs the inherited lookup on a background thread; an exception is handed to the default
        // uncaught-exception handler rather than thrown to the caller, who has already returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContentWebView_.super.getContentExpression(id, onCancelListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

/*
 * AndroidAnnotations subclass of ButtonLibraryView that wires its layout, views and injected bean.
 * Construction runs init_, which registers this view with its own notifier and fills
 * analyticsManager. The first onFinishInflate, from the framework or from a build factory,
 * inflates view_button_library into this view and notifies, which calls onViewChanged. That method
 * looks up every @ViewById field, hooks root's click to handleButtonClick and only then calls
 * init, so init and scaleButtonToScreen see bound views.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonLibraryView_ extends ButtonLibraryView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ButtonLibraryView_(Context context) {
        super(context);
        init_();
    }

    public ButtonLibraryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ButtonLibraryView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ButtonLibraryView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static ButtonLibraryView build(Context context) {
        ButtonLibraryView_ instance_ = new ButtonLibraryView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, since onViewChanged looks the children
            // up by id.
            inflate(getContext(), R.layout.view_button_library, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only while the view registers itself, then the
        // previous one is restored, so the registration lands on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled during construction, before any view exists.
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ButtonLibraryView build(Context context, AttributeSet attrs) {
        ButtonLibraryView_ instance_ = new ButtonLibraryView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ButtonLibraryView build(Context context, AttributeSet attrs, int defStyle) {
        ButtonLibraryView_ instance_ = new ButtonLibraryView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ButtonLibraryView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ButtonLibraryView_ instance_ = new ButtonLibraryView_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    /**
     * Receives this view as hasViews; each lookup searches the children inflated in
     * onFinishInflate.
     */
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        buttonIconBackground = ((ImageView) hasViews.internalFindViewById(R.id.buttonIconBackground));
        buttonIcon = ((ImageView) hasViews.internalFindViewById(R.id.buttonIcon));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        // Without a root view the click hook is skipped, but init below still runs.
        if (root != null) {
            root.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    ButtonLibraryView_.this.handleButtonClick();
                }
            });
        }
        init();
    }

}

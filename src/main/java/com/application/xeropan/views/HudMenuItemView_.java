/*
 * Subclass that wires HudMenuItemView at runtime. Each constructor registers the view on its own
 * notifier. onFinishInflate inflates the layout once and fires the notifier, and onViewChanged
 * then assigns the label and icon fields. The build factories construct an instance and call
 * onFinishInflate directly. pulsePlayButton and resize are queued onto the UI thread, and
 * openAction runs on the background executor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HudMenuItemView_
        extends HudMenuItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate call from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that routes the view-changed callback to this view once the layout is
     * inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public HudMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public HudMenuItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HudMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HudMenuItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because no XML inflater does, so menuText and icon are set when
     * bind is called.
     */
    public static HudMenuItemView build(Context context) {
        HudMenuItemView_ instance = new HudMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_hud_menu_item, this);
            // Notified only after inflation has attached the children, so the lookups below
            // succeed.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this view's notifier, then restores the static current notifier it
        // replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong field type fails with ClassCastException on assignment.
        return (T) findViewById(id);
    }

    public static HudMenuItemView build(Context context, AttributeSet attrs) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HudMenuItemView build(Context context, AttributeSet attrs, int defStyle) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Four-argument form that also passes a default style resource through to the constructor.
     */
    public static HudMenuItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Only the two fields are assigned; the click handler is installed later by bind, not here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        menuText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.menuText);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }

    @Override
    void pulsePlayButton() {
        // Queued onto the UI thread with no delay, since the animators must be started there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HudMenuItemView_.super.pulsePlayButton();
            }
        }, 0);
    }

    @Override
    public void resize(final String menuTextName) {
        // bind calls resize, so the label update is also queued onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HudMenuItemView_.super.resize(menuTextName);
            }
        }, 0);
    }

    @Override
    void openAction() {
        // Calls the listener from the background executor. A throwable from the listener goes to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HudMenuItemView_.super.openAction();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

/*
 * Builds a LevelChooserView from the view_level_chooser layout and fills its seek bar, level text
 * and dot progress fields. Each constructor registers the instance with its own notifier.
 * onFinishInflate inflates the layout once, then notifies the instance, so onViewChanged looks up
 * the three views and runs init. The static build methods call onFinishInflate themselves because
 * a view constructed in code is never inflated from XML and would otherwise stay empty.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelChooserView_ extends LevelChooserView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a second call, from build and then from the framework,
     * cannot inflate the layout again and add a duplicate set of children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance alone, and its only listener is this view, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public LevelChooserView_(Context context) {
        super(context);
        init_();
    }

    public LevelChooserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LevelChooserView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LevelChooserView build(Context context) {
        LevelChooserView_ instance = new LevelChooserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LevelChooserView build(Context context, AttributeSet attrs) {
        LevelChooserView_ instance = new LevelChooserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout and notifies listeners only once, however often this is called.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_chooser, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is statically current. This
        // instance's notifier is swapped in for the call, and the previous one is put back right
        // after so any outer notifier keeps working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LevelChooserView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LevelChooserView_ instance = new LevelChooserView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects the wrong view type, the ClassCastException
        // appears at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nativeSeekBar = (SeekBar) hasViews.internalFindViewById(R.id.nativeSeekBar);
        levelTextView = (TextView) hasViews.internalFindViewById(R.id.levelTextView);
        dotProgressView = (LevelChooserDotProgressView) hasViews.internalFindViewById(R.id.dotProgressView);
        // Called only after all three fields are assigned, so init can use them without null
        // checks.
        init();
    }

}

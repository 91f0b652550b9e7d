/*
 * Builds a LevelListItemView from the view_level_list_item layout and assigns its eleven view
 * fields. The constructor registers the instance with its own notifier. onFinishInflate inflates
 * the layout once and notifies, and onViewChanged then looks up each view by id. build calls
 * onFinishInflate directly because this single-Context constructor creates the view in code, not
 * from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelListItemView_ extends LevelListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate from inflating the layout twice when both build and the framework call
     * it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public LevelListItemView_(Context context) {
        super(context);
        init_();
    }

    public static LevelListItemView build(Context context) {
        LevelListItemView_ instance = new LevelListItemView_(context);
        // Without this call nothing is inflated, every field stays null, and bind would throw on
        // its first view access.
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
            inflate(getContext(), R.layout.view_level_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration goes to the statically current notifier. This view's notifier
        // is swapped in for that call and the earlier one is restored right after, so other views
        // being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nothing runs after these assignments. The fields are ready when this returns, which
        // happens before build returns, so bind can be called on any built instance.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        starsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.starsContainer);
        levelName = (TextView) hasViews.internalFindViewById(R.id.levelName);
        levelNameContainer = (LinearLayout) hasViews.internalFindViewById(R.id.levelNameContainer);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        beforeLine = (View) hasViews.internalFindViewById(R.id.beforeLine);
        afterLine = (View) hasViews.internalFindViewById(R.id.afterLine);
        levelPoint = (TextView) hasViews.internalFindViewById(R.id.levelPoint);
        currentLevelContainer = (FrameLayout) hasViews.internalFindViewById(R.id.currentLevelContainer);
        levelTitle = (TextView) hasViews.internalFindViewById(R.id.levelTitle);
        star1 = (ImageView) hasViews.internalFindViewById(R.id.star1);
    }

}

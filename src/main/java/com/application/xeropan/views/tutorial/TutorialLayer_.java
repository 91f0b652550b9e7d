/*
 * A concrete TutorialLayer with no layout of its own. Each constructor forwards to the matching
 * parent constructor and then runs init_. The build methods construct an instance and call
 * onFinishInflate, so its view-changed notification fires before the instance is returned. init_
 * swaps this instance's notifier in and straight back out without registering a listener, and
 * onFinishInflate notifies it at most once.
 */
package com.application.xeropan.views.tutorial;

import android.content.Context;
import android.view.View;

import com.application.xeropan.game.scenes.GameScene;
import com.application.xeropan.game.scenes.MapScene;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialLayer_
    extends TutorialLayer
    implements HasViews
{

    /**
     * Set on the first onFinishInflate, so later calls go straight to the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialLayer_(Context context, GameScene gameScene, boolean addToDecorView) {
        super(context, gameScene, addToDecorView);
        init_();
    }

    public TutorialLayer_(Context context, MapScene mapScene, boolean addToDecorView) {
        super(context, mapScene, addToDecorView);
        init_();
    }

    public TutorialLayer_(Context context, boolean addToDecorView) {
        super(context, addToDecorView);
        init_();
    }

    /**
     * The flag reaches the parent constructor, so with true the layer is already in the decor view
     * when onFinishInflate runs.
     */
    public static TutorialLayer build(Context context, boolean addToDecorView) {
        TutorialLayer_ instance = new TutorialLayer_(context, addToDecorView);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialLayer build(Context context, GameScene gameScene, boolean addToDecorView) {
        TutorialLayer_ instance = new TutorialLayer_(context, gameScene, addToDecorView);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialLayer build(Context context, MapScene mapScene, boolean addToDecorView) {
        TutorialLayer_ instance = new TutorialLayer_(context, mapScene, addToDecorView);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type shows up as a ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

}

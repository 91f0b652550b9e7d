/*
 * Extends LevelUpView to build and wire its view tree. Each constructor assigns the application
 * and web service through init_ and registers this view with its own notifier. onFinishInflate
 * inflates view_level_up into this view once, and the notifier then calls onViewChanged.
 * onViewChanged looks up every view field by id, attaches click listeners to the three buttons and
 * finally calls init. showEndScene is rerouted through the UI thread executor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.SharedUserCircularImage;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelUpView_
    extends LevelUpView
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate runs both from build and from XML inflation; this flag keeps the layout from
     * being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_; notifyViewChanged on it triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelUpView_(Context context) {
        super(context);
        init_();
    }

    public LevelUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LevelUpView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Use build when creating the view in code: it calls onFinishInflate, which the framework
     * calls only for views inflated from XML.
     */
    public static LevelUpView build(Context context) {
        LevelUpView_ instance = new LevelUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as parent, the layout's children are added under this LinearLayout.
            inflate(getContext(), R.layout.view_level_up, this);
            // Runs after inflation so that the id lookups in onViewChanged find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped so the registration goes to this view's own notifier,
        // then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        // The service instance is obtained with this view's context.
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id of the wrong type fails with ClassCastException at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    public static LevelUpView build(Context context, AttributeSet attrs) {
        LevelUpView_ instance = new LevelUpView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LevelUpView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LevelUpView_ instance = new LevelUpView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave their fields null. Click listeners are attached only
        // to buttons that were found.
        pergamen = ((ImageView) hasViews.internalFindViewById(R.id.pergamen));
        star = ((ImageView) hasViews.internalFindViewById(R.id.star));
        flareLayer1 = ((ImageView) hasViews.internalFindViewById(R.id.flareLayer1));
        flareLayer2 = ((ImageView) hasViews.internalFindViewById(R.id.flareLayer2));
        rankUpArrow = ((ImageView) hasViews.internalFindViewById(R.id.rankUpArrow));
        sharedUserImageLevelUp = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.sharedUserImageLevelUp));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        facebookShareButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.facebookShareButton));
        certContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.certContainer));
        contentContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer));
        rankUpContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.rankUpContainer));
        topTextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.topTextContainer));
        sharingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.sharingContainer));
        ctaButton = ((LinearLayout) hasViews.internalFindViewById(R.id.ctaButton));
        congratulationText = ((TextView) hasViews.internalFindViewById(R.id.congratulationText));
        rankOrLevelUpText = ((TextView) hasViews.internalFindViewById(R.id.rankOrLevelUpText));
        newRank = ((TextView) hasViews.internalFindViewById(R.id.newRank));
        oldRank = ((TextView) hasViews.internalFindViewById(R.id.oldRank));
        certText = ((TextView) hasViews.internalFindViewById(R.id.certText));
        tapForContinueText = ((TextView) hasViews.internalFindViewById(R.id.tapForContinueText));
        titleBar = ((FrameLayout) hasViews.internalFindViewById(R.id.titleBar));
        nextButton = ((Button) hasViews.internalFindViewById(R.id.nextButton));
        nextWithoutSharing = ((Button) hasViews.internalFindViewById(R.id.nextWithoutSharing));
        if (facebookShareButton!= null) {
            facebookShareButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelUpView_.this.facebookShareClicked();
                }

            });
        }
        if (nextWithoutSharing!= null) {
            nextWithoutSharing.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelUpView_.this.nextWithoutSharingClicked();
                }

            });
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LevelUpView_.this.nextClicked();
                }

            });
        }
        // init runs only after every field is bound.
        init();
    }

    @Override
    void showEndScene() {
        // Queues the parent's showEndScene on the main thread with zero delay, so callers on any
        // thread can end the scene.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelUpView_.super.showEndScene();
            }

        }
        , 0L);
    }

}

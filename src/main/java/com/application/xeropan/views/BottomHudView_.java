/*
 * Extends the bottom HUD view so it fills itself from the view_bottom_hud layout, looks up its
 * child views, attaches the button click handlers and sets its application and analytics
 * references. Each constructor runs init_, which registers the view as a listener on its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, so
 * onViewChanged assigns the fields, wires the clicks and finally calls init. initHud, bind and
 * open hand their parent implementations to the UI thread instead of running them on the caller's
 * thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomHudView_
    extends BottomHudView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so the layout is inflated and the views are looked up only
     * once, even when both a build factory and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier that holds this view as its listener; calling notifyViewChanged on it
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomHudView_(Context context) {
        super(context);
        init_();
    }

    public BottomHudView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomHudView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BottomHudView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate, so the factory calls it to inflate
     * the layout and bind the fields before returning.
     */
    public static BottomHudView build(Context context) {
        BottomHudView_ instance = new BottomHudView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are added to this view itself, which is why
            // internalFindViewById can search with this view's own findViewById.
            inflate(getContext(), R.layout.view_bottom_hud, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in just for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both references come from singletons and are set before any inflation, so they are ready
        // when init runs from onViewChanged.
        app = CodeYardApplication_.getInstance();
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if a field's type does not match the view for its id, the
        // ClassCastException surfaces at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    public static BottomHudView build(Context context, AttributeSet attrs) {
        BottomHudView_ instance = new BottomHudView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomHudView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomHudView_ instance = new BottomHudView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomHudView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BottomHudView_ instance = new BottomHudView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, and the field is then left null. The
        // button lookups below are null-checked before listeners are attached.
        baseHudRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.baseHudRoot));
        practiceText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.practiceText));
        dailyLessonText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.dailyLessonText));
        grammarText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.grammarText));
        wordBuilderText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.wordBuilderText));
        profileText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.profileText));
        shopText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.shopText));
        mapText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.mapText));
        settingsText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.settingsText));
        freeIcon = ((ImageView) hasViews.internalFindViewById(R.id.freeIcon));
        lessonButton = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.lessonButton));
        discountIndicator = ((TextView) hasViews.internalFindViewById(R.id.discountIndicator));
        // These buttons only need click handlers, so they are held in locals rather than fields.
        View view_profileButton = hasViews.internalFindViewById(R.id.profileButton);
        View view_shopButton = hasViews.internalFindViewById(R.id.shopButton);
        View view_mapButton = hasViews.internalFindViewById(R.id.mapButton);
        View view_settingsButton = hasViews.internalFindViewById(R.id.settingsButton);
        View view_dailyLessonButton = hasViews.internalFindViewById(R.id.dailyLessonButton);
        View view_practiceButton = hasViews.internalFindViewById(R.id.practiceButton);
        View view_expressionLearnerButton = hasViews.internalFindViewById(R.id.expressionLearnerButton);
        View view_grammarButton = hasViews.internalFindViewById(R.id.grammarButton);
        // lessonButton is the only button that is both stored in a field and given a listener
        // here.
        if (lessonButton!= null) {
            lessonButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.menuClick();
                }

            }
            );
        }
        if (view_profileButton!= null) {
            view_profileButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startProfile();
                }

            }
            );
        }
        if (view_shopButton!= null) {
            view_shopButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startShop();
                }

            }
            );
        }
        if (view_mapButton!= null) {
            view_mapButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startMap();
                }

            }
            );
        }
        if (view_settingsButton!= null) {
            view_settingsButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startSettings();
                }

            }
            );
        }
        // The four learning buttons from here on pass the clicked view to their handlers, while
        // the buttons above call their handlers without arguments.
        if (view_dailyLessonButton!= null) {
            view_dailyLessonButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startDailyLesson(view);
                }

            }
            );
        }
        if (view_practiceButton!= null) {
            view_practiceButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startPractice(view);
                }

            }
            );
        }
        if (view_expressionLearnerButton!= null) {
            view_expressionLearnerButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startExpressionLearner(view);
                }

            }
            );
        }
        if (view_grammarButton!= null) {
            view_grammarButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    BottomHudView_.this.startGrammar(view);
                }

            }
            );
        }
        // init runs last, so every field and listener is in place before it.
        init();
    }

    @Override
    protected void initHud() {
        // runTask with zero delay posts the parent's initHud to the main thread, so it runs after
        // the current message finishes, even when called on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches BottomHudView's implementation; calling initHud
                // here would re-enter this override and post it again without end.
                BottomHudView_.super.initHud();
            }

        }
        , 0);
    }

    @Override
    public void bind(final HudVM hudVM, final GameController gameController) {
        // The parameters are final so the runnable can capture them. Posted tasks run in order, so
        // a bind queued after initHud runs after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomHudView_.super.bind(hudVM, gameController);
            }

        }
        , 0);
    }

    @Override
    public void open() {
        // Like bind and initHud, the parent's open is queued, so the HUD is not yet open when this
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomHudView_.super.open();
            }

        }
        , 0);
    }

}

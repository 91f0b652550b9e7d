/*
 * Concrete subclass of GameHudFragment that wires up the HUD's services and views and changes the
 * thread many of its methods run on. onCreate fetches the singleton services. onViewCreated
 * triggers onViewChanged, which looks up every HUD view and then calls init, and onDestroyView
 * nulls those views again. Methods that change the screen are queued onto the main thread.
 * bindMotivationalFragment, marNotificationRead, backPressed, showNextBubble and collectCoin run
 * the superclass body on a background executor. In both cases the caller returns before the work
 * happens.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.SquareRelativeLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameHudFragment_ extends GameHudFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_ register this fragment with its own notifier, and
        // restoring it afterwards leaves other registrations untouched. init_ comes before
        // super.onCreate so the services exist if the superclass uses them there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when there is no view yet or it has been destroyed, so lookups made then leave the
        // fields null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            // Inflates the HUD layout only if the superclass returned none. The view is not
            // attached to the container because the fragment manager does that.
            this.contentView_ = inflater.inflate(R.layout.fragment_game_hud, container, false);
        }

        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing every view field lets the old view hierarchy be released. Any main-thread task
        // queued before this point that runs afterwards will find these fields null.
        super.onDestroyView();
        contentView_ = null;
        coins = null;
        docIcon = null;
        stars = null;
        root = null;
        hudHeader = null;
        profIconContainer = null;
        indicatorCounterTextSwitcher = null;
        xcHud = null;
        starHud = null;
        xpHud = null;
        levelChooserHud = null;
        motivationalTasksAndCeoMessageContainer = null;
        motivationalContainer = null;
        pipe = null;
        greenBackground = null;
        ceoIconContainer = null;
        ceoIcon = null;
        ceoMessageContainer = null;
        ceoIndicatorCounterTextSwitcher = null;
        loginRecommendationContainer = null;
        progressView = null;
        currentXP = null;
        levelName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are looked up with the activity as context, which is available because this
        // runs from onCreate.
        app = CodeYardApplication_.getInstance();
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first, then the notifier drives the view lookup and init.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameHudFragment_.FragmentBuilder_ builder() {
        return new GameHudFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in fragment_game_hud, or it fails here with a
        // ClassCastException. A missing id leaves the field null.
        coins = (TextView) hasViews.internalFindViewById(R.id.coins);
        docIcon = (ImageView) hasViews.internalFindViewById(R.id.docIcon);
        stars = (TextView) hasViews.internalFindViewById(R.id.stars);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        hudHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.hudHeader);
        profIconContainer = (SquareRelativeLayout) hasViews.internalFindViewById(R.id.profIconContainer);
        indicatorCounterTextSwitcher = (TextSwitcher) hasViews.internalFindViewById(R.id.indicatorCounterTextSwitcher);
        xcHud = (RelativeLayout) hasViews.internalFindViewById(R.id.xcHud);
        starHud = (RelativeLayout) hasViews.internalFindViewById(R.id.starHud);
        xpHud = (RelativeLayout) hasViews.internalFindViewById(R.id.xpHud);
        levelChooserHud = (RelativeLayout) hasViews.internalFindViewById(R.id.levelChooserHud);
        motivationalTasksAndCeoMessageContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.motivationalTasksAndCeoMessageContainer);
        motivationalContainer = (LinearLayout) hasViews.internalFindViewById(R.id.motivationalContainer);
        pipe = (LinearLayout) hasViews.internalFindViewById(R.id.pipe);
        greenBackground = (LinearLayout) hasViews.internalFindViewById(R.id.greenBackground);
        ceoIconContainer = (SquareRelativeLayout) hasViews.internalFindViewById(R.id.ceoIconContainer);
        ceoIcon = (ImageView) hasViews.internalFindViewById(R.id.ceoIcon);
        ceoMessageContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ceoMessageContainer);
        ceoIndicatorCounterTextSwitcher = (TextSwitcher) hasViews.internalFindViewById(R.id.ceoIndicatorCounterTextSwitcher);
        loginRecommendationContainer = (FrameLayout) hasViews.internalFindViewById(R.id.loginRecommendationContainer);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);
        currentXP = (TextView) hasViews.internalFindViewById(R.id.currentXP);
        levelName = (TextView) hasViews.internalFindViewById(R.id.levelName);
        // init runs last, so every view field above is already assigned.
        init();
    }

    /**
     * Builder for this subclass; build returns a GameHudFragment_, so the wiring in this class
     * applies to the new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<GameHudFragment_.FragmentBuilder_, GameHudFragment> {

        public FragmentBuilder_() {
        }

        @Override
        public GameHudFragment build() {
            GameHudFragment_ fragment_ = new GameHudFragment_();
            // Builder arguments become the fragment's arguments before it is handed out.
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }

    @Override
    public void bind(final HudVM vm, final BottomBarView bottomBar, final GameController game, final boolean loginRecommending) {
        // The call is queued on the main looper even when made from the main thread. The HUD is
        // therefore not yet updated when bind returns, and calls made in sequence run in that
        // order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.bind(vm, bottomBar, game, loginRecommending);
            }
        }, 0L);
    }

    @Override
    public void showOrHideGreenBackground(final boolean show) {
        // Queued like bind, so a show followed quickly by a hide is applied in call order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showOrHideGreenBackground(show);
            }
        }, 0L);
    }

    @Override
    void hideMotivBubble(final org.jdeferred.Deferred action) {
        // The Deferred is passed through unchanged. Anything that resolves it happens inside the
        // superclass call on the main thread, after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideMotivBubble(action);
            }
        }, 0L);
    }

    @Override
    public void hideProfIconContainer() {
        // Like the other view-changing wrappers here, this only schedules the superclass work; the
        // container changes on a later main-loop turn.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideProfIconContainer();
            }
        }, 0L);
    }

    @Override
    public void showMotivationalBubble() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showMotivationalBubble();
            }
        }, 0L);
    }

    @Override
    public void showMotivationalTask() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showMotivationalTask();
            }
        }, 0L);
    }

    @Override
    void showCeoBubble() {
        // Package-private like hideMotivBubble, so only code in this package can trigger it; it is
        // still queued on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showCeoBubble();
            }
        }, 0L);
    }

    @Override
    void hideCeoBubble() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideCeoBubble();
            }
        }, 0L);
    }

    @Override
    void hideCeoBubble(final boolean showBubbles) {
        // This overload is queued separately from the no-argument hideCeoBubble; both keep their
        // relative order on the main queue.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideCeoBubble(showBubbles);
            }
        }, 0L);
    }

    @Override
    public void showCeoIconContainer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showCeoIconContainer();
            }
        }, 0L);
    }

    @Override
    public void hideCeoIconContainer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideCeoIconContainer();
            }
        }, 0L);
    }

    @Override
    public void hideHud(final int duration) {
        // duration is captured as a final copy, so the queued task sees the value given at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideHud(duration);
            }
        }, 0L);
    }

    @Override
    public void hideHud() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideHud();
            }
        }, 0L);
    }

    @Override
    public void showHud() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.showHud();
            }
        }, 0L);
    }

    @Override
    public void hideMotivationalTask() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.hideMotivationalTask();
            }
        }, 0L);
    }

    @Override
    public void clear() {
        // clear also runs later on the main thread, so views bound before this call stay visible
        // until the queued task executes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.clear();
            }
        }, 0L);
    }

    @Override
    public void closeMenu() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameHudFragment_.super.closeMenu();
            }
        }, 0L);
    }

    @Override
    public void bindMotivationalFragment(final boolean skipDailyChallenges, final boolean showBubbles) {
        // Runs the superclass body on a worker thread. Android views may only be changed on the
        // main thread, so any view work it does has to go through the queued wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameHudFragment_.super.bindMotivationalFragment(skipDailyChallenges, showBubbles);
                } catch (Throwable e) {
                    // Exceptions would otherwise be lost inside the executor; passing them to the
                    // default uncaught-exception handler treats them like an uncaught failure on
                    // this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void marNotificationRead(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // Also runs off the main thread. The id is passed as given, and the caller
                    // gets no result or completion signal.
                    GameHudFragment_.super.marNotificationRead(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void backPressed() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // backPressed returns to its caller at once, so the back action is handled
                    // later rather than before the caller goes on.
                    GameHudFragment_.super.backPressed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showNextBubble(final CeoMessageType ceoMessageType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // ceoMessageType is captured as final, so the worker uses the value passed at
                    // call time.
                    GameHudFragment_.super.showNextBubble(ceoMessageType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void collectCoin(final int coinCollectorId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // Each call submits its own task, so rapid calls with different
                    // coinCollectorId values each reach the superclass.
                    GameHudFragment_.super.collectCoin(coinCollectorId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

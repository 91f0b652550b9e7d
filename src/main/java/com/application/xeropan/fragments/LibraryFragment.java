/*
 * Drives the library screen: three buttons that open the expression learner, practice and grammar
 * activities, and a horizontal, paged list of daily lessons loaded through `webServerService`.
 * `init` sets up the buttons, a broadcast receiver and an adapter pre-filled with skeleton cards.
 * `startBinding` loads page 0 the first time and only refreshes afterwards. Server responses go to
 * `updateDailyLessonAdapter`, and further pages arrive through the adapter's `addNewItems`,
 * `fetchPage` and `addItems`. `openedItemPosition` links a tapped lesson to the later
 * `DailyLessonCloseEvent` from ServiceBus, which either refetches that lesson or marks it seen.
 * Buttons are disabled when they launch something and re-enabled on resume or when the receiver
 * fires.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ContentStartActivity;
import com.application.xeropan.ContentStartActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.DailyLessonTutorialOkButtonPressedEvent;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.views.ButtonLibraryView;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_library)
public class LibraryFragment extends XFragment {
    private static final String TAG = LibraryFragment.class.getSimpleName() + "-->";
    @ViewById
    protected ButtonLibraryView expressionLearnerButton;
    @ViewById
    protected ButtonLibraryView teachBotButton;
    @ViewById
    protected ButtonLibraryView grammarButton;

    @ViewById
    protected RecyclerView weeklyLessonRecycleView;
    @ViewById
    protected TextView weeklyLessonsSectionTitle;

    @Bean
    protected WebServerService webServerService;

    /**
     * Created in `init`. It is registered for the content-activity started and retried broadcasts,
     * and unregistered and nulled in `onDestroyView`.
     */
    protected ContentStartActivity.MyBroadcastReceiver broadcastReceiver;

    protected DailyLessonCardAdapter adapter;
    protected RecyclerItemClickListener recyclerItemClickListener;
    private static final float PLACEHOLDER_SCALE = 0.13f;
    /**
     * Adapter position of the last lesson opened from the list. Both `onDailyLessonCloseEvent` and
     * `reFetchLesson` read it to find which card to update.
     */
    private int openedItemPosition;
    /**
     * Request code passed to `startForResult` when a daily lesson is opened.
     */
    public static final int RESOLVE_DAILY_LESSON = 12341;

    /**
     * False until the first `startBinding`. It chooses between a full load and a refresh, and
     * gates the refresh in `onResume` and the reload after login.
     */
    private boolean isAlreadyInitialized;

    @Bean
    protected AnalyticsManager analyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in `onCreate` and unregistered in `onDetach`, so the `@Subscribe` handlers
        // keep receiving events while the view is destroyed and recreated.
        ServiceBus.register(this);
    }

    @AfterViews
    protected void init() {
        broadcastReceiver = new ContentStartActivity.MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A content activity has started or been retried, so the button progress
                // indicators are hidden and the buttons accept taps again.
                resetButtons();
                setButtonsClickable(true);
            }
        };

        IntentFilter intentFilter = new IntentFilter(getString(R.string.content_activity_started));
        intentFilter.addAction(getString(R.string.content_activity_retried));
        if (null != broadcastReceiver) {
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }

        expressionLearnerButton.bind(ButtonLibraryView.Type.EXPRESSION_LEARNER, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_EXPRESSION_LEARNER);
                AnalyticsManager_.getInstance_(getContext()).logCustomEvent("MENU_EXPRESSION_LEARNER");
                ExpressionLearnerActivity_.intent(getContext()).start();
                // All three buttons are disabled so a second tap cannot launch another activity.
                // `onResume` or the broadcast receiver enables them again.
                setButtonsClickable(false);
            }
        });
        teachBotButton.bind(ButtonLibraryView.Type.TEACH_BOT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Practice needs the island id from the hosting GameActivity's HUD. If the
                // fragment is hosted elsewhere, or the HUD or its model is missing, the tap does
                // nothing and the buttons stay enabled.
                if (getGameActivity() != null && getGameActivity().getHud() != null && getGameActivity().getHud().hudVM != null) {
                    HudVM hudVM = getGameActivity().getHud().hudVM;
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_PRACTICE);
                    AnalyticsManager_.getInstance_(getContext()).logCustomEvent("MENU_PRACTICE");
                    ContentActivity_.intent(getContext())
                            .title(getResources().getString(R.string.gameHudItem_PRACTICE))
                            .lessonType(LessonType.EXERCISE)
                            .id(hudVM.getIslandId())
                            .start();
                    setButtonsClickable(false);
                }

            }
        });
        grammarButton.bind(ButtonLibraryView.Type.GRAMMAR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGameActivity() != null && getGameActivity().getHud() != null && getGameActivity().getHud().hudVM != null) {
                    HudVM hudVM = getGameActivity().getHud().hudVM;
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_GRAMMAR);
                    AnalyticsManager_.getInstance_(getContext()).logCustomEvent("MENU_GRAMMAR");
                    GrammarActivity_.intent(getContext()).level(hudVM.getIslandId()).start();
                    setButtonsClickable(false);
                }
            }
        });

        adapter = new DailyLessonCardAdapter() {
            @Override
            public void addNewItems(int currentDataPage) {
                // Each page request from the adapter fetches that page and also reports a read
                // action to the server.
                fetchPage(currentDataPage);
                sendUserAction();
            }
        };
        // Placeholder cards stay visible until the first server response clears them in
        // `updateDailyLessonAdapter`.
        setupShimmerSkeleton();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        weeklyLessonRecycleView.setLayoutManager(layoutManager);
        weeklyLessonRecycleView.setHasFixedSize(true);
        // With no item animator, the per-item inserts in `addItems` and the card refreshes appear
        // without animation.
        weeklyLessonRecycleView.setItemAnimator(null);
        adapter.setHasStableIds(true);
        weeklyLessonRecycleView.setAdapter(adapter);

        recyclerItemClickListener = new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LessonDTO item = adapter.getItem(position);
                // Only real lessons open: tutorial cards, skeleton placeholders and lessons with
                // id 0 are ignored. The tapped position is remembered for when the lesson closes.
                if (!item.isTutorial() && !item.isSkeleton() && item.getId() != 0) {
                    ContentStartActivity_.intent(getContext())
                            .lessonId(item.getId())
                            .lessonType(LessonType.DAILY)
                            .startForResult(RESOLVE_DAILY_LESSON);
                    openedItemPosition = position;
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        });
        weeklyLessonRecycleView.addOnItemTouchListener(recyclerItemClickListener);
    }

    protected void setupShimmerSkeleton() {
        // When the tooltip is not completed, the first placeholder uses the one-argument
        // constructor. This mirrors the extra first card that `updateDailyLessonAdapter` adds in
        // that same state.
        if (isTutorialShown()) {
            adapter.add(new LessonDTO(true, false));
        } else {
            adapter.add(new LessonDTO(true));
        }
        adapter.add(new LessonDTO(true, false));
        adapter.add(new LessonDTO(true, false));
    }

    protected void setBottomReachedListener() {
        // Only `updateDailyLessonAdapter` calls this, so reaching the end of the list triggers
        // `fetchNewLessons` only after a full load has placed real lessons in the adapter.
        adapter.setOnBottomReachedListener(new ObservableScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                adapter.fetchNewLessons();
            }
        });
    }

    @Background
    protected void sendUserAction() {
        // Reports `USER_ACTION_READ_DAILY_ENGLISH` with the value 1L. Runs after each full load
        // and each page request. The outcome is only logged, so failures are not retried.
        webServerService.sendUserAction(UserActionType.USER_ACTION_READ_DAILY_ENGLISH, 1L, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO userDTO, Response response) {
                Log.d(TAG, "send user action success");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "send user action failed");
            }
        });
    }
    @Override
    public void startBinding() {
        super.startBinding();
        // The first call performs a full load that replaces the skeletons. Later calls only
        // compare and refresh.
        if (!isAlreadyInitialized) {
            // First layout appearance
            getDailyLessons();
            isAlreadyInitialized = true;
        } else {
            refreshDailyLessons();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a launched activity restores the buttons that were disabled when they
        // were tapped.
        resetButtons();
        setButtonsClickable(true);
        if (isAlreadyInitialized) {
            refreshDailyLessons();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the receiver here means `onDestroy`'s null check skips a second unregister when
        // the view was already torn down.
        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Background
    protected void refreshDailyLessons() {
        // Position of the first server lesson in the adapter. When the tooltip is not completed,
        // position 0 holds the extra card, so the index is 1; otherwise it is 0.
        final int index = app.getSettings().isDailyLessonTooltipCompleted() ? 0 : 1;
        webServerService.getDailyLessons(0, new Callback<DailyLessonsDTO>() {
            @Override
            public void success(DailyLessonsDTO dailyLessonsDTO, Response response) {
                // The list is replaced only when page 0's first lesson id differs from the id
                // shown at `index`. The size check keeps `getItem` in range. If the ids match,
                // nothing is redrawn, and any pages loaded beyond 0 are kept. Failures are
                // ignored.
                if (dailyLessonsDTO != null && dailyLessonsDTO.getLessons() != null && dailyLessonsDTO.getLessons().size() > 0 &&
                        adapter != null && adapter.size() >= index + 1 && adapter.getItem(index) != null &&
                        dailyLessonsDTO.getLessons().get(0).getId() != adapter.getItem(index).getId()) {
                    updateDailyLessonAdapter(dailyLessonsDTO, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Background
    protected void getDailyLessons() {
        webServerService.getDailyLessons(0, new Callback<DailyLessonsDTO>() {
            @Override
            public void success(DailyLessonsDTO dailyLessonsDTO, Response response) {
                // Unconditional replacement. On failure nothing happens, so the skeleton cards
                // remain.
                updateDailyLessonAdapter(dailyLessonsDTO, response);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @UiThread
    protected void updateDailyLessonAdapter(final DailyLessonsDTO dailyLessonsDTO, Response response) {
        if (dailyLessonsDTO != null && dailyLessonsDTO.getLessons() != null) {
            // Discards the skeletons and any pages already appended, so the list restarts from
            // page 0.
            adapter.clear();
            if (!isTutorialShown()) {
                adapter.add(new LessonDTO(true));
            }
            adapter.addAll(dailyLessonsDTO.getLessons());
            adapter.notifyDataSetChanged();
            adapter.setIsNewItems(true);
            // A non-empty `next` value means more pages exist, so a loading card is appended. A
            // null or "" value means this was the last page.
            if (dailyLessonsDTO.getNext() != null && !dailyLessonsDTO.getNext().equals("")){
                adapter.showLoading();
            }
            setBottomReachedListener();
            sendUserAction();
        } else {
            // Only a null response or a null lesson list hides the whole section. An empty list
            // keeps the section visible, holding at most the extra card.
            weeklyLessonsSectionTitle.setVisibility(View.GONE);
            weeklyLessonRecycleView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the tooltip-completed setting. True means no extra first card is inserted.
     */
    private boolean isTutorialShown() {
        return app.getSettings().isDailyLessonTooltipCompleted();
    }

    @Background
    protected void fetchPage(int dataPage) {
        webServerService.getDailyLessons(dataPage,  new Callback<DailyLessonsDTO>() {
            @Override
            public void success(DailyLessonsDTO dailyLessonsDTO, Response response) {
                Log.d(TAG, "fetchPage: has been called");
                addItems(dailyLessonsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Failure", "failure: ");
            }
        });
    }

    protected void addItems(DailyLessonsDTO dailyLessonsDTO) {
        // An empty page returns before anything changes, leaving the loading card and the
        // in-progress flag as they were.
        if (dailyLessonsDTO != null && dailyLessonsDTO.getLessons() != null && dailyLessonsDTO.getLessons().size() == 0) {
            return;

        }
        if (null != weeklyLessonRecycleView && null !=
                adapter && dailyLessonsDTO != null) {
            adapter.hideLoading();

            if (dailyLessonsDTO.getLessons() != null) {
                for (LessonDTO item: dailyLessonsDTO.getLessons()) {
                    adapter.add(item);
                    // Notifies the last index after each add. For example, once the adapter holds
                    // 5 items, position 4 is reported as inserted.
                    adapter.notifyItemInserted(adapter.size() - 1);
                }
                adapter.showLoading();
            }

            // Clearing the in-progress flag lets the adapter request another page. `isNewItems`
            // then follows whether the server sent a non-empty `next`.
            adapter.setNewDataInProgress(false);
            if (dailyLessonsDTO.getNext() != null && !dailyLessonsDTO.getNext().equals("")){
                adapter.setIsNewItems(true);
            } else {
                adapter.setIsNewItems(false);
            }
        }
    }

    private void resetButtons() {
        // Does nothing unless all three buttons are bound, for example when a broadcast arrives
        // after the view is gone.
        if (expressionLearnerButton != null && teachBotButton != null && grammarButton != null) {
            expressionLearnerButton.hideProgress();
            teachBotButton.hideProgress();
            grammarButton.hideProgress();
        }
    }

    private void setButtonsClickable(boolean isClickable) {
        if (expressionLearnerButton != null && teachBotButton != null && grammarButton != null) {
            expressionLearnerButton.setButtonClickable(isClickable);
            teachBotButton.setButtonClickable(isClickable);
            grammarButton.setButtonClickable(isClickable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ServiceBus.unregister(this);
    }

    private GameActivity getGameActivity() {
        // Returns null when the host is any other activity. Callers check for that before reading
        // the HUD.
        return getActivity() instanceof GameActivity ? (GameActivity) getActivity() : null;
    }

    @Background
    void reFetchLesson(int dailyLessonId) {
        // Replaces the card at `openedItemPosition` with the server's current copy of the lesson
        // and redraws only that card. Failures leave the card unchanged.
        webServerService.getLesson(dailyLessonId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                adapter.refresh(openedItemPosition, lessonDTO);
                adapter.notifyItemChanged(openedItemPosition);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Subscribe
    public void onDailyLessonCloseEvent(DailyLessonCloseEvent event) {
        // On SUCCESS the lesson is reloaded from the server. Any other result only marks the
        // opened card as seen, locally and only once, with no network call.
        if (event.getResultCode().equals(DailyLessonCloseEvent.ResultCode.SUCCESS)) {
            reFetchLesson(adapter.getItem(openedItemPosition).getId());
        } else {
            if (!adapter.getItem(openedItemPosition).seenBefore()) {
                adapter.getItem(openedItemPosition).setSeenBefore(true);
                adapter.refresh(openedItemPosition, adapter.getItem(openedItemPosition));
            }
        }
    }

    @Subscribe
    public void onCoreEvent(Event event) {

    }

    @Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event) {
        Log.d(TAG, "onUserLoggedInEvent");
        // Before the first binding, `startBinding` will perform the first load itself, so a reload
        // is needed only afterwards.
        if (isAlreadyInitialized) {
            getDailyLessons();
        }
    }

    @Subscribe
    public void onOkTutorialButtonPressedEvent(DailyLessonTutorialOkButtonPressedEvent event) {
        // Removes the tutorial card at the event's position and stores the tooltip as completed,
        // so later loads and refresh index calculations no longer account for that card.
        adapter.remove(event.getPosition());
        adapter.notifyDataSetChanged();
        app.getSettings().setDailyLessonTooltipCompleted(true);

        // Also records the tooltip as shown with the value 1 through the hosting activity.
        getXActivity().setOption("tooltip_daily_lesson_shown", 1);
    }
}

/*
 * Shows a panel holding a horizontal pager of daily lessons and slides it in and out, loading
 * lessons from the web service one page at a time. initOnUIThread sets up the pager, a gesture
 * detector and an adapter. The adapter's addNewItems calls getDailyLessons, whose answer comes
 * back to notifyUi on the UI thread, and the isPendingRequest flag stops addNewItems from starting
 * a second request while one is pending. Tapping the current card opens that lesson, and
 * onActivityResult then writes the lesson's new best result into the matching card. The loaded
 * lessons are copied into list so that a new adapter can be refilled later. show starts the island
 * tutorial after its animation when that tutorial is not yet completed.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.application.xeropan.ContentStartActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonPagerAdapter;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.ResizePageTransformer;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.DailyLessonListItemView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number38TutorialView_;

import java.util.ArrayList;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_daily_lesson_list)
public class DailyLessonListFragment extends Fragment {
    /**
     * Passed to the adapter through setIsCenterized, both in initOnUIThread and when
     * onActivityResult rebuilds the adapter.
     */
    @FragmentArg
    boolean centerized = false;

    @ViewById
    ViewPager dailyLessonViewPager;
    @ViewById
    RelativeLayout root;
    @ViewById
    AutofitTextView title;
    @Bean
    WebServerService webServerService;
    @App
    CodeYardApplication application;
    DailyLessonPagerAdapter dailyLessonPagerAdapter;

    /**
     * Becomes true only once initOnUIThread has finished the full setup. It stays false for a
     * stored user who is not registered, and in that case the adapter and the gesture detector are
     * never created.
     */
    private boolean isInitialized = false;
    /**
     * Set when addNewItems starts a request and cleared in notifyUi on success or failure, so
     * repeated addNewItems calls made before the answer arrives start no extra request.
     */
    private boolean isPendingRequest = false;
    private boolean isVisible = false;
    /**
     * Minimum vertical fling distance in pixels. initOnUIThread replaces it with a quarter of the
     * screen height.
     */
    private int swipeMinDistance = 250;
    private GestureDetector gestureScanner;
    @Bean
    TutorialManager tutorialManager;
    @Bean
    UserActionManager userActionManager;
    /**
     * Copy of the adapter's lessons kept in instance state, so that onActivityResult can fill a
     * new adapter when none exists.
     */
    @InstanceState
    ArrayList<LessonDTO> list = new ArrayList<LessonDTO>();
    /**
     * Records a show that showAfterInit requested before initialization finished. initOnUIThread
     * performs it and then clears the flag.
     */
    private boolean showAfterInit = false;
    private GameController controller;
    /**
     * Cleared after a tap is handled, so later taps do nothing until show or setTapEnabled sets it
     * again.
     */
    private boolean tapEnabled = true;

    @AfterViews
    public void init() {
        initOnUIThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so locale events reach this
        // fragment only between the two.
        ServiceBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent event) {
        // Reads the title from resources again so that it follows the new locale.
        title.setText(R.string.dailyLessonTitle);
    }

    @UiThread
    public void initOnUIThread() {
        // Without a context the display metrics can't be read, so the whole setup is skipped and
        // isInitialized is left unchanged.
        if (getContext() == null)
            return;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Example: a screen 1920 pixels tall gives a swipe threshold of 480 pixels.
        swipeMinDistance = (int) ((float) height * 0.25f);
        // Places the panel one screen height above its place, so it stays hidden until show slides
        // it down.
        root.setY(-height);
        // Full setup happens only when there is no stored user or the stored user is registered.
        if (application.getStoredUser() == null || application.getStoredUser().isRegistered()) {
            // negative margin so neighbouring pages overlap the current one
            float off = -(width - (int) (getResources().getDimension(R.dimen.gap_large) / getResources().getDisplayMetrics().density)) / 2;
            // The offset is half of the screen width minus the gap dimension divided by density,
            // and five eighths of it becomes the margin. Example: a width of 1080 and a quotient
            // of 40 give off = -520 and a margin of -325.
            dailyLessonViewPager.setPageMargin((int) (off / 8 * 5));
            // Keeps two pages alive on each side, so the neighbouring cards stay built while they
            // overlap the current one.
            dailyLessonViewPager.setOffscreenPageLimit(2);
            gestureScanner = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Because onTouch returns the detector's result, returning false here passes
                    // the down event on to the pager, and the pager's own swiping keeps working.
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (tapEnabled) {
                        // Page views carry the tag "position" followed by their index, and the
                        // current card is found by that tag.
                        View view = dailyLessonViewPager.findViewWithTag("position" + dailyLessonViewPager.getCurrentItem());
                        if (view != null) {
                            // A tap inside the current card starts that lesson as a daily lesson
                            // and waits for a result with RESOLVE_DAILY_LESSON, which
                            // onActivityResult handles. A tap anywhere else calls showIsland on
                            // the controller.
                            if (UiUtils.isPointInsideView(e.getRawX(), e.getRawY(), view)) {
                                LessonDTO lessonDTO = dailyLessonPagerAdapter.getItem(dailyLessonViewPager.getCurrentItem());
                                ContentStartActivity_.intent(getActivity()).lessonId(lessonDTO.getId()).lessonType(LessonType.DAILY).startForResult(LibraryFragment.RESOLVE_DAILY_LESSON);
                            } else {
                                controller.showIsland();
                            }
                        }

                        // Taps are disabled after any tap made while they were enabled, even when
                        // no current page view was found.
                        tapEnabled = false;
                    }

                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    boolean result = false;
                    try {
                        float diffY = e2.getY() - e1.getY();
                        float diffX = e2.getX() - e1.getX();
                        Log.d("SWIPE", Math.abs(diffY) + " -> " + swipeMinDistance);
                        // Only vertical distance counts. A negative diffY means the finger moved
                        // up, so an upward fling longer than the threshold calls showIsland and is
                        // reported as handled. Example: with a threshold of 480, moving from y
                        // 1500 to 900 gives diffY -600, which qualifies. Horizontal flings return
                        // false and are left to the pager.
                        if (Math.abs(diffY) > swipeMinDistance) {
                            if (diffY < 0) {
                                result = true;
                                controller.showIsland();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return result;
                }
            });
            dailyLessonPagerAdapter = new DailyLessonPagerAdapter(getActivity()) {
                @Override
                public void addNewItems(int page) {
                    // The adapter calls this when it wants the given page. The call is ignored
                    // while a request is pending.
                    if (!isPendingRequest) {
                        getDailyLessons(page);
                        isPendingRequest = true;
                    }
                }
            };
            dailyLessonPagerAdapter.setIsCenterized(centerized);
            dailyLessonPagerAdapter.clear();
            dailyLessonViewPager.setAdapter(dailyLessonPagerAdapter);
            dailyLessonViewPager.setPageTransformer(true, new ResizePageTransformer());
            dailyLessonViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on the pager goes through the gesture detector first, and a true
                    // result stops the pager from handling that event itself.
                    return gestureScanner.onTouchEvent(event);
                }
            });
            isInitialized = true;
            // Performs the show that showAfterInit deferred.
            if (showAfterInit) {
                show();
                showAfterInit = false;
            }
        } else {
            isInitialized = false;
        }
    }

    @Background
    public void getDailyLessons(int page) {
        // Both callbacks go through notifyUi, and a failure passes null.
        webServerService.getDailyLessons(page, new Callback<DailyLessonsDTO>() {
            @Override
            public void success(DailyLessonsDTO dailyLessonsDTO, Response response) {
                notifyUi(dailyLessonsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyUi(null);
            }
        });
    }

    @UiThread
    public void notifyUi(DailyLessonsDTO dailyLessonsDTO) {
        // Null marks a failed request. Only the pending flag is cleared, so the next addNewItems
        // call can ask again.
        if (dailyLessonsDTO == null) {
            isPendingRequest = false;
            return;
        }
        if (dailyLessonsDTO.isValid()) {
            // A non-empty next value marks that more pages exist, and the adapter is told so
            // through setIsNewItems.
            if (dailyLessonsDTO.getNext() != null && !dailyLessonsDTO.getNext().equals("")) {
                dailyLessonPagerAdapter.setIsNewItems(true);
            } else {
                dailyLessonPagerAdapter.setIsNewItems(false);
            }

            if (dailyLessonsDTO.getLessons() != null) {
                for (LessonDTO lessonDTO : dailyLessonsDTO.getLessons()) {
                    dailyLessonPagerAdapter.addItem(lessonDTO);
                }
                // Keeps list in step with the adapter's contents for instance state.
                list = (ArrayList<LessonDTO>) dailyLessonPagerAdapter.getDailyLessonDTOs();
            }

            // Shrinks the page after the current one to 85 percent, but only when its view already
            // exists.
            if (dailyLessonViewPager.findViewWithTag("position" + (dailyLessonViewPager.getCurrentItem() + 1)) != null) {
                dailyLessonViewPager.findViewWithTag("position" + (dailyLessonViewPager.getCurrentItem() + 1)).setScaleY(0.85f);
                dailyLessonViewPager.findViewWithTag("position" + (dailyLessonViewPager.getCurrentItem() + 1)).setScaleX(0.85f);
            }
        }
        isPendingRequest = false;
    }

    /**
     * Both a tap outside the current card and an upward fling call showIsland on this controller.
     */
    public void setController(GameController controller) {
        this.controller = controller;
    }

    /**
     * Returns null when the pager has no page view tagged with the current item's index.
     */
    public View getCurrentItem() {
        View itemView = null;
        View currentPage = dailyLessonViewPager.findViewWithTag("position" + dailyLessonViewPager.getCurrentItem());
        if (currentPage != null) {
            itemView = ((DailyLessonListItemView) currentPage).getFocusView();
        }
        return itemView;
    }

    @UiThread
    public void tutorial() {
        // Does nothing when the current page view is not found. Otherwise it adds a tutorial view
        // aimed at the card's focus view. Clicking that view stores completion in settings,
        // reports it to the server and removes the tutorial layer.
        if (getCurrentItem() != null) {
            ((XActivity) getActivity()).getTutorialLayer().addTutorialView(Number38TutorialView_.build(
                    new BaseTutorialView.Builder(getActivity()).setView(getCurrentItem())), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.getSettings().setIslandTutorialCompleted(true);
                    setIslandTutorialCompleted();
                    ((XActivity) getActivity()).removeTutorialLayer();
                }
            });
        }
    }

    @Background
    public void setIslandTutorialCompleted() {
        // The request body is the nested map {"option": {"tutorial_island_completed": "true"}}.
        HashMap<String, String> option = new HashMap<>();
        option.put("tutorial_island_completed", String.valueOf(true));
        HashMap<String, HashMap<String, String>> options = new HashMap<>();
        options.put("option", option);
        webServerService.setOption(options, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO options, Response response) {
                // The tutorial manager is told it is done only when settings mark the tutorial
                // flow as ended and the profile, expression and island tutorials as completed. A
                // failed request is ignored.
                if (application.getSettings().isTutorialFlowEnd() && application.getSettings().IsProfileTutorialCompleted() && application.getSettings().IsExpressionTutorialCompleted()
                        && application.getSettings().IsIslandTutorialCompleted()) {
                    tutorialManager.done();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void show() {
        AnimatorSet animation = new AnimatorSet();
        // Slides root from minus its own height down to 0 with an overshoot while the pager
        // shrinks from 1.4 to normal scale, all over 500 ms.
        ObjectAnimator popUpAnimation = ObjectAnimator.ofFloat(root, "y", -root.getHeight(), 0).setDuration(500);
        popUpAnimation.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(dailyLessonViewPager, "scaleX", 1.4f, 1).setDuration(500);
        scaleXAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(dailyLessonViewPager, "scaleY", 1.4f, 1).setDuration(500);
        scaleYAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.playTogether(popUpAnimation, scaleXAnimation, scaleYAnimation);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dailyLessonViewPager.setScaleX(1.4f);
                dailyLessonViewPager.setScaleY(1.4f);
                // While the island tutorial is pending, the tutorial layer is made clickable as
                // the panel starts moving, and the tutorial itself is added in onAnimationEnd.
                if (!application.getSettings().IsIslandTutorialCompleted()) {
                    ((XActivity) getActivity()).getTutorialLayer();
                    ((XActivity) getActivity()).setTutorialClickable(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!application.getSettings().IsIslandTutorialCompleted()) {
                    tutorial();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
        // These are set right away, before the animation finishes.
        isVisible = true;
        trackOpen();
        tapEnabled = true;
    }

    @Background
    void trackOpen() {
        userActionManager.sendUserAction(UserActionType.USER_ACTION_DAILY_LESSON_OPEN, 1);
    }

    public void hide() {
        AnimatorSet animation = new AnimatorSet();
        // Reverses show: root moves up by its own height and the pager grows to 1.4, with every
        // part using an overshoot.
        ObjectAnimator popUpAnimation = ObjectAnimator.ofFloat(root, "y", 0, -root.getHeight()).setDuration(500);
        popUpAnimation.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(dailyLessonViewPager, "scaleX", 1, 1.4f).setDuration(500);
        scaleXAnimation.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(dailyLessonViewPager, "scaleY", 1, 1.4f).setDuration(500);
        scaleYAnimation.setInterpolator(new OvershootInterpolator());
        animation.playTogether(popUpAnimation, scaleXAnimation, scaleYAnimation);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
        // The panel counts as hidden as soon as the animation starts.
        isVisible = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LibraryFragment.RESOLVE_DAILY_LESSON) {
            // Reads the last resolved lesson id and result from settings, then deletes the stored
            // result at once so the same result is not applied again.
            int lastResolvedLessonId = application.getSettings().getLastResolvedLessonId();
            int lastResolved = application.getSettings().getLastResolvedLessonResult();
            application.getSettings().deleteLastResolvedLessonResult();
            // The adapter is null when initOnUIThread skipped the setup. A new one is then filled
            // from the saved list and attached to the pager.
            if (dailyLessonPagerAdapter == null) {
                dailyLessonPagerAdapter = new DailyLessonPagerAdapter(getActivity()) {
                    @Override
                    public void addNewItems(int page) {
                        if (!isPendingRequest) {
                            getDailyLessons(page);
                            isPendingRequest = true;
                        }
                    }
                };
                dailyLessonPagerAdapter.setIsCenterized(centerized);
                dailyLessonPagerAdapter.clear();
                for (LessonDTO lessonDTO : list) {
                    dailyLessonPagerAdapter.addItem(lessonDTO);
                }
                dailyLessonPagerAdapter.notifyDataSetChanged();
                dailyLessonViewPager.setAdapter(dailyLessonPagerAdapter);
            }
            // A zero id or a zero result skips the update. Each item with a matching id gets the
            // new best result, and the current page's view, when found, has its coins rebound from
            // that item.
            if (lastResolvedLessonId != 0 && lastResolved != 0) {
                for (int i = 0; i < dailyLessonPagerAdapter.getCount(); i++) {
                    if (dailyLessonPagerAdapter.getItem(i).getId() == lastResolvedLessonId) {
                        dailyLessonPagerAdapter.getItem(i).setBestResult(lastResolved);
                        dailyLessonPagerAdapter.notifyDataSetChanged();
                        DailyLessonListItemView currentView = (DailyLessonListItemView) dailyLessonViewPager.findViewWithTag("position" + dailyLessonViewPager.getCurrentItem());
                        if (currentView != null) {
                            currentView.rebindCoins(dailyLessonPagerAdapter.getItem(i));
                        }
                    }
                }
            }
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isVisibleNow() {
        return isVisible;
    }

    /**
     * Shows at once when initialized. Otherwise it leaves a flag that initOnUIThread acts on when
     * its setup finishes.
     */
    public void showAfterInit() {
        if (isInitialized) {
            show();
        } else {
            showAfterInit = true;
        }
    }

    /**
     * Turns taps back on after onSingleTapUp has turned them off.
     */
    public void setTapEnabled() {
        tapEnabled = true;
    }
}

/*
 * A bottom game HUD bar that shows navigation buttons and a slide-up menu of lesson shortcuts.
 * bind stores the HUD model and controller, then either builds the menu items (initMenuItems →
 * initHud) or hides the whole bar. menuClick(boolean) toggles the menu through open/close, which
 * animate the items in hudMenuItemViews using the offsets from getTranslationOffset. The click
 * handlers share the buttonClicked latch, which resume() clears, and the isEnabled gate, which
 * enable/disable set. The view listens on ServiceBus only while attached, and a locale change
 * rebuilds the item labels after a delay.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.FragmentActivityDEV;
import com.application.xeropan.FragmentActivityDEV_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.presentation.HideBubbleController;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_bottom_hud)
public class BottomHudView extends RelativeLayout{

    /**
     * Island id and menu flag come from here; null until bind or a caller sets it, and several
     * methods do nothing while it is null.
     */
    protected HudVM hudVM;

    protected GameController controller;

    /**
     * Told when an open or close animation finishes, after the items have been snapped to their
     * end state.
     */
    GameHudFragment.StateChangeListener stateChangeListener;

    @App
    CodeYardApplication app;

    @Bean
    AnalyticsManager analyticsManager;

    @ViewById
    RelativeLayout baseHudRoot;

    @ViewById
    AppCompatTextView profileText;

    @ViewById
    AppCompatTextView practiceText;

    @ViewById
    AppCompatTextView dailyLessonText;

    @ViewById
    AppCompatTextView mapText;

    @ViewById
    AppCompatTextView shopText;

    @ViewById
    AppCompatTextView settingsText;

    @ViewById
    AppCompatTextView wordBuilderText;

    @ViewById
    AppCompatTextView grammarText;


    @ViewById
    ImageView freeIcon;

    @ViewById
    TextView discountIndicator;

    @ViewById
    PercentRelativeLayout lessonButton;

    /**
     * Animated menu items in display order; each item's index sets its hidden offset. Null before
     * initHud and after clear(), which makes open and close skip their item animations.
     */
    private List<PercentRelativeLayout> hudMenuItemViews;
    /**
     * True while an open or close animation is in progress; menuClick(boolean) ignores input while
     * it is set.
     */
    private boolean hudMenuAnimRun = false;
    /**
     * Base duration in ms for the menu animations and the delay before a locale change rebuilds
     * labels.
     */
    public static int ANIM_TIME = 420;
    /**
     * One-shot latch shared by the navigation buttons, so only the first tap counts until resume()
     * resets it.
     */
    private boolean buttonClicked = false;
    private boolean isEnabled = true;
    /**
     * Whether the menu is shown; flipped by menuClick(boolean) only after open or close has
     * started.
     */
    private boolean isOpened = false;

    public BottomHudView(Context context) {
        super(context);
    }

    public BottomHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomHudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomHudView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Resets labels and rebuilds the item list from scratch, so it can run again after a locale
     * change.
     */
    @UiThread
    protected void initHud() {
        practiceText.setText(R.string.gameHudItem_PRACTICE);
        dailyLessonText.setText(R.string.dailyLessonTitle);
        wordBuilderText.setText(R.string.gameHudItem_EXPRESSION_LEARNER);
        grammarText.setText(R.string.gameHudItem_GRAMMAR);
        shopText.setText(R.string.gameHudItem_SHOP);
        profileText.setText(R.string.gameHudItem_PROFILE);
        mapText.setText(R.string.gameHudItem_MAP);
        settingsText.setText(R.string.gameHudItem_SETTINGS);
        hudMenuItemViews = new ArrayList<>();
        hudMenuItemViews.add((PercentRelativeLayout) findViewById(R.id.expressionLearnerButton));
        hudMenuItemViews.add((PercentRelativeLayout) findViewById(R.id.dailyLessonButton));
        hudMenuItemViews.add((PercentRelativeLayout) findViewById(R.id.practiceButton));
        // Island id 0 hides the grammar item and leaves it out of the list, so the menu has three
        // items instead of four.
        if (hudVM.getIslandId() == 0) {
            findViewById(R.id.grammarButton).setVisibility(GONE);
        } else {
            findViewById(R.id.grammarButton).setVisibility(VISIBLE);
            hudMenuItemViews.add((PercentRelativeLayout) findViewById(R.id.grammarButton));
        }
        // Each item starts hidden, not clickable and pushed down by its offset, which is the state
        // open() animates from. The views are distinct, so indexOf gives the list position.
        for (PercentRelativeLayout view : hudMenuItemViews) {
            view.setAlpha(0);
            view.setClickable(false);
            view.setTranslationY(getTranslationOffset(hudMenuItemViews.indexOf(view)));
        }
        freeIcon.setVisibility(GONE);
        isOpened = false;
    }

    /**
     * Set once bind completes, so init() does not bind a second time.
     */
    private boolean finishBind = false;

    @UiThread
    public void bind(HudVM model, GameController gameController) {
        this.hudVM = model;
        this.controller = gameController;
        // A model without a menu hides the bar and drops the item list instead of building it.
        if(model.isHasMenu()){
            isOpened = false;
            initMenuItems();
            baseHudRoot.setVisibility(VISIBLE);
        }else{
            clear();
        }
        // The discount badge follows the stored user, whatever the menu flag is.
        discountIndicator.setVisibility(!app.getStoredUser().isHasDiscount() ? GONE : VISIBLE);
        finishBind = true;
    }

    /**
     * Runs after view injection; if a model was assigned before the views existed but bind never
     * finished, replays bind with the stored model and controller.
     */
    @AfterViews
    public void init(){
        if(!finishBind && hudVM != null){
            bind(hudVM, controller);
        }
    }

    public void initMenuItems() {
        if(hudVM != null) {
            initHud();
        }
    }

    /**
     * The main action button opens the library screen with the current model, then pulses the
     * lesson button; the pulse listener does nothing.
     */
    @Click(R.id.hudActionButton)
    public void menuClick() {
        if(isEnabled) {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_OPEN);
            if (hideBubbleController != null) hideBubbleController.hideMotivationalBubble();
            FragmentActivityDEV_.intent(getContext()).fragmentType(FragmentActivityDEV.FragmentType.LIBRARY).hudVM(hudVM).start();
            pulsePlayButton(lessonButton, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Toggles the menu, or with justCloseMenu only closes it when it is open. Taps during an
     * animation or before a model exists are ignored, so a toggle never starts over a running one.
     */
    public void menuClick(boolean justCloseMenu) {
        if(isAnimationRunning() || hudVM == null) return;
        if(isOpened) {
            close();
            isOpened = !isOpened;
        } else {
            if(justCloseMenu) return;
            open();
            isOpened = !isOpened;
        }


    }

    @UiThread
    public void open() {
        AnimationHelper.alphaFadeInAnimation(freeIcon, 100);
        // The flag is raised before the null check, so a missing list must lower it again before
        // returning.
        hudMenuAnimRun = true;
        if (hudMenuItemViews == null) {
            hudMenuAnimRun = false;
            return;
        }
        // Shortens the translation relative to the fade-in
        int gap = (int) ((double) ANIM_TIME / hudMenuItemViews.size() + 1);

        AnimatorSet representerSet = new AnimatorSet();
        for (PercentRelativeLayout view : hudMenuItemViews) {
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY", getTranslationOffset(hudMenuItemViews.indexOf(view)), 0);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            translationAnim.setInterpolator(new OvershootInterpolator());
            translationAnim.setDuration(ANIM_TIME - gap);
            alphaAnim.setDuration(ANIM_TIME);
            alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // Every item's pair is added with no ordering between items, so all items move at the
            // same time, and the overshoot makes them bounce past their rest position.
            representerSet.play(translationAnim).with(alphaAnim);
        }
        representerSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts each item back at its hidden start, visible and clickable, so items left
                // GONE by close() appear for the animation.
                for (PercentRelativeLayout view : hudMenuItemViews) {
                    view.setAlpha(0);
                    view.setClickable(true);
                    view.setTranslationY(getTranslationOffset(hudMenuItemViews.indexOf(view)));
                    view.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the final values in case the animation stopped early, and checks the
                // list again because clear() may have nulled it meanwhile.
                if (hudMenuItemViews != null) {
                    for (PercentRelativeLayout view : hudMenuItemViews) {
                        view.setAlpha(1);
                        view.setTranslationY(0);
                    }
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onOpen();
                }
                hudMenuAnimRun = false;
            }

            // A cancelled open starts a fresh open from the hidden state.
            @Override
            public void onAnimationCancel(Animator animation) {
                open();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        representerSet.start();

    }

    public void close() {
        // Unlike open, the fade-out of the free icon starts after the flag is raised; the
        // missing-list case still lowers the flag.
        hudMenuAnimRun = true;
        AnimationHelper.alphaFadeOutAnimation(freeIcon, 100);
        if (hudMenuItemViews == null) {
            hudMenuAnimRun = false;
            return;
        }
        int gap = (int) ((double) ANIM_TIME / hudMenuItemViews.size() + 1);
        AnimatorSet aSet = new AnimatorSet();
        for (final PercentRelativeLayout view : hudMenuItemViews) {
            int pos = hudMenuItemViews.indexOf(view);
            // Starts from each item's current translation and alpha, so closing is smooth even if
            // the items are not fully open.
            ObjectAnimator swipeOutAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), getTranslationOffset(pos));
            ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
            swipeOutAnim.setDuration(ANIM_TIME - gap);
            disappearAnim.setDuration(ANIM_TIME - gap);
            aSet.play(swipeOutAnim).with(disappearAnim);
        }
        aSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves each item at its hidden start position and GONE, ready for the next open.
                if (hudMenuItemViews != null) {
                    for (final PercentRelativeLayout view : hudMenuItemViews) {
                        view.setAlpha(0);
                        view.setTranslationY(getTranslationOffset(hudMenuItemViews.indexOf(view)));
                        view.setVisibility(GONE);
                    }
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onClose();
                }
                hudMenuAnimRun = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled close starts a new close from wherever the items stopped.
                close();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aSet.start();
    }

    /**
     * Hides the bar and drops the menu items; isOpened is not changed here.
     */
    public void clear() {
        hudMenuItemViews = null;
        baseHudRoot.setVisibility(GONE);
    }

    /**
     * Pixel distance below the rest position for an item: height × position + height/2 + icon/2 +
     * 2 × gap_mini_half, with the inner sum cut to an int before the sign flips. Example with
     * height 48, icon 40, gap 2 at position 2: 96 + 24 + 20 + 4 = 144 px down.
     */
    public int getTranslationOffset(int position) {
        return -(int) (-(getResources().getDimension(R.dimen.hud_menu_item_height) * position) - getResources().getDimension(R.dimen.hud_menu_item_height) / 2 - getResources().getDimension(R.dimen.icon_x_medium) / 2 - getResources().getDimension(R.dimen.gap_mini_half) * 2);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setStateChangeListener(GameHudFragment.StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Reports no animation while there is no model, whatever the flag holds.
     */
    public boolean isAnimationRunning() {
        return hudVM != null ? hudMenuAnimRun : false;
    }


    /**
     * This handler and the shop, map and settings handlers check the latch and the gate, log the
     * event, navigate, and only then set the latch.
     */
    @Click(R.id.profileButton)
    public void startProfile() {
        if (!buttonClicked && isEnabled) {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_PROFILE);
            FragmentActivityDEV_.intent(getContext()).fragmentType(FragmentActivityDEV.FragmentType.PROFILE).start();
            buttonClicked = true;
        }
    }

    @Click(R.id.shopButton)
    public void startShop() {
        if (!buttonClicked && isEnabled) {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_SHOP);
            ShopActivity_.intent(getContext()).start();
            buttonClicked = true;
        }
    }

    @Click(R.id.mapButton)
    void startMap() {
        if (!buttonClicked && isEnabled) {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_MAP);
            // The map is shown by the game controller instead of a new activity, so controller
            // must be bound first.
            controller.showMap();
            buttonClicked = true;
        }
    }

    @Click(R.id.settingsButton)
    public void startSettings() {
        if (!buttonClicked && isEnabled) {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_SETTINGS);
            SettingsActivity_.intent(getContext()).start();
            buttonClicked = true;
        }
    }

    /**
     * The latch is set before the pulse; the pulse's listener does nothing, so this tap only logs
     * the event and plays the animation.
     */
    @Click(R.id.dailyLessonButton)
    void startDailyLesson(View iconView) {
        if (!buttonClicked && isEnabled) {
            buttonClicked = true;
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_DAILY_LESSONS);
            pulsePlayButton(iconView, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Click(R.id.practiceButton)
    void startPractice(View iconView) {
        if (!buttonClicked && isEnabled) {
            // As with daily lesson, the latch is set before the pulse starts.
            buttonClicked = true;
            pulsePlayButton(iconView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_PRACTICE);
                    // The island id from the model picks which exercises open.
                    ContentActivity_.intent(getContext()).title(getResources().getString(R.string.gameHudItem_PRACTICE)).lessonType(LessonType.EXERCISE).id(hudVM.getIslandId()).start();
                }
            });
        }
    }

    @Click(R.id.expressionLearnerButton)
    void startExpressionLearner(View iconView) {
        if (!buttonClicked && isEnabled) {
            buttonClicked = true;
            pulsePlayButton(iconView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_EXPRESSION_LEARNER);
                    ExpressionLearnerActivity_.intent(getContext()).start();
                }
            });
        }
    }

    @Click(R.id.grammarButton)
    void startGrammar(View iconView) {
        if (!buttonClicked && isEnabled) {
            buttonClicked = true;
            pulsePlayButton(iconView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MENU_GRAMMAR);
                    // The island id is passed as the grammar level; the item only exists when that
                    // id is nonzero.
                    GrammarActivity_.intent(getContext()).level(hudVM.getIslandId()).start();
                }
            });
        }
    }

    /**
     * Shrinks the view to 90% in 150 ms, then grows it back in another 150 ms. The callback fires
     * when the shrink ends, about 150 ms in, while the grow-back still plays. When system
     * animations are off it runs at once with no animation.
     */
    void pulsePlayButton(final View animView, final OnClickListener clickListener) {
        Log.d("MENU", "Button Anim");
        if (UiUtils.isAnimationEnabled(getContext())) {
            final AnimatorSet anim = new AnimatorSet();
            ObjectAnimator osx = ObjectAnimator.ofFloat(animView, "scaleX", 1f, 0.9f);
            ObjectAnimator osy = ObjectAnimator.ofFloat(animView, "scaleY", 1f, 0.9f);
            ObjectAnimator oX = ObjectAnimator.ofFloat(animView, "scaleX", 0.9f, 1);
            ObjectAnimator oY = ObjectAnimator.ofFloat(animView, "scaleY", 0.9f, 1);
            osx.setDuration(150);
            osy.setDuration(150);
            oX.setDuration(150);
            oY.setDuration(150);
            // An interpolator set on the AnimatorSet applies to each child animator.
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.play(osx).with(osy);
            anim.play(oX).with(oY).after(osx);
            osx.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clickListener.onClick(animView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        } else {
            clickListener.onClick(animView);
        }
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent localeChangeEvent) {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                initMenuItems();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, ANIM_TIME);
    }

    /**
     * Optional; when set, menuClick() hides the motivational bubble before leaving the screen.
     */
    protected HideBubbleController hideBubbleController;

    public void setHideBubbleController(HideBubbleController hideBubbleController) {
        this.hideBubbleController = hideBubbleController;
    }


    /**
     * Plays the pulse animation resource on the lesson button; unlike pulsePlayButton it has no
     * callback.
     */
    public void lessonButtonPulseAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pencil_pulse);
        lessonButton.startAnimation(animation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and unregisters on detach, so locale events reach the view only
        // while it is in a window.
        ServiceBus.register(this);
    }

    /**
     * Clears the navigation latch so the buttons respond again, for example after the user comes
     * back from a screen one of them opened.
     */
    public void resume(){
        buttonClicked = false;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    /**
     * Turns the click handlers back on; the menu toggle is not affected.
     */
    public void enable(){
        isEnabled = true;
    }

    public void disable(){
        isEnabled = false;
    }



}

/*
 * Runs a bottom navigation bar with four tabs (learning, library, profile, shop). It animates the
 * selected tab and routes taps to a GameController. setup() collects each tab's views into lists
 * indexed by ViewItem ordinal, and every later lookup depends on that indexing. bind() waits for
 * the first layout so scale pivots can use measured sizes, then draws the current selection. Taps
 * made before enable() are not lost: the first one that differs from the current tab is
 * remembered, shown with a spinner, and replayed by enable().
 */
package com.application.xeropan.ux.hud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.HideBubbleController;
import com.application.xeropan.utils.NotificationSettingsPopUpManager;
import com.application.xeropan.utils.RunTask;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.ux_view_bottom_bar)
public class BottomBarView extends RelativeLayout {

    protected static final float SCALE_MIN                            = 0;
    protected static final float SCALE_DEFAULT                        = 1;
    /**
     * Used with Animator.setDuration, so each scale and color animation lasts 200 ms.
     */
    protected static final int ANIM_TIME                             = 200;
    protected static final int CLICK_DELEGATION_DELAY_TIME           = 100;
    protected static final String MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";
    protected static final String REGULAR_FONT_PATH = "fonts/RobotoRegular.ttf";
    /**
     * Selected text grows to 1.2 times its size, and a selected icon to 1.3 times; unselected tabs
     * stay at SCALE_DEFAULT.
     */
    protected static final float TEXT_SCALE = 1.2f;
    protected static final float ICON_SCALE = 1.3f;
    /**
     * LEVEL_CHOOSER is the only value with no entry in menuItems. Code paths that index menuItems
     * skip it or are never given it.
     */
    public enum MenuItem {LEARNING, LIBRARY, PROFILE, SHOP, LEVEL_CHOOSER}
    /**
     * Ordinals double as list indices into each tab's view list. Reordering these constants
     * changes which view every lookup returns.
     */
    protected enum ViewItem {BUTTON, BACKGROUND, ICON, TEXT, LOADING}

    @App
    CodeYardApplication app;

    @ViewById
    RelativeLayout baseHudRoot;
    @ViewById
    PercentRelativeLayout bottomContainer;

    @ViewById
    ImageView libraryIcon;

    @ViewById
    ImageView profileIcon;

    @ViewById
    ImageView librarySelection;

    @ViewById
    ImageView profileSelection;

    @ViewById
    TextView libraryText;

    @ViewById
    TextView profileText;

    @ViewById
    TextView discountIndicator;

    NotificationSettingsPopUpManager notificationSettingsPopUpManager;

    protected HudVM hudVM;
    protected GameController controller;
    protected GameHudFragment.StateChangeListener stateChangeListener;
    protected HideBubbleController hideBubbleController;

    ArrayList<View> learningViewItems = new ArrayList<>();
    ArrayList<View> libraryViewItems = new ArrayList<>();
    ArrayList<View> profileViewItems = new ArrayList<>();
    ArrayList<View> shopViewItems = new ArrayList<>();
    /**
     * Filled in setup() with exactly the four tab lists; menuItems.get(LEVEL_CHOOSER) returns
     * null.
     */
    HashMap<MenuItem, ArrayList<View>> menuItems = new HashMap<>();

    /**
     * Also read by bind's layout listener, so a value set through setSelectedItem before bind is
     * what gets drawn first.
     */
    MenuItem selectedItem = MenuItem.LEARNING;

    private boolean buttonClicked = false;
    /**
     * Starts false, so every tap before enable() goes to handleDisabledClick instead of
     * navigating.
     */
    private boolean isEnabled = false;

    /**
     * Holds at most one pending tab. While it is non-null, later disabled taps are ignored until
     * enable() replays it and clears it.
     */
    protected MenuItem deferredSelection = null;

    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void setup() {
        // add(index, view) on an empty list only works because indices 0..4 are added in ascending
        // order. Any other order would throw IndexOutOfBoundsException.
        learningViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.learningButton));
        learningViewItems.add(ViewItem.BACKGROUND.ordinal(), findViewById(R.id.learningSelection));
        learningViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.learningIcon));
        learningViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.learningText));
        learningViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.learningLoading));

        libraryViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.libraryButton));
        libraryViewItems.add(ViewItem.BACKGROUND.ordinal(), findViewById(R.id.librarySelection));
        libraryViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.libraryIcon));
        libraryViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.libraryText));
        libraryViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.libraryLoading));

        profileViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.profileButton));
        profileViewItems.add(ViewItem.BACKGROUND.ordinal(), findViewById(R.id.profileSelection));
        profileViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.profileIcon));
        profileViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.profileText));
        profileViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.profileLoading));

        shopViewItems.add(ViewItem.BUTTON.ordinal(), findViewById(R.id.shopButton));
        shopViewItems.add(ViewItem.BACKGROUND.ordinal(), findViewById(R.id.shopSelection));
        // For the shop tab, the ICON slot holds a container view rather than an ImageView, so code
        // treats ICON entries as plain Views.
        shopViewItems.add(ViewItem.ICON.ordinal(), findViewById(R.id.shopIconContainer));
        shopViewItems.add(ViewItem.TEXT.ordinal(), findViewById(R.id.shopText));
        shopViewItems.add(ViewItem.LOADING.ordinal(), findViewById(R.id.shopLoading));

        menuItems.put(MenuItem.LEARNING, learningViewItems);
        menuItems.put(MenuItem.LIBRARY, libraryViewItems);
        menuItems.put(MenuItem.PROFILE, profileViewItems);
        menuItems.put(MenuItem.SHOP, shopViewItems);

        discountIndicator.setVisibility(app.getStoredUser().isHasDiscount() ? View.VISIBLE : View.GONE);
    }

    @UiThread
    public void bind(HudVM hudVM, GameController controller) {
        this.hudVM = hudVM;
        this.controller = controller;

        // Scale pivots come from measured sizes, which are zero before layout. The selection is
        // therefore drawn only after the learning icon's first global layout.
        ViewTreeObserver viewTreeObserver = learningViewItems.get(ViewItem.ICON.ordinal()).getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the initial selection is drawn once
                    // and not on every later layout pass.
                    XActivity.removeOnGlobalLayoutListener(learningViewItems.get(ViewItem.ICON.ordinal()), this);
                    // Passing null as the previous item takes the single-view branch of
                    // selectMenuItem. Only the current tab grows in; nothing shrinks.
                    selectMenuItem(null, selectedItem);
                }
            });
        }

        discountIndicator.setVisibility(app.getStoredUser().isHasDiscount() ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the pivot at the bottom-center of each view, so scaling grows upward from the bar's
     * baseline. The width is halved with integer division, for example 75 px gives pivot 37.
     */
    private void setupPivotPoint(View... views) {
        for (View v : views) {
            v.setPivotY(v.getMeasuredHeight());
            v.setPivotX(v.getMeasuredWidth() / 2);
        }
    }

    /**
     * Navigates to the map and marks LEVEL_CHOOSER as selected without any animation.
     * selectMenuItem does nothing for that value, and later taps treat it as "no tab was
     * highlighted".
     */
    @UiThread
    public void levelChooserClick(){
        if (controller != null) {
            controller.showMap();
        }
        selectedItem = MenuItem.LEVEL_CHOOSER;
    }

    @Click(R.id.profileButton)
    public void profileClick() {
        if (isEnabled) {
            // delegateClick must run before selectMenuItem. It compares against the old
            // selectedItem, and once selectMenuItem has updated the field, the tap would look like
            // a repeat and navigation would be skipped.
            delegateClick(MenuItem.PROFILE, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showProfile();
                    }
                }
            });

            selectMenuItem(selectedItem, MenuItem.PROFILE);
        } else {
            handleDisabledClick(MenuItem.PROFILE);
        }
    }

    @Click(R.id.libraryButton)
    public void libraryClick() {
        if (isEnabled) {
            delegateClick(MenuItem.LIBRARY, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showLibrary();
                    }
                }
            });

            selectMenuItem(selectedItem, MenuItem.LIBRARY);
        } else {
            handleDisabledClick(MenuItem.LIBRARY);
        }
    }

    @Click(R.id.shopButton)
    public void shopClick() {
        if (isEnabled) {
            delegateClick(MenuItem.SHOP, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showShop();
                    }
                }
            });

            selectMenuItem(selectedItem, MenuItem.SHOP);
        } else {
            handleDisabledClick(MenuItem.SHOP);
        }
    }

    @Click(R.id.learningButton)
    public void learningClick() {
        if (isEnabled) {
            delegateClick(MenuItem.LEARNING, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (controller != null) {
                        controller.showIsland();
                    }
                }
            });

            selectMenuItem(selectedItem, MenuItem.LEARNING);
        } else {
            handleDisabledClick(MenuItem.LEARNING);
        }
    }

    /**
     * The hosting Context must be a GameActivity; any other host makes this cast throw
     * ClassCastException. initViewPager() is called on every disabled tap, even when nothing new
     * is deferred.
     */
    void handleDisabledClick(MenuItem newSelectedItem) {
        ((GameActivity) getContext()).initViewPager();
        // A tap on the already selected tab is never deferred. Only the first differing tap is
        // kept, for example LIBRARY then SHOP keeps LIBRARY.
        if (deferredSelection == null && !newSelectedItem.equals(selectedItem)) {
            deferredSelection = newSelectedItem;
            showLoadingOnMenuItem(newSelectedItem);
        }
    }

    /**
     * Only the four keys of menuItems are valid here. The 0.4 icon alpha stays until
     * hideLoadingOnMenuItem or the inactive-tab reset in selectMenuItem restores it to 1.
     */
    void showLoadingOnMenuItem(MenuItem menuItem) {
        menuItems.get(menuItem).get(ViewItem.LOADING.ordinal()).setVisibility(View.VISIBLE);
        menuItems.get(menuItem).get(ViewItem.ICON.ordinal()).setAlpha(0.4f);
    }

    /**
     * Annotated to run on the UI thread because delegateClick calls it from its RunTask timer
     * callback.
     */
    @UiThread
    void hideLoadingOnMenuItem(MenuItem menuItem) {
        menuItems.get(menuItem).get(ViewItem.LOADING.ordinal()).setVisibility(View.GONE);
        menuItems.get(menuItem).get(ViewItem.ICON.ordinal()).setAlpha(1.f);
    }

    @LongClick(R.id.learningButton)
    void startNotificationSettingsFlow() {
        notificationSettingsPopUpManager = new NotificationSettingsPopUpManager(getContext());
        notificationSettingsPopUpManager.startNotificationFlow();
    }

    /**
     * The analytics event, such as "MENU_SHOP", is logged even for a repeat tap. Only the
     * navigation is skipped when item equals the current selection.
     */
    void delegateClick(final MenuItem item, final RunTask.TimerCallback callback) {
        AnalyticsManager_.getInstance_(getContext()).logCustomEvent("MENU_" + item.name());
        if (item.equals(selectedItem)) {
            return;
        }

        // Navigation waits CLICK_DELEGATION_DELAY_TIME while selectMenuItem's animation, started
        // right after this call, begins. The spinner on this tab is hidden only when that callback
        // runs.
        RunTask.startTask(CLICK_DELEGATION_DELAY_TIME, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                delegateCallback(callback);
                hideLoadingOnMenuItem(item);
            }
        });
    }

    @LongClick(R.id.libraryButton)
    void startConfettiActivity() {

    }

    @UiThread
    void delegateCallback(RunTask.TimerCallback callback) {
        callback.complete();
    }

    /**
     * The parameter shadows the field. When it is null, the field falls back to LEARNING, but the
     * null local skips every animation, and all four tabs are then reset to default.
     */
    private void selectMenuItem(MenuItem previouslySelected, MenuItem selectedItem) {
        if (selectedItem == null) {
            this.selectedItem = MenuItem.LEARNING;
        }

        // LEVEL_CHOOSER is ignored entirely here. Tabs keep their current look, and
        // levelChooserClick alone records it.
        if (!MenuItem.LEVEL_CHOOSER.equals(selectedItem)) {
            if (selectedItem != null && !selectedItem.equals(previouslySelected)) {
                this.selectedItem = selectedItem;
                // The two-view branch runs when a real tab was highlighted before. The else branch
                // covers a null or LEVEL_CHOOSER predecessor, where only the new tab animates in.
                if (previouslySelected != null && !previouslySelected.equals(MenuItem.LEVEL_CHOOSER)) {
                    // Argument order is previous tab first, new tab second. The previous
                    // background shrinks 1→0 while the new one grows 0→1, and the same pattern
                    // holds for icon (1.3↔1) and text (1.2↔1).
                    chooseMenuAnim(menuItems.get(previouslySelected).get(ViewItem.BACKGROUND.ordinal()), menuItems.get(selectedItem).get(ViewItem.BACKGROUND.ordinal()), 1f, 0f);
                    chooseMenuAnim(menuItems.get(previouslySelected).get(ViewItem.ICON.ordinal()), menuItems.get(selectedItem).get(ViewItem.ICON.ordinal()), ICON_SCALE, 1f);
                    chooseMenuAnim(menuItems.get(previouslySelected).get(ViewItem.TEXT.ordinal()), menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), TEXT_SCALE, 1f);
                    // The old tab fades from white to whiteTransparent rather than to the inactive
                    // color; its font is swapped back to regular below.
                    animateText((TextView) menuItems.get(previouslySelected).get(ViewItem.TEXT.ordinal()), getResources().getColor(R.color.white), getResources().getColor(R.color.whiteTransparent));
                    animateText((TextView) menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), getResources().getColor(R.color.ux_bottom_bar_view_text_inactive), getResources().getColor(R.color.white));
                    CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(previouslySelected).get(ViewItem.TEXT.ordinal()), REGULAR_FONT_PATH);
                    CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), MEDIUM_FONT_PATH);
                } else {
                    // With a single view, the arguments run target-first: the background animates
                    // 0→1, the icon 1→1.3, and the text 1→1.2.
                    chooseMenuAnim(menuItems.get(selectedItem).get(ViewItem.BACKGROUND.ordinal()), 1f,0f);
                    chooseMenuAnim(menuItems.get(selectedItem).get(ViewItem.ICON.ordinal()), ICON_SCALE, 1f);
                    chooseMenuAnim(menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), TEXT_SCALE, 1f);
                    animateText((TextView) menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), getResources().getColor(R.color.ux_bottom_bar_view_text_inactive), getResources().getColor(R.color.white));
                    CalligraphyUtils.applyFontToTextView(getContext(), (TextView) menuItems.get(selectedItem).get(ViewItem.TEXT.ordinal()), MEDIUM_FONT_PATH);
                }
            }


            // Every tab except LEVEL_CHOOSER, the previous tab and the new tab is snapped to its
            // default look without animation. With both arguments null, all four tabs are reset.
            ArrayList<MenuItem> inactiveMenuItems = new ArrayList<>(Arrays.asList(MenuItem.values()));
            inactiveMenuItems.remove(MenuItem.LEVEL_CHOOSER);
            if (previouslySelected != null) inactiveMenuItems.remove(previouslySelected);
            if (selectedItem != null) inactiveMenuItems.remove(selectedItem);
            for (MenuItem menuItem : inactiveMenuItems) {
                // Clearing the spinner and alpha here also cancels the loading state of a deferred
                // tab that was not chosen in the end.
                menuItems.get(menuItem).get(ViewItem.LOADING.ordinal()).setVisibility(View.GONE);
                menuItems.get(menuItem).get(ViewItem.ICON.ordinal()).setAlpha(1.f);
                toDefault(menuItems.get(menuItem).get(ViewItem.BACKGROUND.ordinal()), menuItems.get(menuItem).get(ViewItem.ICON.ordinal()), (TextView) menuItems.get(menuItem).get(ViewItem.TEXT.ordinal()));
            }

            // The discount badge swaps drawables only when the shop is entered or left; switches
            // between other tabs leave it alone.
            if(selectedItem == MenuItem.SHOP || previouslySelected == MenuItem.SHOP) {
                bindDiscountIcon(selectedItem == MenuItem.SHOP);
            }
        }
    }

    /**
     * Sets the unselected look instantly: a zero-scale (invisible) background, unit-scale icon and
     * text, the inactive color and the regular font.
     */
    void toDefault(View background, View icon, TextView text) {
        background.setScaleX(SCALE_MIN);
        background.setScaleY(SCALE_MIN);

        icon.setScaleX(SCALE_DEFAULT);
        icon.setScaleY(SCALE_DEFAULT);

        text.setScaleX(SCALE_DEFAULT);
        text.setScaleY(SCALE_DEFAULT);
        text.setTextColor(getResources().getColor(R.color.ux_bottom_bar_view_text_inactive));
        CalligraphyUtils.applyFontToTextView(getContext(), text, REGULAR_FONT_PATH);
    }

    /**
     * The first view animates scaleFrom→scaleTo and the second view scaleTo→scaleFrom, together
     * over ANIM_TIME. If the second view already sits at scaleFrom, nothing runs, so repeated
     * selection does not replay the animation.
     */
    void chooseMenuAnim(final View newMenu, final View prevMenu, float scaleFrom, float scaleTo) {
        // Nothing to animate when the target is already at the selected scale
        if (prevMenu.getScaleX() == scaleFrom) {
            return;
        }

        // Pivots are set on every call because view sizes may have changed since the last layout.
        setupPivotPoint(newMenu, prevMenu);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator newMenuScaleXAnimator = ObjectAnimator.ofFloat(newMenu, "scaleX", scaleFrom, scaleTo);
        newMenuScaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        newMenuScaleXAnimator.setDuration(ANIM_TIME);

        ObjectAnimator newMenuScaleYAnimator = ObjectAnimator.ofFloat(newMenu, "scaleY", scaleFrom, scaleTo);
        newMenuScaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        newMenuScaleYAnimator.setDuration(ANIM_TIME);

        ObjectAnimator prevMenuScaleXAnimator = ObjectAnimator.ofFloat(prevMenu, "scaleX", scaleTo, scaleFrom);
        prevMenuScaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        prevMenuScaleXAnimator.setDuration(ANIM_TIME);

        ObjectAnimator prevMenuScaleYAnimator = ObjectAnimator.ofFloat(prevMenu, "scaleY", scaleTo, scaleFrom);
        prevMenuScaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        prevMenuScaleYAnimator.setDuration(ANIM_TIME);

        animatorSet.playTogether(newMenuScaleXAnimator, newMenuScaleYAnimator, prevMenuScaleXAnimator, prevMenuScaleYAnimator);

        animatorSet.start();
    }

    /**
     * Animates one view from scaleTo back to scaleFrom, so scaleFrom is the end value. The call
     * returns early when the view is already there.
     */
    void chooseMenuAnim(final View viewToAnimate, float scaleFrom, float scaleTo) {
        // Nothing to animate when the view is already at the selected scale
        if (viewToAnimate.getScaleX() == scaleFrom) {
            return;
        }

        setupPivotPoint(viewToAnimate);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator i = ObjectAnimator.ofFloat(viewToAnimate, "scaleX", scaleTo, scaleFrom);
        i.setInterpolator(new AccelerateDecelerateInterpolator());
        i.setDuration(ANIM_TIME);

        ObjectAnimator j = ObjectAnimator.ofFloat(viewToAnimate, "scaleY", scaleTo, scaleFrom);
        j.setInterpolator(new AccelerateDecelerateInterpolator());
        j.setDuration(ANIM_TIME);

        animatorSet.playTogether(i, j);

        animatorSet.start();
    }

    /**
     * Returns early when the default text color already equals the target. Otherwise it jumps to
     * fromTextColor first, so the ARGB animation always starts from that color and not from
     * whatever color was shown before.
     */
    void animateText(TextView textView, int fromTextColor, int toTextColor) {
        if (textView.getTextColors().getDefaultColor() == toTextColor) {
            return;
        }

        textView.setTextColor(fromTextColor);

        // getCurrentTextColor() here returns fromTextColor because of the setTextColor call just
        // above.
        ObjectAnimator textColorAnim = ObjectAnimator.ofObject(textView, "textColor", new ArgbEvaluator(), textView.getCurrentTextColor(), toTextColor);
        textColorAnim.setDuration(ANIM_TIME);
        textColorAnim.addListener(new Animator.AnimatorListener() {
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
        textColorAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the bus only
        // delivers events such as LocaleChangeEvent while the view is attached.
        ServiceBus.register(this);
    }

    public void resume() {
        this.buttonClicked = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one. The drawable changes 100 ms later, to the selected variant when isShopOpened is true.
     */
    public void bindDiscountIcon(final boolean isShopOpened) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                discountIndicator.setBackground(getResources().getDrawable(isShopOpened ? R.drawable.discount_indicator_new_selected : R.drawable.discount_indicator_new));
            }
        }, 100);
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent localeChangeEvent) {

    }

    public void setStateChangeListener(GameHudFragment.StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setHideBubbleController(HideBubbleController hideBubbleController) {
        this.hideBubbleController = hideBubbleController;
    }

    /**
     * Replays a deferred tap through its normal click handler. Because isEnabled is already true,
     * the tap takes the delegateClick path and navigates, then the deferral is cleared.
     */
    @UiThread
    public void enable() {
        isEnabled = true;

        if (deferredSelection != null) {
            switch (deferredSelection) {
                case LEARNING: {
                    learningClick();
                    break;
                }
                case LIBRARY: {
                    libraryClick();
                    break;
                }
                case PROFILE: {
                    profileClick();
                    break;
                }
                case SHOP: {
                    shopClick();
                    break;
                }
                case LEVEL_CHOOSER: {
                    levelChooserClick();
                    break;
                }
            }
            deferredSelection = null;
        }
    }

    /**
     * After this call, taps are recorded as deferred selections until enable() runs again.
     */
    public void disable() {
        isEnabled = false;
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Changes only the stored value, with no redraw. The new tab appears when bind's layout
     * listener or the next selection change reads the field.
     */
    public void setSelectedItem(MenuItem selectedItem) {
        this.selectedItem = selectedItem;
    }
}

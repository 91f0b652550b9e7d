/*
 * Runs a title bar fragment that shows either a text title or a scaled icon, plus a coin balance,
 * a back control and optional gear, share, friend and search controls. A host calls one of the
 * init overloads with its activity; setup() fills the title or icon once the views are bound. The
 * search overload attaches a text watcher that debounces keystrokes before calling the listener's
 * search. Empty text instead restores the multi-page layout, and searchClick, closeClicked and
 * backButton switch search mode and the keyboard. The coin field mirrors the displayed balance and
 * is refreshed from the stored user on resume unless hidden. The friend button flips between ADD
 * and REMOVE on each tap and tells its listener.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.ShopActivity;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.ShopFreeItemsActivity;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.interfaces.SearchInGrammarListener;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_titlebar)
public class TitleBar extends Fragment {

    /**
     * Milliseconds to wait after the last keystroke before the search callback runs.
     */
    private static final long SEARCH_KEYSTROKE_DELAY = 600L;

    @App
    CodeYardApplication app;

    @ViewById
    ImageView icon;
    @ViewById
    AutofitTextView title;
    @ViewById
    TextView versionNumber;
    @ViewById
    ImageView back;
    @ViewById
    LinearLayout iconWrapper;
    @ViewById
    RelativeLayout root;
    @ViewById
    TextView coinTextView;
    @ViewById
    View diamond;
    @ViewById
    LinearLayout toShopButton;
    @ViewById
    LinearLayout backLayer;
    @ViewById
    FrameLayout shadow;
    @ViewById
    RelativeLayout gearContainer;
    @ViewById
    ImageView searchIcon;
    @ViewById
    TextView shareButton;
    @ViewById
    EditText searchText;
    @ViewById
    ImageView closeIcon;
    @ViewById
    LinearLayout rightIconLayout;
    @ViewById
    Button friendButton;

    Activity activity;
    private String titleString;
    AlphaAnimation animation2;
    private int iconResId;
    /**
     * Local balance. It is overwritten by setCoin and setCoinWithoutAnimation, reduced by
     * purchase, and starts at 100 until the first update.
     */
    int coin = 100;
    /**
     * When true, pressing back also plays the shop_out_exit animation; setBackIcon with the
     * bezaras icon or the setter turns it on.
     */
    private boolean upAndDownTransition = false;
    /**
     * Gate checked by showShop before opening the shop.
     */
    private boolean enableTapOnCoin = true;

    private InputMethodManager inputMethodManager;
    /**
     * Remembers the last hideCoin/showCoin call so onResume does not re-show a balance that was
     * hidden.
     */
    private boolean coinHidden = false;
    /**
     * Stays null until showFriendButton sets it. The click handler and bindFriendButton read it,
     * so showFriendButton must run before any tap.
     */
    private FriendButtonState friendButtonState;
    private SearchInGrammarListener searchCallback;
    private Handler searchHandler;
    private String searchTerm;
    /**
     * True from searchClick until closeClicked; backButton reads it to decide between leaving and
     * closing search.
     */
    private boolean searchViewIsActive;

    /**
     * Stores the activity and text title. setup() runs right away only if the title view is
     * already bound; otherwise the values wait for a later setup() call.
     */
    public void init(Activity activity, String title) {
        if(gearContainer!=null)
            gearContainer.setVisibility(View.GONE);
        this.activity = activity;
        this.titleString = title;
        if (this.title != null) {
            setup();
        }
    }

    /**
     * titleString is not touched here, so setup() takes the icon branch only while no text title
     * has been set.
     */
    public void init(Activity activity, int iconResId) {
        if(gearContainer!=null)
            gearContainer.setVisibility(View.GONE);
        this.activity = activity;
        this.iconResId = iconResId;
        if (icon != null) {
            setup();
        }

    }

    /**
     * The gear branch uses gearContainer and toShopButton without null checks, so the views must
     * already be bound; with showGear false it falls back to the two-argument form.
     */
    public void init(Activity activity, String title, boolean showGear){
        if(showGear) {
            gearContainer.setVisibility(View.VISIBLE);
            toShopButton.setVisibility(View.GONE);
            this.activity = activity;
            this.titleString = title;
            if (this.title != null) {
                setup();
            }
        }
        else
            init(activity, title);
    }

    public void init(Activity activity, String title, boolean showGear, SearchInGrammarListener searchListener){
        // The listener is stored first because the watcher and the empty-text path call it
        // directly.
        searchCallback = searchListener;
        if(showGear) {
            gearContainer.setVisibility(View.VISIBLE);
            toShopButton.setVisibility(View.GONE);
            this.activity = activity;
            this.titleString = title;
            if (this.title != null) {
                setup();
            }
        }
        else
            init(activity, title);
        hideShadow();
        searchIcon.setVisibility(View.VISIBLE);
        searchHandler = new Handler();
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              handleOnTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only IME_ACTION_DONE is consumed. It hides the keyboard but leaves the typed text and
        // search mode in place.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeSearch();
                    handled = true;
                }
                return handled;
            }
        });

    }
    public void showShadow(){
        shadow.setVisibility(View.VISIBLE);
    }

    public void hideShadow(){
        shadow.setVisibility(View.GONE);
    }

    /**
     * Each change cancels everything queued on searchHandler, so typing c, ca, cat with gaps under
     * 600 ms gives a single search("cat") 600 ms after the last key. Empty text calls
     * showMultiPageLayout at once and hides the close icon.
     */
    private void handleOnTextChange(final CharSequence s) {
        searchHandler.removeCallbacksAndMessages(null);
        searchTerm = s.toString();
        if(s.length()==0) {
            searchCallback.showMultiPageLayout();
            closeIcon.setVisibility(View.GONE);
        }
        else {
            closeIcon.setVisibility(View.VISIBLE);
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the searchTerm field when it runs, which holds the latest text rather
                    // than the text that queued this runnable.
                    if (!searchTerm.isEmpty()) {
                        searchCallback.search(searchTerm);
                    }
                }
            }, SEARCH_KEYSTROKE_DELAY);
        }
    }

    /**
     * getActivity() must be non-null here, so this only works while the fragment is attached.
     */
    private void closeSearch() {
        searchText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager!=null) {
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(),0);
        }
    }

    public void setBackIcon(int resourceId){
        // Compared by resource id: only this drawable switches back to the up-and-down exit
        // animation.
        if(resourceId == R.drawable.bezaras) {
            upAndDownTransition = true;
        }
        back.setImageResource(resourceId);

    }

    /**
     * Shows the coin and the stored user's virtualCash when a user is stored; with no user it
     * shows 0 and leaves the coin's visibility unchanged.
     */
    public void updateCoin(boolean animated) {
        if(app.getStoredUser() != null) {
            showCoin();
            if(animated) {
                setCoin(app.getStoredUser().getVirtualCash());
            } else {
                setCoinWithoutAnimation(app.getStoredUser().getVirtualCash());
            }
        } else {
            if(animated) {
                setCoin(0);
            } else {
                setCoinWithoutAnimation(0);
            }
        }

    }

    @UiThread
    public void setup() {
        // getResources() needs an attached fragment, so nothing is drawn before that.
        if (isAdded()) {
            versionNumber.setVisibility(View.GONE);
            if (titleString != null) {
                title.setText(titleString.replace("\n", ""));
                iconWrapper.setVisibility(View.GONE);
            } else {
                // A transparent, empty title keeps the text view's place in the layout while the
                // icon wrapper is shown.
                title.setTextColor(getResources().getColor(R.color.transparent));
                title.setText("");
                iconWrapper.setVisibility(View.VISIBLE);
                Drawable drawable = null;
                try {
                    drawable = getResources().getDrawable(iconResId);
                } catch (Resources.NotFoundException e) {
                    // Falls back to otthon when iconResId is not a valid resource, for example the
                    // default 0 when the icon form of init was never called.
                    drawable = getResources().getDrawable(R.drawable.otthon);
                }
                // The drawable must be a BitmapDrawable; any other drawable type makes this cast
                // throw.
                Bitmap bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
                // The icon is scaled to a square whose side is the icon_normal dimension in
                // pixels, truncated to int.
                float px = getResources().getDimension(R.dimen.icon_normal);
                int width = (int) px;
                int height = (int) px;
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapResized);
                icon.setImageDrawable(bitmapDrawable);
            }
        }
    }

    @Click({R.id.backLayer, R.id.back})
    void back() {
        backButton();
    }

    @UiThread
    public void backButton() {
        // While searching, back only closes the search and never reaches the activity.
        if(searchViewIsActive){
            searchViewIsActive = false;
            closeClicked();
        }
        else {
            activity.onBackPressed();
            if (upAndDownTransition) {
                activity.overridePendingTransition(0, R.anim.shop_out_exit);
            }
        }
    }

    @Click({R.id.coinTextView, R.id.diamond, R.id.toShopButton})
    void showShop() {
        // The shop opens only if taps are enabled, the host is neither ShopActivity nor
        // ShopFreeItemsActivity, and a stored user exists and is registered.
        if(enableTapOnCoin && !isThisShopActivity() && (app.getStoredUser() != null && app.getStoredUser().isRegistered()) && !(activity instanceof ShopFreeItemsActivity)) {
            ShopActivity_.intent(getContext()).start();
            activity.overridePendingTransition(R.anim.shop_in_enter, R.anim.shop_out_enter);
        }
    }

    public void purchase(int price) {
        // Changes only the local balance, for example 100 minus 30 leaves 70, and plays the spend
        // sound.
        coin -= price;
        EffectManager.playResource(getActivity(), R.raw.spend_coin);
        animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setDuration(1000);
        animation2.setFillAfter(true);
    }

    public void setCoinWithoutAnimation(int newValue) {
        coin = newValue;
        coinTextView.setText(String.valueOf(newValue));

    }

    public View getBackButton() {
        return back;
    }

    public void hideCoin(){
        coinTextView.setVisibility(View.GONE);
        diamond.setVisibility(View.GONE);
        coinHidden = true;
    }

    public void showCoin() {
        coinTextView.setVisibility(View.VISIBLE);
        diamond.setVisibility(View.VISIBLE);
        coinHidden = false;
    }

    public void showShareOption(View.OnClickListener shareClickListener){
        // The share button takes the coin's place, and the title shifts to the left.
        hideCoin();
        addLeftGravityToTitle();
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(shareClickListener);
    }

    public  void addLeftGravityToTitle(){
        title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int newValue) {
        coin = newValue;
        // Counts from the number currently shown up or down to newValue over one second.
        coinTextView.startAnimation(new CounterAnimator(coinTextView, newValue));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs without animation, so the balance is current after returning from the shop.
        if(!coinHidden) {
            updateCoin(false);
        }
    }

    /**
     * Slides root down from 1000 px above while fading alpha from 0.4 to 1 over 300 ms. Root is
     * made visible at the start, so it can follow hide().
     */
    public void animateIn() {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator balanceAnimation = ObjectAnimator.ofFloat(root, "translationY", -1000, 0);
        balanceAnimation.setDuration(300);
        balanceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(root, "alpha", 0.4F, 1.0F);
        animation2.setDuration(300);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());

        animationSet.playTogether(new Animator[]{balanceAnimation, animation2});
        animationSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                root.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {

            }

            public void onAnimationCancel(Animator animator) {

            }

            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationSet.start();
    }

    public static class CounterAnimator extends Animation {

        TextView textView;
        int currentValue;
        int targetValue;

        /**
         * Starts from the number currently displayed, or 0 when the text is not an integer.
         * targetValue holds the difference, not the final value. For example, shown "40" and
         * newValue 100 give currentValue 40 and targetValue 60.
         */
        public CounterAnimator(TextView textView, int newValue) {
            this.setInterpolator(new DecelerateInterpolator());
            setDuration(1000);
            this.textView = textView;
            if (isInteger(textView.getText().toString())) {
                this.currentValue = Integer.parseInt(textView.getText().toString());
            } else {
                this.currentValue = 0;
            }
            this.targetValue = newValue - currentValue;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With the example above, an interpolatedTime of 0.5 shows 40 + 30 = 70. The int cast
            // truncates, and 1.0 shows exactly 100.
            textView.setText(String.valueOf(currentValue + (int) (targetValue * interpolatedTime)));
            textView.invalidate();

        }

        public boolean isInteger(String input) {
            boolean isInteger;
            try {
                Integer.parseInt(input);
                isInteger = true;
            } catch (NumberFormatException | NullPointerException nfe) {
                isInteger = false;
            }
            return isInteger;
        }
    }

    public boolean isThisShopActivity() {
        return activity instanceof ShopActivity;
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public ImageView getBack() {
        return back;
    }

    public void setBackListener(View.OnClickListener listener) {
        backLayer.setOnClickListener(listener);
    }

    public void setUpAndDownTransition(boolean upAndDownTransition) {
        this.upAndDownTransition = upAndDownTransition;
    }

    public void showFriendButton(boolean remove) {
       // Replaces the right icon layout with the friend button, picks the starting state and sets
       // a gap_enormous right margin on the title's layout params.
       rightIconLayout.setVisibility(View.GONE);
       friendButton.setVisibility(View.VISIBLE);
        if (remove)
            friendButtonState = FriendButtonState.REMOVE;
        else
            friendButtonState = FriendButtonState.ADD;
       ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        lp.setMargins(0,0,(int)getResources().getDimension(R.dimen.gap_enormous),0);
        bindFriendButton();
    }

    public interface FriendButtonListener {
        void addFriendPushed();
        void removeFriendPushed();
    }

    public void listenToFriendButton(final FriendButtonListener friendButtonListener){

        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener is told: tapping in ADD moves to REMOVE and
                // calls addFriendPushed, then bindFriendButton redraws the new state.
                if (friendButtonState.equals(FriendButtonState.ADD)) {
                    friendButtonState = FriendButtonState.REMOVE;
                    friendButtonListener.addFriendPushed();
                } else {
                    friendButtonState = FriendButtonState.ADD;
                    friendButtonListener.removeFriendPushed();
                }
                bindFriendButton();
            }

    });

    }

    private void bindFriendButton() {
        // ADD draws the blue "add" style and REMOVE draws the white "remove" style with the
        // matching string.
        if (friendButtonState.equals(FriendButtonState.ADD)) {
            friendButton.setBackgroundResource(R.drawable.titlebar_friends_button_add);
            friendButton.setTextColor(getResources().getColor(R.color.ux_general_blue));
            friendButton.setText(getResources().getString(R.string.Titlebar_add_friends_button_add));
        } else {
            friendButton.setBackgroundResource(R.drawable.titlebar_friends_button_remove);
            friendButton.setTextColor(getResources().getColor(R.color.white));
            friendButton.setText(getResources().getString(R.string.Titlebar_add_friends_button_remove));
        }
    }

    public enum FriendButtonState {
        ADD, //Means the user will add another user as a friend if pushed
        REMOVE
    }
    public boolean isEnableTapOnCoin() {
        return enableTapOnCoin;
    }

    public void setEnableTapOnCoin(boolean enableTapOnCoin) {
        this.enableTapOnCoin = enableTapOnCoin;
    }

    @Click(R.id.gearContainer)
    public void handleSettingsClick( ){
        // The gear only posts ShowBottomBarEvent on ServiceBus; whatever subscribes to it decides
        // what happens.
        ServiceBus.triggerEvent(new ShowBottomBarEvent());
    }

    @Click(R.id.searchIcon)
    void searchClick(){
        // Switches to search mode: the field replaces the title and search icon, the coin is
        // hidden and the keyboard is requested implicitly.
        searchText.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        searchText.requestFocus();
        searchViewIsActive = true;
        hideCoin();
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if(inputMethodManager!=null) {
            inputMethodManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Click(R.id.closeIcon)
    void closeClicked(){
        searchText.setText("");
        // Calling this directly cancels any queued search and restores the multi-page layout. It
        // needs searchHandler and searchCallback, which only the search overload of init sets up.
        handleOnTextChange("");
        searchText.setVisibility(View.GONE);
        closeIcon .setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        searchViewIsActive=false;
        inputMethodManager = null;
        closeSearch();
        // The coin is shown again whether or not it was visible before search.
        showCoin();
    }

    public void hideGearBox(){
        gearContainer.setVisibility(View.GONE);
    }
}

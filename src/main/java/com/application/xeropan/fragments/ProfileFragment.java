/*
 * Shows a profile screen in one of two modes, picked by userId: the signed-in user's own profile
 * (userId 0) or another user's profile. In own mode, a header fragment and an optional
 * login-recommendation card sit in a collapsing app bar. As the bar scrolls, onOffsetChanged feeds
 * a collapse fraction to animateCollapsibleToolBar, which either scales and translates the header
 * continuously or, below API 26, swaps it for a compact title bar. startBinding replaces three
 * placeholder pager pages with real page fragments and starts one profile fetch; the resulting
 * profile binds the progress page, and the friends and league pages are bound lazily on first
 * selection. In friend mode the app bar is hidden, one page is shown, and a title bar offers
 * follow and unfollow. A full-screen click trap blocks input while pages bind, and
 * viewBindingFinished hides it again.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.presentation.ProfileLoginRecommendationController;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.controller.ViewMeasureController;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;
import com.application.xeropan.profile.fragment.MyProgressFragment;
import com.application.xeropan.profile.fragment.MyProgressFragment_;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.profile.view.ProfilePagerAdapter;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.LevelUpView;
import com.application.xeropan.views.LevelUpView_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Generated by AndroidAnnotations, so instances come from the generated subclass's builder, which
 * injects the views and arguments. It is registered on ServiceBus from onCreate to onDestroy and
 * acts as the login controller, page provider and measure controller for its child fragments.
 */
@EFragment(R.layout.fragment_profile_dev)
public class ProfileFragment extends XFragment
        implements AppBarLayout.OnOffsetChangedListener, ProfileLoginRecommendationController, ProfilePageProvider, ViewMeasureController {


    /**
     * Length in milliseconds of the header-height animation in showOrHideLoginFragment, used for
     * both showing and hiding.
     */
    private static final int HIDE_PROFILE_LOGIN_DURATION = 500;
    /**
     * A userId equal to this selects own-profile mode. Every other value, including negative ones,
     * is treated as a friend's id.
     */
    private static final int OWN_PROFILE = 0;
    /**
     * Milliseconds used for three waits: before a page's first lazy bind, between retries while
     * profile is still null, and before hideClickTrap removes the overlay.
     */
    private static final int SWIPE_INIT_DELAY = 500;
    /**
     * Base fade length for the low-end header swap. The full value (600 ms) is used for fade-ins,
     * half (300 ms) for fading in the compact title bar, and a sixth (100 ms) for fading it out.
     */
    private static final int FADING_ANIMATION = 600;
    /**
     * Pager positions of the three own-profile pages. They must match the order in which pages are
     * added in init and startBinding, because getPage and viewBindingFinished select pages by
     * these numbers.
     */
    private static final int MY_PROGRESS_FRAGMENT_POSITION = 0;
    private static final int STUDENT_GROUP_FRAGMENT_POSITION = 1;
    private static final int LEAGUE_FRAGMENT_POSITION = 2;

    /**
     * Id of the profile to show, compared against OWN_PROFILE to choose the mode.
     */
    @FragmentArg
    protected int userId;

    /**
     * In friend mode, init reads its name and followed state, so the argument must be non-null
     * there. In own mode, a successful fetchProfile(true) overwrites it with the fetched user.
     */
    @FragmentArg
    protected UserDTO user;

    @ViewById
    protected CollapsingToolbarLayout collapsingToolbarLayout;

    @ViewById
    protected FrameLayout profileContainer;

    @ViewById
    protected FrameLayout loginContainer;

    @ViewById
    protected AutofitTextView settingButton;

    @ViewById
    protected CircularProgressView settingsLoading;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    @ViewById
    protected ProfileViewPager profileViewPager;

    @ViewById
    protected RelativeLayout collapsibleContainer;

    @ViewById
    protected CoordinatorLayout profileRoot;

    @ViewById
    protected AppBarLayout appBarLayout;

    @ViewById
    protected FrameLayout clickTrap;

    @ViewById
    protected RelativeLayout lowEndUserTitleBar;

    /**
     * Last collapse fraction from 0 (expanded) to 1 (collapsed), kept across state restore. -1
     * means no offset has been seen yet, and in that case onResume skips replaying it.
     */
    @InstanceState
    protected float previousPercentage = -1;

    @ViewById
    protected CircleImageView lowEndProfileImage;


    @ViewById
    protected AppCompatTextView lowEndTextView;

    /**
     * Last vertical offset received from the app bar, used to drop repeated callbacks with an
     * unchanged offset. It starts at 0, so an initial offset of 0 is ignored.
     */
    private int previousAppBarLayoutOffset;

    /**
     * Own-profile data. It is set only when fetchProfile(true) succeeds and stays null until then,
     * which is why the delayed page binds poll it.
     */
    protected ProfileDTO profile;
    protected ProfilePagerAdapter adapter;

    protected LevelUpView levelUpView;
    protected UXProfileResultFragment profileResult;

    /**
     * Position of this user in the list that opened the profile. -1 means the profile was not
     * opened from a list, and then the follow buttons only post the event and make no server call.
     */
    @FragmentArg
    protected int friendPositionInList = -1;

    @FragmentArg
    protected ProfileFriendActivity.OpenFrom openFrom = ProfileFriendActivity.OpenFrom.NOT_LEAGUE;

    private FragmentPagerItems pages;
    protected boolean initiallyLoggedIn;
    protected boolean isFriendProfile;

    /**
     * Makes startBinding run its body once. userLoggedIn, the ISLAND login event and
     * setNewUserForRefresh clear it, so the next startBinding binds everything again.
     */
    boolean isInitialized = false;
    /**
     * When true, onResume calls startBinding.
     */
    protected boolean needToRebind = false;

    /**
     * Click counter for setupRankUpMock. It chooses which evolution type the level-up view plays,
     * cycling every three clicks.
     */
    protected int mockFollowingRankUpAnimationModifier = 0;

    TitleBar titleBarFriend;
    @ViewById
    protected Toolbar toolbar;

    protected Context context;

    private ProfileLoginFragment loginFragment;

    /**
     * Kept in a field rather than a local variable because Picasso holds Target instances weakly,
     * and an unreferenced target could be collected before the image arrives.
     */
    private Target lowEndProfileTarget;

    /**
     * Set once the user closes the login card. While it is true, bindUserLogin changes nothing, so
     * the card is not reopened by refreshes. loginFailed clears it.
     */
    boolean isLoginTouchedByUser = false;
    /**
     * First-bind flags for the friends and league pages. startBinding resets both. Setting them in
     * onPageSelected or viewBindingFinished stops a second lazy bind of the same page.
     */
    boolean isStudentGroupFirstBinded = false;
    boolean isLeagueFirstBinded = false;

    @AfterViews
    protected void init(){
        // The friend title bar is a child fragment of the layout. It is looked up in both modes
        // because own mode has to hide its view.
        titleBarFriend = (TitleBar) getChildFragmentManager().findFragmentById(R.id.titleBarFriend);
        if(userId != OWN_PROFILE){
            loginContainer.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            isFriendProfile = true;
            // Guards against a null name by passing an empty string. The title button starts in
            // the user's current followed state.
            titleBarFriend.init(getActivity(),user.getName()!= null?user.getName():"");
            titleBarFriend.showFriendButton(user.isFollowed());
            titleBarFriend.listenToFriendButton(new TitleBar.FriendButtonListener() {
                @Override
                public void addFriendPushed() {
                    // The event is posted on every press. The server call is made only for
                    // profiles opened from a list, and not when opened from the contact screen.
                    ServiceBus.triggerEvent(new FriendFollowEventFromProfile(true, friendPositionInList, userId, openFrom));
                    if(friendPositionInList != -1 && !openFrom.equals(ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY)){
                        addFriend();
                    }
                }

                @Override
                public void removeFriendPushed() {
                    ServiceBus.triggerEvent(new FriendFollowEventFromProfile(false, friendPositionInList, userId, openFrom));
                    if(friendPositionInList != -1 && !openFrom.equals(ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY)){
                        removeFriend();
                    }
                }
            });

            // Top margin that moves the pager below the friend title bar: the title-bar height
            // minus the animation title-bar height minus 5 px. For example, with 80 px and 50 px
            // it is 25 px.
            int movingHeight = (int) (getResources().getDimension(R.dimen.ux_title_bar_height) - getResources().getDimension(R.dimen.ux_profile_animation_title_bar_height) - 5);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)profileViewPager.getLayoutParams();
            marginLayoutParams.setMargins(0, movingHeight, 0, 0);
            // A zero-height collapsible header leaves only the title bar and the pager on screen.
            collapsibleContainer.getLayoutParams().height = 0;
            // Friend mode has a single progress page, so the tab strip below is hidden.
            pages = FragmentPagerItems.with(getActivity())
                    .add(getResources().getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                    .create();

            adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
            profileViewPager.setAdapter(adapter);
            smartTabLayout.setVisibility(View.GONE);

            // scroll flags of the collapsing toolbar: enter always
            ((AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams()).setScrollFlags(4);

            fetchFriendProfile();
        }else if(userId == OWN_PROFILE){
            // Own mode. The placeholders below give the tabs their three titles at once;
            // startBinding later swaps in the real page fragments through a new adapter.
            profileViewPager.setSwipeable(true);
           titleBarFriend.getView().setVisibility(View.GONE);
           initiallyLoggedIn = app.getStoredUser().isLoginRecommending();
           // The header fragment is created only in own mode, so profileResult stays null for
           // friend profiles.
           profileResult = UXProfileResultFragment_.builder().build();
           getChildFragmentManager().beginTransaction().add(R.id.profileContainer, profileResult).commit();

           pages = FragmentPagerItems.with(getActivity())
                   .add(getResources().getString(R.string.MyProgressFragment_Title), Fragment.class)
                   .add(getResources().getString(R.string.StudentGroupFragment_Title), Fragment.class)
                   .add(getResources().getString(R.string.LeagueFragment_Title), Fragment.class)
                   .create();

           adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
           profileViewPager.setAdapter(adapter);
           // A limit of 2 keeps all three pages alive at once, so getPage can reach any page by
           // position without it being recreated.
           profileViewPager.setOffscreenPageLimit(2);
           smartTabLayout.setViewPager(profileViewPager);
           // Shows or hides the login card according to the stored user's recommendation flag.
           bindUserLogin(app.getStoredUser().isLoginRecommending());
       }
        context = getContext();

        // profileResult is null in friend mode, and its image view may not exist yet, so both are
        // checked.
        if(profileResult != null && profileResult.getSharedImageView() != null){
            profileResult.getSharedImageView().setRootMatchParent();
        }

        appBarLayout.addOnOffsetChangedListener(this);

    }


    /**
     * Shows or hides the login-recommendation card without animation and sets the header height to
     * match. The login fragment is created and added only once, then reused. The visibility checks
     * mean repeated calls with the same value do nothing. Showing also expands the app bar so the
     * card is on screen. Nothing happens at all once the user has closed the card.
     */
    public void bindUserLogin(boolean showLogin){
        if(!isLoginTouchedByUser) {
            if (showLogin) {

                if (loginFragment == null) {
                    loginFragment = ProfileLoginFragment_.builder().build();
                    loginFragment.addProfileListener(this);
                    loginFragment.addLoginController(this);
                    getChildFragmentManager().beginTransaction().add(R.id.loginContainer, loginFragment).commit();
                }

                if (loginContainer.getVisibility() != View.VISIBLE) {
                    loginContainer.setVisibility(View.VISIBLE);
                    collapsibleContainer.getLayoutParams().height =  (int) getResources().getDimension(R.dimen.collapsible_header_with_login);
                    appBarLayout.requestLayout();
                    appBarLayout.setExpanded(true);
                }

            } else if (loginContainer.getVisibility() != View.GONE) {
                loginContainer.setVisibility(View.GONE);
                collapsibleContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.collapsible_header_without_login);

            }
        }
    }

    /**
     * Changes the user passed in and returns the same instance. When it is called with
     * app.getStoredUser(), the shared user loses its old level and rank too.
     */
    private UserDTO resetUserOldLevelParams(UserDTO user){
            user.getLevel().setOldLevel(0);
            user.getLevel().setOldRank(null);
        return user;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Restores the settings button hidden by showLoading when settings was opened.
        hideLoading();
        appBarLayout.addOnOffsetChangedListener(this);
        if(isInitialized) {
            // The friends page is marked as loading before refreshLayout fetches a fresh friend
            // list for it.
            if(isAdded()){
                ((StudentGroupFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                        getPage(STUDENT_GROUP_FRAGMENT_POSITION)).setLoading(true);
            }
            refreshLayout();
            bindUserLogin(app.getStoredUser().isLoginRecommending());
        }

        // Replays the last collapse fraction so the header's scale and position match where the
        // app bar was left. It is skipped in friend mode, where there is no header fragment.
        if(previousPercentage != -1 && profileResult != null) {
            animateCollapsibleToolBar(previousPercentage);
        }

        if (needToRebind) {
            startBinding();
        }

    }

    private void refreshLayout(){
            fetchProfile(false);
    }

    /**
     * Runs on a background thread. Retrofit 1 delivers the callback on the main thread, where
     * views may be touched. With shouldReload true, it stores the profile, updates the user held
     * by app, and binds the progress page. With false, it only passes the new friend list to the
     * friends page. Both branches act only while the fragment is attached.
     */
    @Background
    public void fetchProfile(final boolean shouldReload){
        webServerService.getProfileWithLeague(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if(shouldReload){
                    if(isAdded()) {
                        profile = profileDTO;
                        user = profile.getUser();
                        app.setUser(user);

                        // Sets the offscreen limit again so all three pages stay alive for
                        // getPage.
                        profileViewPager.setOffscreenPageLimit(2);
                        ((MyProgressFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                                getPage(MY_PROGRESS_FRAGMENT_POSITION)).bind(profile);
                    }
                }else{
                    if(isAdded()){
                        ((StudentGroupFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                                getPage(STUDENT_GROUP_FRAGMENT_POSITION)).refresh(profileDTO.getFriends());
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                getXActivity().getErrorHandler().failure(getActivity(), error, null);
            }
        });
    }

    /**
     * Loads the friend's profile and binds it to the single progress page in friend mode, then
     * removes the click trap at once instead of after hideClickTrap's delay.
     */
    @Background
    public void fetchFriendProfile(){
        webServerService.getFriendProfile(userId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if(isAdded()) {
                    // The answer can come before the pager's first layout has made its page, so the
                    // page is made here if needed (the pager later finds the same one).
                    adapter.startUpdate(profileViewPager);
                    MyProgressFragment page = (MyProgressFragment) adapter.instantiateItem(profileViewPager, MY_PROGRESS_FRAGMENT_POSITION);
                    adapter.finishUpdate(profileViewPager);
                    page.setFriendProfile(true);
                    page.bind(profile);
                    clickTrap.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()){
                    ((XActivity) getActivity()).getErrorHandler().failure(getActivity(), error, null);
                }
            }
        });
    }



    @Override
    public void viewMeasured() {
        // The root stays hidden until a child reports that its measurement is done.
        profileRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void userLoggedIn() {
        // Posts a PROFILE-context event. onUserLoggedInEvent in this class reacts only to ISLAND,
        // so this fragment handles the login itself below.
        ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.PROFILE));
        if(getXActivity() instanceof GameActivity) {
            ((GameActivity) getXActivity()).getHud().disableNextShow();
        }
        // Hides the card with animation and removes the login fragment. Clearing isInitialized
        // afterwards lets startBinding rebind everything for the logged-in user.
        showOrHideLoginFragment(null, false, true);
        isInitialized = false;
        startBinding();
    }

    @Override
    public void closeLoginRecommendation(ProfileLoginRecommendationController.LoginAnimationListener listener) {
        // Marks the card as closed by the user so later bindUserLogin calls keep it closed. It is
        // hidden but not removed, so loginFailed can show it again.
        isLoginTouchedByUser = true;
        showOrHideLoginFragment(listener , false, false);
    }

    @Override
    public void loginFailed() {
        isLoginTouchedByUser = false;
        // The header shimmer started when the card was hidden is stopped, and the card is animated
        // back in.
        profileResult.stopShimming();
        showOrHideLoginFragment(null, true, false);
    }

    @UiThread
    public void showOrHideLoginFragment(final ProfileLoginRecommendationController.LoginAnimationListener animationListener, final boolean show, final boolean shouldBeRemoved) {
        boolean isShowingRecommendedScreen = loginContainer.getVisibility() == View.VISIBLE;
        if(!show && loginContainer.getVisibility() == View.GONE){
            return;
        }

        if(show && isShowingRecommendedScreen){
            return;
        }

        int startHeight = show?(int) getResources().getDimension(R.dimen.collapsible_header_without_login):(int) getResources().getDimension(R.dimen.collapsible_header_with_login);
        int endHeight = show?(int) getResources().getDimension(R.dimen.collapsible_header_with_login):(int) getResources().getDimension(R.dimen.collapsible_header_without_login);
        int animationDuration = HIDE_PROFILE_LOGIN_DURATION;

        // Setting the height before building the animator makes ofInt start from that value rather
        // than from a partly animated height.
        collapsibleContainer.getLayoutParams().height = startHeight;
        ValueAnimator anim = ValueAnimator.ofInt(collapsibleContainer.getLayoutParams().height, endHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = collapsibleContainer.getLayoutParams();
                layoutParams.height = val;
                // setLayoutParams is called on each frame so the new height triggers a layout
                // pass.
                collapsibleContainer.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When hiding, the card becomes GONE only after the height has shrunk, so it does
                // not vanish before the animation ends. The header shimmer then starts.
                if(!show) {
                    loginContainer.setVisibility(View.GONE);
                    if (animationListener != null)
                        animationListener.animationFinished();
                    if(shouldBeRemoved) {
                        getChildFragmentManager().beginTransaction().remove(loginFragment).commit();
                    }
                    profileResult.startShimming();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // When showing, the card becomes visible as the header starts growing, so it is
                // revealed while the header expands.
                if(show) {
                    loginContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        anim.setDuration(animationDuration);
        anim.start();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // A repeated offset produces no new fraction, so it is skipped.
        if (verticalOffset == previousAppBarLayoutOffset) {
            return;
        }
        previousAppBarLayoutOffset = verticalOffset;
        final int availableScrollRange = appBarLayout.getTotalScrollRange();
        // Collapse fraction as |offset| / range. For example, an offset of -150 with a range of
        // 300 gives 0.5.
        previousPercentage = (float) Math.abs(verticalOffset) / (float) availableScrollRange;
        animateCollapsibleToolBar(previousPercentage);
    }

    private void animateCollapsibleToolBar(float percent){
        // progress is 1 when the bar is fully expanded and 0 when fully collapsed.
        final float progress = 1 - percent;

        if(isLowEndDevice()){
            // Low-end devices switch views only when the bar is fully collapsed (progress exactly
            // 0). At that point the compact title bar fades in and the header and login card are
            // hidden. Any other position restores them. The visibility checks stop a fade from
            // restarting on every offset callback.
            if(progress==0){

                if(lowEndUserTitleBar.getVisibility() != View.VISIBLE){
                    AnimationHelper.alphaFadeInAnimation(lowEndUserTitleBar, FADING_ANIMATION / 2);
                }
                if(profileResult.getRoot().getVisibility() != View.INVISIBLE){
                    profileResult.getRoot().setVisibility(View.INVISIBLE);
                }
                if(app.getStoredUser().isLoginRecommending() && loginContainer.getVisibility() != View.INVISIBLE){
                    loginContainer.setVisibility(View.INVISIBLE);
                }
            }else{
                if(profileResult.getRoot().getVisibility() != View.VISIBLE){
                    AnimationHelper.alphaFadeInAnimation(profileResult.getRoot(),FADING_ANIMATION);
                }
                if(lowEndUserTitleBar.getVisibility() != View.GONE){
                    AnimationHelper.alphaFadeOutAnimation(lowEndUserTitleBar, FADING_ANIMATION / 6);
                }
                if(app.getStoredUser().isLoginRecommending() && loginContainer.getVisibility() != View.VISIBLE) {
                    AnimationHelper.alphaFadeInAnimation(loginContainer, FADING_ANIMATION);
                }
            }
        }else{

                // The login card is scaled with the header only when the user is still recommended
                // to log in and the card is actually visible.
                boolean shouldIncludeLogin = app.getStoredUser().isLoginRecommending() &&
                        loginContainer.getVisibility() == View.VISIBLE;

                profileResult.animateWithCollapsingToolbar(progress, shouldIncludeLogin);
                if (app.getStoredUser().isLoginRecommending() && loginContainer.getVisibility() == View.VISIBLE) {
                    animateLogin(progress);
                }

            // Receives the collapse fraction itself, not progress, so the translation grows as the
            // bar collapses.
            moveResultFragmentInTheRightPlace(percent);
        }
    }

    private boolean isLowEndDevice(){
        // Any device below API 26 (Oreo) is treated as low end, whatever its hardware.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Fades the login card out as the bar collapses. It also scales the card down from its top on
     * API 24 and above; older versions only fade. A progress of 0.5 gives half scale and half
     * alpha.
     */
    public void animateLogin(final float progress){
        if( loginFragment != null && loginFragment.getRoot() != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                loginFragment.getRoot().setScaleX(progress);
                loginFragment.getRoot().setScaleY(progress);
                loginFragment.getRoot().setPivotY(loginFragment.getRoot().getTop());
            }

            loginFragment.getRoot().setAlpha(progress);
        }
    }

    /**
     * Moves the header image and name by a fraction of a dimension resource. The argument is the
     * collapse fraction, so 0 means no shift and 1 means the full dimension; 0.5 moves them
     * halfway. The dimensions and the direction of the name's shift depend on whether the login
     * card is shown.
     */
    public void moveResultFragmentInTheRightPlace(final float progress){
        boolean isShowingRecommendation = app.getStoredUser().isLoginRecommending() &&
                loginContainer.getVisibility() == View.VISIBLE;

        if(isShowingRecommendation){

            profileResult.getSharedImageView().setTranslationY(getResources().getDimension(R.dimen.ux_profile_animation_modifier_with_login)*progress);
            profileResult.getNameTextView().setTranslationY(getResources().getDimension(R.dimen.ux_profile_animation_modifier_with_login_name)*progress);

        }else if(profileResult != null && profileResult.getSharedImageView() != null) {
                profileResult.getSharedImageView().setTranslationY(getResources().getDimension(R.dimen.ux_profile_animation_modifier)*progress);
                profileResult.getNameTextView().setTranslationY(-(getResources().getDimension(R.dimen.ux_profile_animation_modifier_name)*progress));
        }
    }


    @Override
    public void startBinding() {
        super.startBinding();

        if(app!=null && !isInitialized) {
            isInitialized = true;
            isStudentGroupFirstBinded = false;
            isLeagueFirstBinded = false;
            enableClickTrap();
            // The stored user is changed in place, so the old level and rank are cleared for every
            // later reader of app.getStoredUser().
            UserDTO user = resetUserOldLevelParams(app.getStoredUser());
            profileResult.setLessonLevel(user.getLevel().getLevel());

            profileResult.bind(user.buildProfileFragmentVM(), true);
            if (isLowEndDevice()) {
                // The compact title bar shown on low-end devices gets its own copy of the name and
                // profile image. Image load failures are ignored and leave the image unset.
                lowEndProfileTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        lowEndProfileImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                lowEndTextView.setText(app.getStoredUser().getName());
                MyPicasso.with(getContext())
                        .load(user.buildProfileFragmentVM().getProfileImage())
                        .into(lowEndProfileTarget);
            }

            if (userId == OWN_PROFILE) {

                // The fetch runs in the background while the pages are built below. The progress
                // page is bound when the response arrives.
                fetchProfile(true);

                // The real page fragments, added in the same order as the position constants. A
                // new adapter replaces the placeholder one from init.
                pages = FragmentPagerItems.with(getActivity())
                        .add(getResources().getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                        .add(getResources().getString(R.string.StudentGroupFragment_Title), StudentGroupFragment_.class)
                        .add(getResources().getString(R.string.LeagueFragment_Title), LeagueFragment_.class)
                        .create();

                adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
                profileViewPager.setAdapter(adapter);
                profileViewPager.setOffscreenPageLimit(2);
                smartTabLayout.setViewPager(profileViewPager);

                smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The first-bind flag is set before the delayed bind, so selecting the
                        // page again during the 500 ms wait does not bind it twice. Until profile
                        // is loaded, the bind waits another 500 ms.
                        if (position == STUDENT_GROUP_FRAGMENT_POSITION && !isStudentGroupFirstBinded) {
                            isStudentGroupFirstBinded = true;
                            enableClickTrap();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (profile == null) {
                                        if (isAdded()) {
                                            // Posts the same runnable again, so the bind waits in
                                            // 500 ms steps until profile arrives. Polling stops
                                            // once the fragment is detached.
                                            new Handler().postDelayed(this, SWIPE_INIT_DELAY);
                                        }
                                        return;
                                    }
                                    ((StudentGroupFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                                            getPage(STUDENT_GROUP_FRAGMENT_POSITION)).bindFragment(profile, true);

                                    ((StudentGroupFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                                            getPage(STUDENT_GROUP_FRAGMENT_POSITION)).setOpenFrom(ProfileFriendActivity.OpenFrom.PROFILE);
                                }
                            }, SWIPE_INIT_DELAY);
                        } else if (position == LEAGUE_FRAGMENT_POSITION && !isLeagueFirstBinded) {
                            isLeagueFirstBinded = true;
                            enableClickTrap();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (profile == null) {
                                        if (isAdded()) {
                                            new Handler().postDelayed(this, SWIPE_INIT_DELAY);
                                        }
                                        return;
                                    }
                                    ((LeagueFragment) ((ProfilePagerAdapter) profileViewPager.getAdapter()).
                                            getPage(LEAGUE_FRAGMENT_POSITION)).bind(profile);
                                }
                            }, SWIPE_INIT_DELAY);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {

                fetchFriendProfile();
            }
        }
    }

    @Override
    public void viewBindingFinished(int position) {
        switch (position){
            case MY_PROGRESS_FRAGMENT_POSITION:
                if(profileResult != null) {
                    profileResult.stopShimming();
                }
                hideClickTrap();
                break;
            case STUDENT_GROUP_FRAGMENT_POSITION:
                hideClickTrap();
                break;
            case LEAGUE_FRAGMENT_POSITION:
                // Jumping to the league tab selects only position 2, so the friends page may still
                // be unbound. It is bound here, and its flag is set so onPageSelected will not
                // bind it again.
                if (!isStudentGroupFirstBinded) {
                    isStudentGroupFirstBinded = true;
                    ((StudentGroupFragment) ((ProfilePagerAdapter)profileViewPager.getAdapter()).
                            getPage(STUDENT_GROUP_FRAGMENT_POSITION)).bindFragment(profile, true);

                    ((StudentGroupFragment) ((ProfilePagerAdapter)profileViewPager.getAdapter()).
                            getPage(STUDENT_GROUP_FRAGMENT_POSITION)).setOpenFrom(ProfileFriendActivity.OpenFrom.PROFILE);
                }
                hideClickTrap();
                break;
        }
    }

    /**
     * Shows the full-screen overlay and makes it focusable and clickable, so touches are swallowed
     * while pages bind.
     */
    private void enableClickTrap(){
        clickTrap.setVisibility(View.VISIBLE);
        clickTrap.setFocusable(true);
        clickTrap.setClickable(true);
    }

    private void setupRankUpMock(){
        // Each click adds a new level-up view to the root, using profile's user, so profile must
        // be loaded. The counter modulo 3 picks the type: clicks 1, 2, 3 give types 2, 1, 0, and
        // the cycle repeats.
        profileResult.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mockFollowingRankUpAnimationModifier++;
                int evolutionType = 2;
                if(mockFollowingRankUpAnimationModifier % 3 == 0){
                    evolutionType = 0;
                }else if(mockFollowingRankUpAnimationModifier % 3 == 2){
                    evolutionType = 1;
                }

                levelUpView = LevelUpView_.build(getXActivity());
                profileRoot.addView(levelUpView);

                levelUpView.bind(profile.getUser(), LevelUpView.EvolutionType.values()[evolutionType], true);
            }
        });
    }

    @Click(R.id.settingButton)
    public void settingButton() {
        // The spinner replaces the button until onResume calls hideLoading on return.
        showLoading();
        SettingsActivity_.intent(getContext()).start();
    }


    protected void showLoading() {
        // Does nothing if either view has not been injected.
        if (settingsLoading != null && settingButton != null) {
            settingsLoading.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
        }
    }

    protected void hideLoading() {
        if (settingsLoading != null && settingButton != null) {
            settingsLoading.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFriendProfile() {
        return isFriendProfile;
    }

    /**
     * Server call to unfollow the user. Success needs no update here because the title bar and the
     * event already reflect the change. Failures are reported only while the fragment is attached.
     */
    public void removeFriend(){
        webServerService.removeFriend(userId, new Callback<ProfileFriendsDTO>() {
            @Override
            public void success(ProfileFriendsDTO profilePreviewDTOs, Response response) {


            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()) {
                    ((XActivity)getContext()).getErrorHandler().failure(getContext(), error, null);
                }
            }
        });
    }

    /**
     * Server call to follow the user, with the same handling as removeFriend: success is ignored
     * and failures go to the activity's error handler only while attached.
     */
    public void addFriend(){

        webServerService.follow(userId,new Callback<FollowDTO>() {
            @Override
            public void success(FollowDTO follow, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()) {
                    ((XActivity)getContext()).getErrorHandler().failure(getContext(), error, null);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("RESULT", requestCode + " " + resultCode);
        // Results are passed on to the login fragment, if one was ever created.
        if(loginFragment != null){
            loginFragment.onActivityResult(requestCode, resultCode,data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not the view's, so events are also received
        // while the fragment is stopped.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }


    @Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event){

        // Only logins from the ISLAND context are handled. The card is hidden without animation,
        // the shimmer starts, and the full rebind waits for the next startBinding because
        // isInitialized is cleared.
        if(event.getLoginContext().equals(UserLoggedInEvent.LoginContext.ISLAND)){
            bindUserLogin(false);
            isInitialized = false;
            if (profileResult != null) {
                profileResult.startShimming();
            }
        }
    }

    public UserDTO getUser() {
        return user;
    }

    /**
     * Clears isInitialized so the next startBinding rebinds. startBinding binds the header from
     * app.getStoredUser(), not from this field.
     */
    public void setNewUserForRefresh(UserDTO user){
        isInitialized = false;
        this.user = user;
    }

    /**
     * An empty handler, so taps on the overlay are consumed and do not reach the views below.
     */
    @Click(R.id.clickTrap)
    public void clickTrap(){
    }

    public void hideClickTrap(){
        // The overlay stays up for 500 ms more. A null pager means the views are gone, and then
        // nothing is changed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(profileViewPager != null) {
                    clickTrap.setVisibility(View.GONE);
                    clickTrap.setFocusable(false);
                    clickTrap.setClickable(false);
                }
            }
        }, SWIPE_INIT_DELAY);
    }

    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event){
        if (!isLeagueFirstBinded && profile != null) {
            for (UserDTO user : profile.getLeague().getTopUsers()) {
                if (event.getUserId() == user.getId()) {
                    user.setFollowed(event.isFollow());
                }
            }

            for (UserDTO user : profile.getLeague().getPreviousChampions()) {
                if (event.getUserId() == user.getId()) {
                    user.setFollowed(event.isFollow());
                }
            }
        }
    }

}

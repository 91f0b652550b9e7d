/*
 * Runs the free-coins shop screen, which lists ways to earn coins and handles each one: opening
 * the contact list, following on Twitter, liking on Facebook, and watching a rewarded video. init
 * sets up the list and, for users allowed to watch videos, starts loading a Google rewarded video.
 * If that load fails, it falls back to AdColony; whichever provider becomes ready is stored in
 * videoProvider and unlocks the video row. A Google reward is settled in two server calls that
 * share rewardToken: one when the video starts and one in the next onResume. Profile refreshes
 * then update the stored user and the coin display.
 */
package com.application.xeropan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.application.xeropan.adapters.ShopRecyclerAdapter;
import com.application.xeropan.adapters.ShopRecyclerAdapter_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.RewardedVideoRequestDTO;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ShopListItemViewType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.ShopListItemView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_shop_free_items)
public class ShopFreeItemsActivity extends XActivity implements RewardedVideoAdListener, AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener {
    public static int TWITTER = 31412;
    public static int AD = 43325;

    @ViewById
    RecyclerView shopItemsRecyclerView;

    private RecyclerItemClickListener shopItemsRecyclerViewClickListener;
    protected ShopRecyclerAdapter adapter;
    @FragmentById
    TitleBar titleBar;
    @StringRes(R.string.ZONE_ID)
    String zoneId;
    @StringRes(R.string.APP_ID)
    String appId;
    @StringRes(R.string.VIDEO_FOR_COIN_AD_UNIT_ID)
    String videoForCoinAdUnitId;
    @StringRes(R.string.GOOGLE_AD_APP_ID)
    String googleAdAppId;
    SimplePopupHelper simplePopupHelper;

    private com.google.android.gms.ads.reward.RewardedVideoAd mAd;
    private String rewardToken;//One time token for rewarding
    /**
     * Set by AdColony's availability callback; showAd plays an AdColony video only while this is
     * true.
     */
    private boolean isAvailableAdColony = false;
    private LinkHelper linkHelper;
    /**
     * Survives activity recreation, so a reward granted while the video covered the screen is
     * still claimed when onResume runs.
     */
    @InstanceState
    boolean rewarded = false;
    /**
     * Stays null until a provider reports it is ready, so tapping the video row before then does
     * nothing.
     */
    private VideoProvider videoProvider;

    @AfterViews
    void init() {

        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.SHOP_FREE_ITEMS);

        linkHelper = new LinkHelper(this);

        if (app.getStoredUser().isAbleToWatchVideo())
            initGoogleAdServices();

        titleBar.init(this, getResources().getString(R.string.shopFreeTitle));
        simplePopupHelper = new SimplePopupHelper();

        adapter = ShopRecyclerAdapter_.getInstance_(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shopItemsRecyclerView.setLayoutManager(linearLayoutManager);
        shopItemsRecyclerView.setAdapter(adapter);
        // The touch listener does not run the row's action itself. On a detected click it installs
        // a click listener on the tapped row view, and that listener dispatches on the row model's
        // id.
        shopItemsRecyclerViewClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final ShopListItemView v = (ShopListItemView) view;
                 v.setClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                            AnalyticsManager_.getInstance_(ShopFreeItemsActivity.this).trackScreen(AnalyticsManager.Screen.SHOP_FREE_ITEMS, v.getModel().getId().getName());

                            switch(v.getModel().getId()){
                                case INVITE_FRIENDS:
                                    ContactListActivity_.intent(ShopFreeItemsActivity.this).showProfileIsAllowed(true).start();
                                    break;
                                case TWITTER_FOLLOW:
                                    // The server option is stored before the external app opens;
                                    // notifyOptionSetted later refreshes the coin balance and the
                                    // local flag.
                                    setOption("twitter_followed", true);
                                    linkHelper.twitterFollow(TWITTER);
                                    break;
                                case FACEBOOK_LIKE:
                                    setOption("facebook_liked", true);
                                    String facebookUrl = getString(R.string.facebook_url);
                                    String facebookPageId = getString(R.string.facebook_page_id);
                                    try {
                                        // Installed Facebook apps at or above this version code
                                        // get the facewebmodal URI with the page URL. Older ones
                                        // get the page-id URI, and any exception, such as the app
                                        // not being installed, falls back to opening the plain
                                        // URL.
                                        if (getPackageManager().getPackageInfo(getString(R.string.facebook_package_name), 0).versionCode >= 3002850) {
                                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                                            startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), SettingsActivity.FACEBOOK_LIKE_RESULT_CODE);
                                        } else {
                                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageId)), SettingsActivity.FACEBOOK_LIKE_RESULT_CODE);
                                        }
                                    } catch (Exception e) {
                                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)), SettingsActivity.FACEBOOK_LIKE_RESULT_CODE);
                                    }
                                    break;
                                case WATCH_ADS:
                                    showAd();
                                    break;
                                default:
                                    break;
                            }
                     }
                 });

            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        });
        shopItemsRecyclerView.addOnItemTouchListener(shopItemsRecyclerViewClickListener);


        fetchShopItems();
    }


    /**
     * Called only after a Google rewarded video fails to load. It registers this activity for
     * AdColony availability and reward callbacks, ties rewards to the user's id, and locks phones
     * to portrait.
     */
    protected void initAdColonyServices() {
        AdColony.configure(this, "version:1.0,store:google", appId, zoneId);
        AdColony.setCustomID(String.valueOf(app.getStoredUser().getId()));
        AdColony.addAdAvailabilityListener(this);
        AdColony.addV4VCListener((AdColonyV4VCListener) this);

        if(!adColonyIsTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * mAd is non-null only after this runs, which is why lifecycle and refresh methods null-check
     * it.
     */
    private void initGoogleAdServices() {
        com.google.android.gms.ads.MobileAds.initialize(this, googleAdAppId);
        mAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        mAd.loadAd(videoForCoinAdUnitId, builder.build());
    }

    /**
     * Builds the fixed list on a background thread. Row order matters: WATCH_ADS must stay at
     * index 1 because setAdButtonEnabled updates that position. Eligible users get a loading cell
     * for the video row; others get a faded one. The Facebook and Twitter rows take the locally
     * stored liked and followed flags.
     */
    @Background
    void fetchShopItems() {
        List<ShopItemDTO> shopItems = new ArrayList<ShopItemDTO>();
        shopItems.add(new ShopItemDTO(ShopItemDTO.ShopItem.INVITE_FRIENDS, 250, true, true));
        if(!app.getStoredUser().isAbleToWatchVideo())
            shopItems.add(new ShopItemDTO(ShopItemDTO.ShopItem.WATCH_ADS, 2, true, true, true, ShopListItemViewType.FADE_CELL));
        else
            shopItems.add(new ShopItemDTO(ShopItemDTO.ShopItem.WATCH_ADS, 2, true, true, false, ShopListItemViewType.SHOW_LOADING));
        shopItems.add(new ShopItemDTO(ShopItemDTO.ShopItem.FACEBOOK_LIKE, 20, true, true, app.getSettings().IsUserLikedOnFacebook()));
        shopItems.add(new ShopItemDTO(ShopItemDTO.ShopItem.TWITTER_FOLLOW, 20, true, true, app.getSettings().IsUserFollowedOnTwitter()));

        notifyUi(shopItems);
    }

    @UiThread
    void notifyUi(List<ShopItemDTO> shopItems) {
        // Replaces the adapter's contents entirely, so repeated fetches do not duplicate rows.
        if(shopItems != null) {
            adapter.clear();
            adapter.addAll(shopItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from any activity started here retries the Google ad setup if it has not
        // happened yet and the stored user is now eligible.
        if (mAd == null && app.getStoredUser().isAbleToWatchVideo())
            initGoogleAdServices();

    }

    @Background
    public void setOption(final String option, final boolean value) {
        HashMap<String, String> optionMap = new HashMap<String, String>();
        optionMap.put(option, String.valueOf(value));
        HashMap<String, HashMap<String, String>> optionsMap = new HashMap<String, HashMap<String, String>>();
        optionsMap.put("option", optionMap);

        webServerService.setOption(optionsMap, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                notifyOptionSetted(option, optionsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                getErrorHandler().failure(ShopFreeItemsActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setOption(option, value);
                    }
                });

            }
        });
    }

    @UiThread
    public void notifyOptionSetted(String option, OptionsDTO optionsDTO) {
        // The profile refresh and the local flag update happen only the first time an option is
        // set, while the stored flag is still false. A valid response always rebuilds the list, so
        // the row shows its new state.
        if (optionsDTO.isValid()) {
            if (option.equals("twitter_followed") && !app.getSettings().IsUserFollowedOnTwitter()) {
                refreshUser();
                app.getSettings().setUserFollowedOnTwitter(true);
            } else if (option.equals("facebook_liked") && !app.getSettings().IsUserLikedOnFacebook()) {
                refreshUser();
                app.getSettings().setUserLikedOnFacebook(true);
            }
            fetchShopItems();
        }
    }

    @Background
    public void refreshUser() {
        webServerService.getProfile(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                notifyRefreshUser(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                getErrorHandler().failure(ShopFreeItemsActivity.this, error, null);
            }
        });
    }

    /**
     * Shared by the social-option refresh and the end of a Google reward. A coin popup appears
     * only when the server balance differs from the stored one; the stored user is then replaced
     * and the title bar coin count refreshed.
     */
    @UiThread
    public void notifyRefreshUser(ProfileDTO profileDTO) {
        if (profileDTO.isValid()) {
            if (mAd != null)
                loadRewardedVideoAd();//We can load a video again, because webservice update the data
            if (app.getStoredUser().getVirtualCash() != profileDTO.getUser().getVirtualCash()) {
                simplePopupHelper.showWordInfoDialog(this, getString(R.string.coin_success));
            }
            app.setUser(profileDTO.getUser());
            titleBar.updateCoin(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the touch listener and both ad SDKs' callbacks so they no longer reference
        // this destroyed activity.
        this.shopItemsRecyclerView.removeOnItemTouchListener(shopItemsRecyclerViewClickListener);
        this.shopItemsRecyclerViewClickListener = null;
        if(mAd != null)
            mAd.destroy(this);
        AdColony.removeAdAvailabilityListener(this);
        AdColony.removeV4VCListener((AdColonyV4VCListener) this);
    }

    @UiThread
    public void showAd() {
        if(videoProvider != null) {
            switch (videoProvider) {
                case GOOGLE:
                    // If the Google ad is not ready yet, the tap only starts a new load;
                    // onRewardedVideoAdLoaded then marks the row ready again.
                    if ( mAd.isLoaded())
                        mAd.show();
                    else
                        loadRewardedVideoAd();
                    break;
                case AD_COLONY:
                    if (isAvailableAdColony) {
                        AdColonyV4VCAd v4vcAd = new AdColonyV4VCAd(zoneId);
                        v4vcAd.withListener(this).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards lifecycle events to both ad SDKs. Google's is skipped when it was never
        // initialised.
        AdColony.pause();
        if(mAd != null)
            mAd.pause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdColony.resume(this);
        if(mAd != null)
            mAd.resume(this);
        // The flag is cleared before the request so the reward is claimed once. If the request
        // fails, handleRewardVideoError offers a retry instead of relying on this flag.
        if(rewarded) {
            rewarded = false;
            endRewardedVideo();
        }
    }

    void endRewardedVideo() {
        // Sends the token made in onRewardedVideoStarted, pairing this end call with the earlier
        // start call. The returned profile goes through notifyRefreshUser, which shows the coin
        // popup when the balance changed.
        webServerService.endRewardedVideo(new RewardedVideoRequestDTO(rewardToken), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                notifyRefreshUser(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                handleRewardVideoError(error);
            }
        });
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        // Called by AdColony with the latest availability for the zone. The row is marked ready
        // and AdColony becomes the provider even when available is false; showAd then checks the
        // flag.
        isAvailableAdColony = available;
        setAdButtonEnabled(VideoProvider.AD_COLONY);
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {

    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        adADFreeCoin(reward);
    }

    @UiThread
    public void adADFreeCoin(AdColonyV4VCReward reward) {
        if (reward.success()) {
            UserDTO user = app.getStoredUser();
            user.setVirtualCash(app.getStoredUser().getVirtualCash() + reward.amount());
            app.setUser(user);
            simplePopupHelper.showWordInfoDialog(this, getString(R.string.coin_success));

            titleBar.updateCoin(true);
            loadRewardedVideoAd();
        }
    }

    /**
     * Estimates the screen diagonal in inches from pixel counts and physical dpi. For example,
     * 1080x1920 pixels at 480 dpi gives 2.25 by 4 inches and a diagonal of about 4.59, below 6.0,
     * so the device counts as a phone and is locked to portrait.
     */
    public boolean adColonyIsTablet() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        if (diagonalInches >= 6.0) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {//Just mark as rewarded, we will request a web service in the onResume event, onRewarded event happens before the onResume
        rewarded = true;
    }

    @UiThread
    void handleRewardVideoError(RetrofitError error) {
        getErrorHandler().failure(ShopFreeItemsActivity.this, error, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endRewardedVideo();
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Preloads the next Google video as soon as the current one closes.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Each Google load failure configures AdColony again and registers this activity as its
        // listener.
        initAdColonyServices();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Google becomes the active provider once its video has loaded; the row switches from
        // loading to ready.
        setAdButtonEnabled(VideoProvider.GOOGLE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        // A new random token is created for every video start. The start call's response is
        // ignored; only the matching end call in endRewardedVideo updates the user.
        rewardToken = UUID.randomUUID().toString();
        webServerService.startRewardedVideo(new RewardedVideoRequestDTO(rewardToken), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @UiThread
    void setAdButtonEnabled(VideoProvider videoProvider) {
        this.videoProvider = videoProvider;
        ShopItemDTO shopItem = adapter.getItem(1);
        shopItem.setShopListItemViewType(ShopListItemViewType.HIDE_LOADING);
        adapter.notifyItemChanged(1);
    }

    /**
     * Records which ad SDK showAd should use; set by the first provider that reports readiness and
     * overwritten by later reports.
     */
    protected enum VideoProvider {
        GOOGLE, AD_COLONY
    }
}

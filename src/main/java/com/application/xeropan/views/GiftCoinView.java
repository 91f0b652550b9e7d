/*
 * Runs a one-time gift reveal. bind stores the ABInfo, starts the looping gift and background
 * animations and fills in the coin amount. The first tap on the root opens the gift, plays a coin
 * sound, swaps the top text, sends the collect request and scales the coin row in. One second
 * after that scale-in ends, showEndScene swaps the coins for the call-to-action button; tapping
 * the button fades the view out and posts a GiftCoinCollectedEvent. The server reply only updates
 * the application's user, so the animations run the same whether the request succeeds or fails.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GiftCoinCollectedEvent;
import com.application.xeropan.models.dto.ABInfo;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.AnimationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_gift_coin)
public class GiftCoinView extends LinearLayout {

    /**
     * Duration passed to the gift image swap and to each fade of the top text and the root.
     */
    protected static final int ANIM_TIME = 300;
    /**
     * Milliseconds the coin row stays on screen after its scale-in ends, before showEndScene runs;
     * Handler.postDelayed takes milliseconds.
     */
    protected static final int COIN_WAIT_TIME = 1000;

    @ViewById
    ImageView gift;

    @ViewById
    ImageView background;

    @ViewById
    RelativeLayout contentContainer;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout coinContainer;

    @ViewById
    LinearLayout ctaButton;

    @ViewById
    TextView topText;

    @ViewById
    TextView coinValue;


    /**
     * Set by bind and read by collect's text callback, so bind must run before the first tap.
     */
    private ABInfo abInfo;

    @App
    CodeYardApplication app;

    @Bean
    WebServerService webServerService;

    public GiftCoinView(Context context) {
        super(context);

    }

    public GiftCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the view fields, so it must be called after they are filled from the layout. The coin
     * text puts the decimal form of getFreeXc into the format string, e.g. 50 becomes "50".
     */
    public void bind(ABInfo abInfo) {
        this.abInfo = abInfo;


        Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_pulse);
        gift.startAnimation(itemAnimation);

        // loadAnimation returns a new Animation on each call, so the gift and the background each
        // get their own instance even though the variable is reused.
        itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate);
        background.startAnimation(itemAnimation);

        coinValue.setText(getResources().getString(R.string.giftCoinValue, String.valueOf(abInfo.getFreeXc())));
    }

    @AfterViews
    void init() {


    }

    /**
     * Lets only the first tap on the root run collect, so repeated taps do not replay the
     * animations or send a second request; nothing resets it.
     */
    protected boolean isCollected = false;

    @Click(R.id.root)
    void collect() {
        if (!isCollected) {

            isCollected = true;

            AnimationHelper.imageChangeAnimationWithScale(gift, R.drawable.gift_opened, ANIM_TIME);

            EffectManager.playResource(getContext(), R.raw.coin_drop);

            // The new text is set only once the fade-out has hidden it. The final-day text is used
            // when getActualDay equals getMaxDay (e.g. day 7 of 7); any other day gets the regular
            // call-to-action text. showEndScene fades it back in.
            AnimationHelper.alphaFadeOutAnimation(topText, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (abInfo.getActualDay() == abInfo.getMaxDay()) {
                        topText.setText(getResources().getString(R.string.giftCoinCtaFinalText));
                    } else {
                        topText.setText(getResources().getString(R.string.giftCoinCtaText));
                    }
                }
            });

            // Starts the request before the coin animation. Neither waits for the other, so the
            // end scene does not depend on the reply.
            collectCoins();

            // The container must be visible before its animation starts, or the scale-in would not
            // be seen.
            coinContainer.setVisibility(VISIBLE);
            Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_with_scale_up);
            itemAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The Handler is tied to the looper of the thread running this listener, so
                    // showEndScene is posted back to that thread after COIN_WAIT_TIME.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEndScene();
                        }
                    }, COIN_WAIT_TIME);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            coinContainer.startAnimation(itemAnimation);

        }


    }

    /**
     * Sends the request off the UI thread. Both callback outcomes go through notifyUi, which runs
     * on the UI thread.
     */
    @Background
    void collectCoins() {
        webServerService.collectGiftCoins(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                notifyUi(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure passes null, so notifyUi leaves the stored user unchanged; there is no
                // retry.
                notifyUi(null);
            }
        });
    }

    /**
     * Replaces the application's user only when the response and its user are both non-null.
     */
    @UiThread
    void notifyUi(ProfileDTO profileDTO) {
        if (profileDTO != null && profileDTO.getUser() != null) {
            app.setUser(profileDTO.getUser());
        }
    }

    /**
     * Fades the changed top text back in while the coin row scales out. Only after the scale-out
     * ends is the row set to GONE and the button shown, using the same scale-up animation the
     * coins used.
     */
    @UiThread
    void showEndScene() {

        AnimationHelper.alphaFadeInAnimation(topText, ANIM_TIME);

        Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_with_scale_up);
        itemAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinContainer.setVisibility(GONE);
                ctaButton.setVisibility(VISIBLE);
                Animation itemAnimationCta = AnimationUtils.loadAnimation(getContext(), R.anim.show_with_scale_up);
                ctaButton.startAnimation(itemAnimationCta);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        coinContainer.startAnimation(itemAnimation);
    }

    /**
     * The event is posted only after the root has faded out. The cash value is read from the
     * stored user at that moment, so it includes the update from notifyUi if the reply has already
     * arrived.
     */
    @Click(R.id.ctaButton)
    void ctaClick() {
        AnimationHelper.alphaFadeOutAnimation(root, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                ServiceBus.triggerEvent(new GiftCoinCollectedEvent(app.getStoredUser().getVirtualCash()));
            }
        });
    }

}

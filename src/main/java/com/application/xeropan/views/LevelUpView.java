/*
 * Shows a full-screen celebration after a lesson for a rank up, a level up or a certificate, and
 * hands control back when the user moves on. bind sets the texts and flare images for the type.
 * For rank and level up it loads the profile portrait, or falls back to a silhouette, binds it
 * into the circular image, and only then runs the move-and-scale animation whose end branches on
 * the type. For a certificate it spins a star in instead, and later alternates it with a scroll
 * image. The shared flags nextEnabled and endingEnabled decide what a tap on the next button does.
 * showEndScene fades the root out and posts LevelUpEndedEvent.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.IslandCompletedDTO;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.RankDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.AnimationHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This view displays the LevelUp, Rankup and certificate effects
 */
@EViewGroup(R.layout.view_level_up)
public class LevelUpView extends LinearLayout {

    private static final String TAG = LevelUpView.class.getSimpleName();
    /**
     * Duration in milliseconds for most fades in this view.
     */
    protected static final int ANIM_TIME = 500;
    /**
     * In the rank-up path, how long after the portrait move the rank container stays before it
     * fades out and the next button fades in.
     */
    protected static final int DELAY_ANIM_TIME = 3000;
    protected EvolutionType evolutionType;
    /**
     * Delay before each star/scroll swap. It starts at 0, so the first swap follows at once, and
     * every run sets it to 2000 for later swaps.
     */
    protected int switchAnimTime = 0;
    protected EvolutionClickListener clickListener;
    protected LessonResultResponse lessonResult;
    /**
     * Read only on the certificate path. While true, a next tap moves from the star screen to the
     * second phase. That tap clears it, and the end of the star intro sets it again.
     */
    protected boolean nextEnabled = true;
    /**
     * Once true, a next tap ends the scene. It is set after the next button has faded in
     * (rank/level up), on entering the certificate second phase, or after a successful share.
     */
    protected boolean endingEnabled;

    /**
     * These fields are filled by id in the subclass's onViewChanged and stay null until the layout
     * is inflated, so bind must not run before that.
     */
    @ViewById
    ImageView pergamen, star, flareLayer1, flareLayer2, rankUpArrow;
    @ViewById
    SharedUserCircularImage sharedUserImageLevelUp;
    @ViewById
    RelativeLayout root, facebookShareButton, certContainer, contentContainer;
    @ViewById
    LinearLayout rankUpContainer, topTextContainer, sharingContainer, ctaButton;
    @ViewById
    TextView congratulationText, rankOrLevelUpText, newRank, oldRank, certText, tapForContinueText;
    @ViewById
    FrameLayout titleBar;
    @ViewById
    Button nextButton, nextWithoutSharing;

    /**
     * Assigned in the subclass's init_; read only for the lesson-sound setting.
     */
    @App
    CodeYardApplication app;

    /**
     * Created only when a certificate is set up. The share click dereferences it on a successful
     * server reply, so sharing needs a prior CERT bind.
     */
    private ShareDialog shareDialog;

    /**
     * The constructors only call super; the subclass runs its own injection setup after each one.
     */
    public LevelUpView(Context context) {
        super(context);
    }

    public LevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigned in the subclass's init_; used only by the share click.
     */
    @Bean
    WebServerService webServerService;

    /**
     * NONE changes nothing in setUpUiAccordingToEvolutionType and has no branch after the portrait
     * animation. The portrait still moves in, but no next button appears.
     */
    public enum EvolutionType {
        RANK_UP, LEVEL_UP, CERT, NONE
    }

    /**
     * Called once from showEndScene, before the fade-out starts.
     */
    public interface EvolutionClickListener {
        void nextClicked();
    }

    /**
     * Binds the lesson result and the user it contains, and remembers the click listener.
     */
    public void bind(LessonResultResponse lesoonResultResponse, EvolutionType type, EvolutionClickListener evolutionClickListener) {
        this.clickListener = evolutionClickListener;
        // lessonResult must be stored before the inner bind, because the certificate setup reads
        // its island-completion data.
        this.lessonResult = lesoonResultResponse;
        // Always passes false, so the given lesson result is kept rather than replaced.
        bind(lesoonResultResponse.getUser(), type, false);
    }

	/**
	 * This method binds the user data to the layouts and starts the animations for the view.
	 */
	public void bind(final UserDTO user, final EvolutionType evolutionType, boolean useMockObjects) {
        // Stored so that nextClicked can branch on the type.
        this.evolutionType = evolutionType;
        // Shown again here because showEndScene leaves root GONE, and the certificate swap loop
        // stops while root is not VISIBLE.
        root.setVisibility(VISIBLE);
        // uniform auto-sizing for the texts
        TextViewCompat.setAutoSizeTextTypeWithDefaults(congratulationText, 1);
        // The headline shrinks or grows between the _3ssp and _8ssp sizes, in 1 px steps. The
        // other texts use the library's default range.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(rankOrLevelUpText,  (int) getResources().getDimension(R.dimen._3ssp), (int) getResources().getDimension(R.dimen._8ssp), 1, TypedValue.COMPLEX_UNIT_PX);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(newRank, 1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(oldRank, 1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(certText, 1);

        // vm is used only for the profile image URL.
        final ProfileFragmentVM vm = user.buildProfileFragmentVM();
        final UserDTO finalUser;
        // With true, getMockUser rewrites the passed user's level and ranks in place. lessonResult
        // is also replaced by a new result whose island-completion data the certificate screen and
        // the share click read.
        if(useMockObjects){
            finalUser = getMockUser(user);
            this.lessonResult = new LessonResultResponse();
            this.lessonResult.setIslandCompleted(new IslandCompletedDTO());
            this.lessonResult.getIslandCompleted().setDescription("Ez egy elég hosszú teszt üzenet");
            this.lessonResult.getIslandCompleted().setUserIslandHash("33B0EDCC694CC0CF");
            this.lessonResult.getIslandCompleted().setCertificatePreview("http://certificates.example/certifications/33B0EDCC694CC0CF");
        }  else {
            finalUser = user;
        }


        // Texts and flare images are set before any animation, so they are already in place when
        // their containers fade in.
        setUpUiAccordingToEvolutionType(evolutionType, finalUser);
        // A certificate skips the portrait entirely and goes straight to the star intro.
        if(!evolutionType.equals(EvolutionType.CERT)) {

            // startUiAnimations is reached through the portrait binding callback. With a null
            // profile image, or a failed or cancelled load, the silhouette takes the picture's place.
            if (vm.getProfileImage() != null) {
                // NonViewAware loads a 250×250 centre-cropped bitmap without attaching it to any
                // ImageView. The bitmap reaches the circular image only through onLoadingComplete.
                ImageLoader.getInstance().displayImage(vm.getProfileImage(), new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        bindSilhouette(finalUser, evolutionType);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                        // The move animation starts only from done(), after the bitmap and level
                        // icon have been bound.
                        sharedUserImageLevelUp.bindWithSmallIcon(loadedImage, finalUser.getLevel(), SharedUserCircularImage.Size.EXTRA_LARGE, new SharedUserCircularImage.BindingDoneCallback() {
                            @Override
                            public void done() {
                                startUiAnimations(finalUser, evolutionType);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        bindSilhouette(finalUser, evolutionType);
                    }
                });
            } else {
                bindSilhouette(finalUser, evolutionType);
            }
        } else {
            animateStarIn();
        }
	}

    /**
     * The star scales from 0 to 1 on both axes while turning 360° over 500 ms. When it starts, the
     * certificate container and flares fade in and the sound plays if lesson sounds are on.
     * Example: the star ends at 500 ms, the next button starts fading at 1000 ms, and it is fully
     * shown with nextEnabled true at 1500 ms.
     */
    private void animateStarIn(){
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(star, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(star, "scaleY", 0.0f, 1.0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(star, ROTATION, 0f, 360f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleDownX).with(scaleDownY).with(rotate);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AnimationHelper.alphaFadeInAnimation(certContainer, ANIM_TIME);
                startBackGroundRotation();
                // The sound depends on the user's lesson-sound setting.
                if(app.getSettings().getLessonSoundsEnabled()) {
                    EffectManager.playResource(getContext(), R.raw.level_rank_certificate);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.alphaFadeInAnimation(nextButton, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                nextEnabled = true;
                            }
                        });
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Decodes the silhouette drawable and binds it exactly like a loaded portrait. Both routes
     * therefore end in startUiAnimations.
     */
    private void bindSilhouette(final UserDTO user, final EvolutionType evolutionType) {
        Bitmap silhouette = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        sharedUserImageLevelUp.bindWithSmallIcon(silhouette, user.getLevel(), SharedUserCircularImage.Size.EXTRA_LARGE, new SharedUserCircularImage.BindingDoneCallback() {
            @Override
            public void done() {
                startUiAnimations(user, evolutionType);
            }
        });
    }

    /**
     * Reached by the first next tap on a certificate. endingEnabled is set at once, so the
     * following tap ends the scene. The next button gives way to the sharing choice, certText
     * appears, the headline changes to the reward text, and the star/scroll swap loop starts.
     */
    private void animateStarScreenToSecondPhase(){
        endingEnabled = true;
        AnimationHelper.alphaFadeInAnimation(certText);
        AnimationHelper.alphaFadeOutAnimation(nextButton);
        AnimationHelper.alphaFadeInAnimation(sharingContainer, ANIM_TIME);
        this.rankOrLevelUpText.setText(getResources().getString(R.string.LevelUpView_Cert_reward));
        rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
        rankOrLevelUpText.requestLayout();
        startSwitchingCertAndStarImage();
    }

	/**
	 * Animates the layouts and images based on the value of evolutionType
	 */
    private void startUiAnimations(final UserDTO user, final EvolutionType evolutionType) {

        sharedUserImageLevelUp.setVisibility(View.VISIBLE);
        root.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Vertical target is half of root's height minus the image size, so root must already be
        // laid out. Example: height 1600 and image size 300 give 800 − 300 = 500 px.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "translationY",
                        sharedUserImageLevelUp.getTranslationY(),
                        root.getHeight()/2 - sharedUserImageLevelUp.getGeneralUserImageSize());

        // Horizontal target centres the image, shifted left by gap_mid_small. Example: width 1080,
        // image width 300 and a 16 px gap give 540 − 150 − 16 = 374 px.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "translationX",
                        sharedUserImageLevelUp.getTranslationX(),
                        root.getWidth()/2 - sharedUserImageLevelUp.getGeneralUserImageWidth()/2 - getResources().getDimension(R.dimen.gap_mid_small));

        // The portrait grows from 0.4 to full size while it moves. All four animators run together
        // for 500 ms.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "scaleX", 0.4f, 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "scaleY", 0.4f, 1.0f);

        set.setDuration(500);
        set.play(moveY).with(scaleUpX).with(scaleUpY).with(moveX);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startBackGroundRotation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only RANK_UP and LEVEL_UP have branches; NONE ends here and CERT never reaches
                // this method from bind.
                switch (evolutionType){
                    case RANK_UP:
                        // The rank container fades in, then the portrait's level animation starts.
                        // Separately, 3000 ms after the move ends, the container fades out and the
                        // next button fades in. endingEnabled becomes true about 3500 ms after the
                        // move.
                        AnimationHelper.alphaFadeInAnimation(rankUpContainer, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startLevelUpAnimation(user.getLevel());
                            }
                        });
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimationHelper.alphaFadeOutAnimation(rankUpContainer, ANIM_TIME);
                                AnimationHelper.alphaFadeInAnimation(nextButton, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        endingEnabled = true;
                                    }
                                });
                            }
                        }, DELAY_ANIM_TIME);
                        break;
                    case LEVEL_UP:
                        // The next button's fade-in and the portrait's level animation start
                        // together. A tap ends the scene only after the fade has finished.
                        AnimationHelper.alphaFadeInAnimation(nextButton, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                endingEnabled = true;
                            }
                        });
                        startLevelUpAnimation(user.getLevel());
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    /**
     * Each flare gets its own Animation, one forward and one reverse. Both flares and the title
     * container also fade in over 500 ms. animateStarIn and startUiAnimations both call this.
     */
    private void startBackGroundRotation() {

        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate);
        flareLayer1.startAnimation(rotation);
        rotation = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate_reverse);
        flareLayer2.startAnimation(rotation);

        AnimationHelper.alphaFadeInAnimation(flareLayer1, ANIM_TIME);
        AnimationHelper.alphaFadeInAnimation(flareLayer2, ANIM_TIME);
        AnimationHelper.alphaFadeInAnimation(topTextContainer, ANIM_TIME);
    }

    /**
     * A self-rescheduling loop: each run waits switchAnimTime, crossfades star and scroll, and
     * schedules the next run from the end of the star's fade. After the first swap, each cycle is
     * 2000 ms of wait plus 500 ms of fade, so one swap every 2.5 s.
     */
    private void startSwitchingCertAndStarImage(){
        final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the loop once the view is detached or root is hidden, for example
                    // after showEndScene.
                    if (!ViewCompat.isAttachedToWindow(LevelUpView.this) || root.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    switchAnimTime = 2000;
                    // The choice of which image to show rests on the star's visibility.
                    // Alternation therefore depends on the fade-out leaving the star not VISIBLE.
                    if(star.getVisibility() == View.VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(pergamen, ANIM_TIME);
                        AnimationHelper.alphaFadeOutAnimation(star, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startSwitchingCertAndStarImage();
                            }
                        });
                    } else  {
                        AnimationHelper.alphaFadeOutAnimation(pergamen, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                // The scroll is set INVISIBLE explicitly once its fade-out ends.
                                pergamen.setVisibility(INVISIBLE);
                            }
                        });
                        AnimationHelper.alphaFadeInAnimation(star, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startSwitchingCertAndStarImage();
                            }
                        });
                    }
                }
            }, switchAnimTime);
    }

    /**
     * Rank up and certificate use the gold flares; level up uses the silver ones. RANK_UP needs
     * the user's level with both a rank and an old rank. CERT needs lessonResult with
     * island-completion data.
     */
    protected void setUpUiAccordingToEvolutionType(EvolutionType evolutionType, UserDTO user) {

        switch (evolutionType) {

			case RANK_UP:
                certText.setVisibility(View.GONE);
                flareLayer1.setImageResource(R.drawable.gold_background);
                flareLayer2.setImageResource(R.drawable.gold_background2);
                rankOrLevelUpText.setText(R.string.LevelUpView_RankUp);
                rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
                newRank.setText(user.getLevel().getRank().getName());
                oldRank.setText(user.getLevel().getOldRank().getName());

                if (oldRank.getText().equals("")) {
                    rankUpArrow.setVisibility(View.GONE);
                }
                break;

			case LEVEL_UP:
                flareLayer1.setImageResource(R.drawable.silver_background);
                flareLayer2.setImageResource(R.drawable.silver_background2);
                rankOrLevelUpText.setText(R.string.LevelUpView_LevelUp);
                rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
                certText.setVisibility(View.GONE);
				break;
            case CERT:
                // ShareDialog needs an Activity, so a context that is not one makes this cast
                // throw ClassCastException.
                shareDialog = new ShareDialog((Activity) getContext());
                certText.setVisibility(View.GONE);
                flareLayer1.setImageResource(R.drawable.gold_background);
                flareLayer2.setImageResource(R.drawable.gold_background2);
                // The headline shows the island's description instead of a fixed string.
                this.rankOrLevelUpText.setText(lessonResult.getIslandCompleted().getDescription());
                // The text is set now while certText stays hidden; the second phase fades it in.
                certText.setText(getResources().getString(R.string.LevelUpView_Cert_Saved_Settings));
                break;

			case NONE:
				break;
		}
	}

    /**
     * Mutates the passed user in place and returns the same object. Both ranks are replaced with
     * new objects holding fixed values, and the level is bumped by one. Example: level 4 becomes
     * old level 4 and level 5.
     */
    protected UserDTO getMockUser(UserDTO user) {
        user.getLevel().setRank(new RankDTO());
        user.getLevel().setOldRank(new RankDTO());
        user.getLevel().getRank().setMedal("gold");
        user.getLevel().getRank().setLevel("master");
        user.getLevel().getRank().setName("Arany Mester");
        user.getLevel().getOldRank().setName("Arany Haladó");
        user.getLevel().getOldRank().setMedal("bronze");
        user.getLevel().getOldRank().setLevel("beginner");
        user.getLevel().setOldLevel(user.getLevel().getLevel());
        user.getLevel().setLevel(user.getLevel().getLevel() + 1);
        return user;
    }

	/**
	 * The subclass calls this after all views are bound. It does nothing, so every setup step
	 * happens in bind.
	 */
	@AfterViews
	void init() {
	}


    @Click(R.id.facebookShareButton)
    void facebookShareClicked() {
        // The server call comes first. The share dialog opens only if the server reports success
        // and the static ShareDialog check for ShareLinkContent passes. Otherwise nothing changes.
        webServerService.shareCertification(lessonResult.getIslandCompleted().getUserIslandHash(), new Callback<CertificationShareDTO>() {
            @Override
            public void success(CertificationShareDTO certificationShareDTO, Response response) {
                if(certificationShareDTO.isSuccess()) {

                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        // The view's context must be an XActivity, whose CallbackManager receives
                        // the share result.
                        shareDialog.registerCallback(((XActivity) getContext()).getCallbackManager(), new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
                            @Override
                            public void onSuccess(com.facebook.share.Sharer.Result result) {
                                AnimationHelper.alphaFadeOutAnimation(sharingContainer);
                                AnimationHelper.alphaFadeInAnimation(nextButton);
                                endingEnabled = true;
                            }

                            // Cancel and error leave the sharing choice on screen.
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException e) {
                            }
                        });
                        // The shared link is the certificate preview URL from the lesson result.
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(lessonResult.getIslandCompleted().getCertificatePreview()))
                                .build();
                        shareDialog.show(content);
                    }
                }
            }

            // On a failed request nothing changes, so the user can tap share again or skip it.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Click(R.id.nextWithoutSharing)
    void nextWithoutSharingClicked() {
        // Skipping the share ends the scene at once, whatever the flags say.
        showEndScene();
    }


    /**
     * The subclass's override runs this through the UI thread executor.
     */
    @UiThread
    void showEndScene(){
        // The listener hears of the end before the fade starts. LevelUpEndedEvent is posted only
        // after the fade ends.
        if(clickListener != null) {
            clickListener.nextClicked();
        }

        AnimationHelper.alphaFadeOutAnimation(root, ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Root is made unfocusable, unclickable and GONE so it no longer takes touches.
                // This also stops the swap loop.
                root.setFocusable(false);
                root.setClickable(false);
                root.setVisibility(View.GONE);
                ServiceBus.triggerEvent(new LevelUpEndedEvent());
            }
        });
    }

    /**
     * Forwards the level to the circular portrait's own animation.
     */
    void startLevelUpAnimation(LevelDTO levelDTO) {
        this.sharedUserImageLevelUp.startLevelUpAnimation(levelDTO);
    }

    /**
     * Certificate trace: star intro, then nextEnabled is true, a tap opens the second phase (which
     * sets endingEnabled), and the next tap ends the scene. Other types end only once
     * endingEnabled is set. A null type, before any bind, falls to the else branch with
     * endingEnabled false, so nothing happens.
     */
    @Click(R.id.nextButton)
    void nextClicked() {
        if(evolutionType!= null && evolutionType.equals(EvolutionType.CERT)) {
            if (nextEnabled) {
                nextEnabled = false;
                animateStarScreenToSecondPhase();
            } else if (endingEnabled) {
                showEndScene();
            }
        } else {
            if(endingEnabled) {
                showEndScene();
            }
        }
    }

}

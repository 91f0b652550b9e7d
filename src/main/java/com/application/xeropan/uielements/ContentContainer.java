/*
 * Shows one lesson content page. It builds a vertical list of web-rendered text blocks, images,
 * audio players and 16:9 web video frames from a ContentsVM, then fades the page in and, while the
 * tutorial flow is unfinished, slides the next button up from below the screen. Loading runs once,
 * after bind has supplied the lesson and the views are injected. It starts either from afterViews
 * when the page is already visible, or from setUserVisibleHint after a 400 ms delay. The next
 * switcher either advances the activity or, in BACK_TO_LESSON state, crossfades the help panel
 * back to the content. A tutorial overlay points an arrow at the video player and locks scrolling
 * and the next button until the video starts.
 */
package com.application.xeropan.uielements;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.content.ContentsVM;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.presentation.TutorialFirstExpressionLoadedCallback;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.Content.ContentAudio_;
import com.application.xeropan.views.Content.ContentImage;
import com.application.xeropan.views.Content.ContentImage_;
import com.application.xeropan.views.Content.ContentWebView;
import com.application.xeropan.views.Content.ContentWebView_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProfessorOnTestView;
import com.application.xeropan.views.ToggleableScrollView;
import com.application.xeropan.views.WebYoutubePlayer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.content_container)
public class ContentContainer extends Fragment {

	@ViewById
	LinearLayout contentView;

	@ViewById
	LinearLayout container;

	@ViewById
	RelativeLayout root;

	@ViewById
	TextSwitcher next;

	@ViewById
	LinearLayout nextContainer;

	@ViewById
	LinearLayout arrowContainer;

	@ViewById
	LoadingIconView loadingIcon;

	@ViewById
    ProfessorOnTestView professorContainer;

	@ViewById
    TestHelpContainerView helpTextContainer;

	@ViewById
	ImageView arrow;

	@ViewById
	LinearLayout textContainer;

	@ViewById
	ImageView doctor;

    @ViewById
    ToggleableScrollView scrollView;

	@Bean
	TutorialManager tutorialManager;

	@ViewById
	AutoResizeTextView title;

	/**
	 * Duration in milliseconds of each half of the help crossfade in showHelp and hideHelp, so a
	 * full swap takes 300 ms.
	 */
	protected static final int FADE_DURATION = 150;
	/**
	 * Held only while no web view exists yet; animateIn hands it to the first web view once init
	 * has built the list.
	 */
	private TutorialFirstExpressionLoadedCallback webViewLoadedCallback;
	/**
	 * Refers to the player of the last video asset built in init; stopAllVideo, onPause and clear
	 * act only on this one.
	 */
	WebYoutubePlayer webYoutubePlayer;
	FrameLayout youTubeFrameLayout;
	LessonDTO lessonDTO;
	/**
	 * Set once the views are injected; setUserVisibleHint needs it before it schedules loading.
	 */
	boolean afterViews = false;
	/**
	 * Set only when init runs with a lesson, so startLoading builds the page views at most once.
	 */
	boolean afterInit = false;

	private Display display;
	/**
	 * Decides what a click on the next switcher does; showHelp and hideHelp flip it.
	 */
	private ButtonState buttonState = ButtonState.NEXT;

	int pageId = 0;
	ContentsVM contents;

	/**
	 * Set when setUserVisibleHint has already scheduled loading, so afterViews does not start a
	 * second load.
	 */
	private boolean loadingStarted = false;

	/**
	 * Suffix appended to "TestInfo." to look up the methodic help string resource.
	 */
	private String infoTextKey = "content";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so the subscriber below receives events
		// only while the fragment exists.
		ServiceBus.register(ContentContainer.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceBus.unregister(ContentContainer.this);
	}

	/**
	 * Only direct children of container are checked, which is where init adds every audio view.
	 */
	public void stopAllAudio() {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ContentAudio) {
				((ContentAudio) container.getChildAt(i)).stopAudio();
			}
		}
	}

	public void stopAllVideo() {
		if (webYoutubePlayer != null) {
			webYoutubePlayer.stopVideo();
		}
	}

	/**
	 * Must run before init, because init does nothing while lessonDTO is null; the values are only
	 * stored here.
	 */
	public void bind(ContentsVM contents, LessonDTO lessonDTO, int pageId) {
		this.contents = contents;
		this.lessonDTO = lessonDTO;
		this.pageId = pageId;

		if (afterViews) {
		}
	}

	@AfterViews
	public void afterViews() {
		afterViews = true;
		UiUtils.getStringResName(getContext(), "TestInfo."+infoTextKey);
		// The factory builds both children of the TextSwitcher, so the old and new label animate
		// between two identical centred white text views.
		next.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				AppCompatTextView view =
						(AppCompatTextView) LayoutInflater.from(getContext()).inflate(
								R.layout.checker_text, null);
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				frameParams.gravity = Gravity.CENTER;
				view.setTextColor(getResources().getColor(R.color.white));
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestFlow_text_size));
				view.setLayoutParams(frameParams);
				view.setGravity(Gravity.CENTER);
				return view;
			}
		});
		next.setInAnimation(getContext(), R.anim.image_switcher_in);
		next.setOutAnimation(getContext(), R.anim.image_switcher_out);
		next.setText(getResources().getString(R.string.next));
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In NEXT state the video is stopped and its HTML unloaded before the activity
				// advances; in the other state the click only closes the help panel.
				if (buttonState == ButtonState.NEXT) {
					stopAllVideo();
					if (webYoutubePlayer != null) {
						webYoutubePlayer.unloadHtml();
					}
					getContentActivity().next();
				} else {
					hideHelp();
				}
			}
		});
		// Starts loading right away when the page is already visible and setUserVisibleHint has
		// not scheduled it.
		if (!loadingStarted && getUserVisibleHint()) {
			startLoading();
		}


	}

	/**
	 * Builds the page only when a lesson is bound. For each position i from 0 up to
	 * getAllContentsSize() minus one, it adds the texts whose position equals i and then the
	 * assets at i. A text and an image that share position 2 therefore appear text first, and
	 * items whose position lies outside that range are never added.
	 */
	public void init() {
		Log.d("CONTENT_TUTOR", "init");

		boolean video = false;
		if (lessonDTO != null) {
			afterInit = true;
			// The listener returns false, so generic motion events are not consumed and reach the
			// scroll view as usual.
			this.scrollView.setOnGenericMotionListener(new View.OnGenericMotionListener()
			{
				@Override
				public boolean onGenericMotion(View v, MotionEvent arg1)
				{
					return false;
				}
			});
			display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Pushes the next button down by the full display height; animateIn later slides it
			// back to 0.
			if (!tutorialManager.isTutorialFlowEnd()) {
				nextContainer.setTranslationY(display.getHeight());
			}
			title.setMaxLines(2);
			title.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
			title.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
			title.resizeText();

			for (int i = 0; i < contents.getAllContentsSize(); i++) {
				for (ContentTextModel model : contents.getContents()) {
					if (i == model.getPosition()) {
						ContentWebView contentWebView = ContentWebView_.build(getActivity());
						// Each text is wrapped in a div of class content before the web view
						// renders it.
						contentWebView.bind("<div class=\"content\">" + model.getText() + "</div>");
						container.addView(contentWebView);
					}
				}
				for (ContentAssetModel model : contents.getAssets()) {
					if (i == model.getPosition()) {
						if (model.getAssetType() == AssetType.IMAGE) {
							ContentImage contentImage = ContentImage_.build(getActivity());
							contentImage.bind(model.getUrl());
							container.addView(contentImage);
						} else if (model.getAssetType() == AssetType.AUDIO) {
							ContentAudio contentAudio = ContentAudio_.build(getActivity());
							contentAudio.bind(model, getActivity(), pageId);
							// Starting any clip stops every other audio clip and the video, so
							// only one source plays at a time.
							contentAudio.setStartAudioListener(new ContentAudio.OnStartAudioListener() {
								@Override
								public void onEvent() {
									stopAllAudio();
									stopAllVideo();
								}
							});
							container.addView(contentAudio);
						} else if (model.getAssetType() == AssetType.VIDEO || model.getAssetType() == AssetType.YOUTUBE) {
							// Records that a video exists; this picks the title string after the
							// loop.
							video = true;
							Point screen = new Point();
							int width;
                            ((XActivity) getContext()).getWindowManager().getDefaultDisplay().getSize(screen);
                            width = screen.x;
                            youTubeFrameLayout = new FrameLayout(getContext());
							// 16:9 player frame spanning the screen width
							int height = (int) ((width/16.0) * 9.0);
							// For example, a 1080 px wide screen gives 1080/16 = 67.5, times 9 =
							// 607.5, which the cast truncates to 607 px.
							youTubeFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
							container.addView(youTubeFrameLayout);

							webYoutubePlayer = new WebYoutubePlayer(getContext());
							youTubeFrameLayout.addView(webYoutubePlayer);
							webYoutubePlayer.bind(model);
							// Starting the video stops every audio clip; showTutorial may replace
							// this listener.
							webYoutubePlayer.setListener(new WebYoutubePlayer.OnStartVideoListener() {
								@Override
								public void onEvent() {
									stopAllAudio();
								}
							});
						}
					}
				}
			}
			// The title text depends only on whether any video or YouTube asset was found.
			if (video) {
				title.setText(getContext().getResources().getString(R.string.Test_video_and_text));
			} else {
				title.setText(getContext().getResources().getString(R.string.Test_video_and_text_without_video));
			}
			// The fade-in starts 400 ms after the views are added and runs on the UI thread
			// through animateIn.
			RunTask.startTask(400, new RunTask.TimerCallback() {
				@Override
				public void complete() {
					animateIn();
				}
			});
		}
	}

	protected ContentActivity getContentActivity() {
		return (ContentActivity) getActivity();
	}

    public ToggleableScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Detaches the video frame and empties it, clears the player and its listener, and drops the
     * listeners set elsewhere. It then lets every audio and web view release itself before
     * removing all children. Each step checks for null, so it can run before the views exist or
     * more than once.
     */
    public void clear() {
		if (next != null) {
			next.setOnClickListener(null);
		}
		if (container != null) {
			container.removeView(youTubeFrameLayout);
		}
		if (youTubeFrameLayout != null) {
			youTubeFrameLayout.removeAllViews();
			youTubeFrameLayout = null;
		}
		if (webYoutubePlayer != null) {
			webYoutubePlayer.setListener(null);
			webYoutubePlayer.clear();
			webYoutubePlayer = null;
		}
        if (scrollView != null) {
            scrollView.setOnGenericMotionListener(null);
        }

		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof ContentAudio) {
					((ContentAudio) container.getChildAt(i)).clear();
				} else if (container.getChildAt(i) instanceof ContentWebView) {
					((ContentWebView) container.getChildAt(i)).clear();
				}
			}
			container.removeAllViews();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The video is stopped when the fragment pauses, so it does not keep playing in the
		// background.
		if (webYoutubePlayer != null) {
			webYoutubePlayer.stopVideo();
		}
	}

	/**
	 * If a first-expression callback is waiting and a web view now exists, it is handed over
	 * before the fade. The content then fades from its current alpha to 1 over 500 ms. On the end
	 * of the fade, the loading icon stops, and 1500 ms later the next button slides up over 300 ms
	 * if the tutorial flow is unfinished. A cancelled fade only stops the icon.
	 */
	@UiThread
	public void animateIn() {
		Log.d("CONTENT_TUTOR", "animateIn "+(webViewLoadedCallback != null));
		if (webViewLoadedCallback != null && getFirstWebView() != null) {
			getFirstWebView().getFirstExpressionPositionInDom(webViewLoadedCallback);
		}
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha",
				contentView.getAlpha(), 1f);
		alphaAnimator.setDuration(500);
		alphaAnimator.setInterpolator(new DecelerateInterpolator());
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				loadingIcon.stopAnimation();
				if (!tutorialManager.isTutorialFlowEnd()) {
					Handler animationHandler = new Handler();
					animationHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ObjectAnimator nextY = ObjectAnimator.ofFloat(nextContainer, "translationY",
									nextContainer.getTranslationY(), 0f);
							nextY.setDuration(300);
							nextY.start();
						}
					}, 1500);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				loadingIcon.stopAnimation();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		alphaAnimator.start();
	}

	@UiThread
	public void startLoading() {
		// The afterInit guard keeps a second call, from either the visibility path or afterViews,
		// from adding the views again.
		if (!afterInit) {
			init();
		}
	}

	/**
	 * When the page becomes visible after view injection but before init, loading is scheduled 400
	 * ms later. When the page is hidden, word dialogs are closed in every web view of the page.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !afterInit && afterViews) {
			loadingStarted = true;
			RunTask.startTask(400, new RunTask.TimerCallback() {
				@Override
				public void complete() {
					startLoading();
				}
			});
		}
		if (!isVisibleToUser && container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof ContentWebView) {
					((ContentWebView) container.getChildAt(i)).closeWordDialogs();
				}
			}
		}
	}

	/**
	 * Returns the first direct child of container that is a web view, or null before init has
	 * added one.
	 */
	public ContentWebView getFirstWebView() {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ContentWebView) {
				return ((ContentWebView) container.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * Finds a video player as the first child of a FrameLayout child, which matches how init wraps
	 * each player in its frame.
	 */
	public WebYoutubePlayer getFirstWebYoutubePlayer() {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof FrameLayout &&
					((FrameLayout) container.getChildAt(i)).getChildAt(0)
							instanceof WebYoutubePlayer) {
				return ((WebYoutubePlayer) ((FrameLayout)
						container.getChildAt(i)).getChildAt(0));
			}
		}
		return null;
	}

	/**
	 * Without a web view yet, the callback is stored for animateIn to deliver; otherwise it is
	 * handed to the first web view at once.
	 */
	public void setWebViewLoadedCallback(TutorialFirstExpressionLoadedCallback callback) {
		if (getFirstWebView() == null) {
			Log.d("CONTENT_TUTOR", "setWebViewLoadedCallback later");
			webViewLoadedCallback =	callback;
		}else {
			Log.d("CONTENT_TUTOR", "setWebViewLoadedCallback now");
			getFirstWebView().getFirstExpressionPositionInDom(callback);
		}
	}

	/**
	 * Disables the next button and scrolling, then shows the overlay only when a video player is
	 * present. The replaced start listener and the start callback both end the tutorial once the
	 * video starts.
	 */
	public void showTutorial() {
		next.setEnabled(false);
		WebYoutubePlayer webYoutubePlayer = getFirstWebYoutubePlayer();
        scrollView.setScrollingEnabled(false);
		if (webYoutubePlayer != null) {
			webYoutubePlayer.setStartCallback(new SimpleSuccessCallback() {
				@Override
				public void success() {
					hideTutorial();
				}
			});
			// This replaces the listener set in init. Starting the video hides the tutorial and
			// still stops all audio clips.
			webYoutubePlayer.setListener(new WebYoutubePlayer.OnStartVideoListener() {
				@Override
				public void onEvent() {
					stopAllAudio();
					hideTutorial();
				}
			});
			int[] youtubeXY = new int[2];
			int[] arrowXY = new int[2];
			webYoutubePlayer.getLocationInWindow(youtubeXY);
			arrowContainer.getLocationInWindow(arrowXY);
			// Turns the player's window position into its centre point. For example, a player at y
			// 300 with height 600 has its centre at y 600, and an arrow container at y 100 gets a
			// top margin of 500.
			youtubeXY[0] += webYoutubePlayer.getMeasuredWidth()/2;
			youtubeXY[1] += webYoutubePlayer.getMeasuredHeight()/2;
			arrowContainer.setVisibility(View.VISIBLE);
			doctor.setVisibility(View.VISIBLE);
			textContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams arrowLayoutParams =
					(LinearLayout.LayoutParams) arrow.getLayoutParams();
			arrowLayoutParams.topMargin = youtubeXY[1] - arrowXY[1];
			// The left margin uses the centre's absolute window x. For example, a player at x 0
			// with width 1080 gives a left margin of 540.
			arrowLayoutParams.leftMargin = youtubeXY[0];
			arrow.setLayoutParams(arrowLayoutParams);
			arrow.requestLayout();
			arrowContainer.requestLayout();
			Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.arrow_anim_up_left);
			arrowContainer.startAnimation(animation);
			// The arrow slides in from an offset of 25 px right and 45 px down to 0 while fading
			// from 0 to 1, all within 200 ms.
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator translationY = ObjectAnimator.ofFloat(arrowContainer, "translationY", 45,
					0);
			translationY.setInterpolator(new LinearInterpolator());
			translationY.setDuration(200);

			ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowContainer, "translationX", 25,
					0);
			translationX.setInterpolator(new LinearInterpolator());
			translationX.setDuration(200);

			ObjectAnimator alphaOn = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
			alphaOn.setInterpolator(new LinearInterpolator());
			alphaOn.setDuration(200);

			animatorSet.play(translationX).with(translationY).with(alphaOn);

			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Forces alpha to 0 as the set starts, so the arrow does not flash at its old
					// alpha before the fade begins.
					arrowContainer.setAlpha(0f);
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

			animatorSet.start();
			showDoctorImages();
		}
	}
	/**
	 * Re-enables the next button and scrolling, fades out the doctor and text, and moves the arrow
	 * back to its 25/45 offset at alpha 0 over 200 ms. The end and cancel handlers force alpha to
	 * 0, so the arrow stays hidden even if the set is interrupted.
	 */
	@UiThread
	public void hideTutorial() {
		next.setEnabled(true);
		scrollView.setScrollingEnabled(true);
		hideTutorial(doctor, textContainer);
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translationY = ObjectAnimator.ofFloat(arrowContainer, "translationY",
				arrowContainer.getTranslationY(), 45);
		translationY.setInterpolator(new LinearInterpolator());
		translationY.setDuration(200);

		ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowContainer, "translationX",
				arrowContainer.getTranslationX(), 25);
		translationX.setInterpolator(new LinearInterpolator());
		translationX.setDuration(200);

		ObjectAnimator alphaOn = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
		alphaOn.setInterpolator(new LinearInterpolator());
		alphaOn.setDuration(200);

		animatorSet.play(translationX).with(translationY).with(alphaOn);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				arrowContainer.setAlpha(0f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				arrowContainer.setAlpha(0f);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.start();
	}

	/**
	 * The doctor fades in over 200 ms first. Only after that does the text fade in while rising 40
	 * px, so the whole sequence takes 400 ms.
	 */
	@UiThread
	public void showDoctorImages() {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator alphaOnDoctor = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
		alphaOnDoctor.setInterpolator(new LinearInterpolator());
		alphaOnDoctor.setDuration(200);

		ObjectAnimator alphaOnText = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
		alphaOnText.setInterpolator(new LinearInterpolator());
		alphaOnText.setDuration(200);

		ObjectAnimator translationTextY = ObjectAnimator.ofFloat(textContainer, "translationY", 40, 0);
		translationTextY.setInterpolator(new LinearInterpolator());
		translationTextY.setDuration(200);

		animatorSet.play(alphaOnDoctor);
		animatorSet.play(alphaOnText).with(translationTextY).after(alphaOnDoctor);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				doctor.setAlpha(0f);
				textContainer.setAlpha(0f);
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

		animatorSet.start();
	}

	/**
	 * Fades the given view and text container to 0 at the same time, while the text sinks 40 px,
	 * over 200 ms. The textContainer parameter hides the field of the same name inside this
	 * method. End and cancel both force alpha to 0.
	 */
	public void hideTutorial(final View target, final View textContainer) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator alphaOff = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0f);
		alphaOff.setInterpolator(new LinearInterpolator());
		alphaOff.setDuration(200);

		ObjectAnimator alphaOffText = ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0f);
		alphaOffText.setInterpolator(new LinearInterpolator());
		alphaOffText.setDuration(200);

		ObjectAnimator translationTextY = ObjectAnimator.ofFloat(textContainer, "translationY",
				textContainer.getTranslationY(), 40);
		translationTextY.setInterpolator(new LinearInterpolator());
		translationTextY.setDuration(200);

		animatorSet.play(alphaOff);
		animatorSet.play(alphaOffText).with(translationTextY);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				target.setAlpha(0f);
				textContainer.setAlpha(0f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				target.setAlpha(0f);
				textContainer.setAlpha(0f);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.start();
	}

	public ButtonState getButtonState() {
		return buttonState;
	}

	@Click(R.id.info)
	void infoClick() {
		// Only posts an event on the bus; whoever subscribes to ShowBottomBarEvent reacts to it.
		ServiceBus.triggerEvent(new ShowBottomBarEvent());
	}

	public void showHelp() {
		// Skipped when the help is already visible. Otherwise the content fades out over 150 ms,
		// then the views swap visibility, the help fades in, and the button switches to the back
		// label and state.
		if (helpTextContainer.getVisibility() != View.VISIBLE) {
			final Animator fadeOut = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
			final Animator fadeIn = ObjectAnimator.ofFloat(helpTextContainer, "alpha", 0f, 1f);
			fadeOut.setDuration(FADE_DURATION);
			fadeIn.setDuration(FADE_DURATION);
			fadeOut.start();
			fadeOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					container.setVisibility(View.GONE);
					helpTextContainer.setVisibility(View.VISIBLE);
					fadeIn.start();
					buttonState = ButtonState.BACK_TO_LESSON;
					next.setText(getResources().getString(R.string.Checker_back));
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}
	}

	/**
	 * Runs without a visibility check and reverses showHelp. The state returns to NEXT only after
	 * the help has faded out.
	 */
	public void hideHelp() {
		final Animator fadeOut = ObjectAnimator.ofFloat(helpTextContainer, "alpha", 1f, 0f);
		final Animator fadeIn = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
		fadeOut.setDuration(FADE_DURATION);
		fadeIn.setDuration(FADE_DURATION);
		fadeOut.start();
		fadeOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				container.setVisibility(View.VISIBLE);
				helpTextContainer.setVisibility(View.GONE);
				fadeIn.start();
				buttonState = ButtonState.NEXT;
				next.setText(getResources().getString(R.string.next));
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * NEXT advances the lesson; BACK_TO_LESSON means the help panel is showing and the button
	 * closes it.
	 */
	public enum ButtonState {
		NEXT, BACK_TO_LESSON
	}

	@Subscribe
	public void onShowLessonMethodicEvent(ShowLessonMethodicEvent e) {
		// Every registered page receives the event, so only the page the user sees reacts.
		if (getUserVisibleHint()) {
			int infoTextId = UiUtils.getStringResName(getContext(), "TestInfo."+infoTextKey);
			// An id of 0 means no matching string resource was found, and then no help is shown.
			if (infoTextId != 0) {
				String infoText = getResources().getString(infoTextId);
				helpTextContainer.bind(TestHelpContainerView.TestHelpContainerType.METHODIC, infoText);
				showHelp();
			}
		}
	}

}

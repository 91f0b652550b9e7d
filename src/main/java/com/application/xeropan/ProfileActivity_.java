/*
 * Extends ProfileActivity and fills its fields. During onCreate it fills in the service singletons
 * and the push-notification extra. Once the layout is set, it binds the views and fragments and
 * then calls setupBase and init. Many parent methods are overridden to move their work onto a
 * thread. The UI methods are posted to the main thread through UiThreadExecutor. The network and
 * tutorial calls run on BackgroundExecutor, and their failures are rethrown to the default
 * uncaught exception handler. The nested IntentBuilder_ builds the launch Intent and picks which
 * component starts it.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.ChallengesFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.ProfileResultFragment;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillsExpandableView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.support.v4.app.ActivityCompat;

public final class ProfileActivity_
		extends ProfileActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle key read by injectExtras_; IntentBuilder_.notificationIdFromPush writes the same
	 * literal, so the two must stay identical.
	 */
	public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
	/**
	 * Per-instance notifier that holds this activity as its listener after init_; every
	 * setContentView overload fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this notifier the current one so that the registration inside init_ lands on it.
		// init_ runs before super.onCreate, so the parent already sees its services and extras.
		// The previous notifier is restored before the content is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires notifyViewChanged, which leads to onViewChanged. Views are
		// therefore bound, and init runs, only after the parent's onCreate has returned.
		setContentView(R.layout.activity_profile);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast to whatever T the caller expects. A mismatch surfaces as a
		// ClassCastException at the caller's assignment, not here. A missing id yields null.
		return ((T) (findViewById(id)));
	}

	/**
	 * Resolves each collaborator through getInstance_ and injects extras last. Everything here
	 * must be set before super.onCreate uses the fields.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = CodeYardApplication_.getInstance();
		notificationHelper = NotificationHelper_.getInstance_(this);
		userActionManager = UserActionManager_.getInstance_(this);
		tutorialManager = TutorialManager_.getInstance_(this);
		audioManager = XAudioManager_.getInstance_(this);
		webServerService = WebServerService_.getInstance_(this);
		injectExtras_();
	}

	/**
	 * Each overload notifies after the content is replaced. Calling any of them again re-runs
	 * onViewChanged, which rebinds views and calls setupBase and init a second time.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ProfileActivity_.IntentBuilder_ intent(Context context) {
		return new ProfileActivity_.IntentBuilder_(context);
	}

	public static ProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new ProfileActivity_.IntentBuilder_(fragment);
	}

	public static ProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new ProfileActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Plain id lookups; an id absent from the layout leaves the field null, because a cast of
		// null succeeds.
		barChart = ((BarChart) hasViews.internalFindViewById(R.id.barChart));
		bottomSheetLayout = ((BottomSheetLayout) hasViews.internalFindViewById(R.id.bottomSheetLayout));
		expandableSkills = ((SkillsExpandableView) hasViews.internalFindViewById(R.id.expandableSkills));
		scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
		root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
		statisticContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.statisticContainer));
		scrollViewRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.scrollViewRoot));
		{
			// The profileResult container view gets a click handler that routes to rootClick. The
			// null check skips wiring when the layout lacks that id.
			View view = hasViews.internalFindViewById(R.id.profileResult);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						ProfileActivity_.this.rootClick();
					}

				});
			}
		}
		// Fragments are resolved from the support FragmentManager after the views are bound. A
		// fragment not attached under the id gives null.
		titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
		profileResult = ((ProfileResultFragment) findSupportFragmentById(R.id.profileResult));
		challengerProfile = ((ProfileResultFragment) findSupportFragmentById(R.id.challengerProfile));
		starsFragment = ((EvaluationRatingFragment) findSupportFragmentById(R.id.starsFragment));
		challengesFragment = ((ChallengesFragment) findSupportFragmentById(R.id.challengesFragment));
		// setupBase must precede init, and both must follow all bindings, because they run against
		// the fields assigned above.
		setupBase();
		init();
	}

	private android.support.v4.app.Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	private void injectExtras_() {
		// Each field is overwritten only when its key is present. With no extras, or a missing
		// key, the field keeps its current value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
				notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
			}
		}
	}

	/**
	 * Re-reads extras so notificationIdFromPush follows the replacement intent. Keys absent from
	 * the new intent leave the earlier values in place.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void checkNotifications() {
		// Posts the parent's checkNotifications to the main thread with no delay, so callers on
		// any thread can use it.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.checkNotifications();
			}

		}, 0);
	}

	/**
	 * Same main-thread handoff as above; the time and transparency arguments are captured as
	 * finals for the posted runnable.
	 */
	@Override
	public void showXLoading(final int time, final float transparency) {
		// collectAchievement shows the loading view from its background thread.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ProfileActivity_.super.showXLoading(time, transparency);
			}

		}, 0L);
	}

	@Override
	public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean doHideSplash) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.hideXLoading(callback, doHideSplash);
			}

		}, 0);
	}

	@Override
	public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean doHideSplash) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.hideFullScreenLoading(callback, doHideSplash);
			}

		}, 0);
	}

	@Override
	public void showNotification(final NotificationDTO notificationDTO) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.showNotification(notificationDTO);
			}

		}, 0);
	}

	@Override
	public void showPushes() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.showPushes();
			}

		}, 0);
	}

	@Override
	public void addTutorialLayer() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.addTutorialLayer();
			}

		}, 0);
	}

	/**
	 * The achievement result is applied to the UI on the main thread, even when it is reported
	 * from collectAchievement's worker.
	 */
	@Override
	void achievementCollectSuccess(final UserDTO user) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.achievementCollectSuccess(user);
			}

		}, 0);
	}

	/**
	 * Binding a ProfileDTO touches views, so it is always posted to the main thread whatever
	 * thread delivers the profile.
	 */
	@Override
	void bindUi(final ProfileDTO profile) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.bindUi(profile);
			}

		}, 0);
	}

	@Override
	public void initTutorial() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.initTutorial();
			}

		}, 0);
	}

	@Override
	void tutorial() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileActivity_.super.tutorial();
			}

		}, 0);
	}

	@Override
	public void fetchPushMessages(final ArrayList pushMessages) {
		// Runs the parent's work off the main thread and returns at once. Any result must come
		// back through later calls such as the UI-posted methods above.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.fetchPushMessages(pushMessages);
				} catch (Throwable e) {
					// Forwards any Throwable to the default uncaught handler, so a failure in the
					// task is reported as it would be on an ordinary thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * The caller's retrofit callback is passed through unchanged; only the call itself moves to
	 * the background.
	 */
	@Override
	public void endTutorial(final retrofit.Callback<ProfileDTO> endTutorialCallBack) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.endTutorial(endTutorialCallBack);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Both setOption overloads, int and String valued, are moved to the background the same way.
	 */
	@Override
	public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.setOption(key, value, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.setOption(key, value, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Returns immediately; the profile is fetched on a worker thread.
	 */
	@Override
	void fetchProfile() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.fetchProfile();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Runs in the background. Its loading view and success handling are posted back through
	 * showXLoading and achievementCollectSuccess.
	 */
	@Override
	public void collectAchievement() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.collectAchievement();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void setProfileTutorialCompleted() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileActivity_.super.setProfileTutorialCompleted();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Collects extras into the inherited intent. The constructor used decides which single launch
	 * source, if any, is remembered.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, ProfileActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ProfileActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ProfileActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Prefers the support fragment, then the framework fragment, then an Activity context.
		 * Otherwise it calls plain startActivity, where requestCode is ignored and no result comes
		 * back. For example, a builder made from a Service context takes the last branch.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Hands back a starter bound to the same context for any follow-up after launch.
			return new PostActivityStarter(context);
		}

		public ProfileActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
			return ((ProfileActivity_.IntentBuilder_) super.extra("notificationIdFromPush", notificationIdFromPush));
		}

	}

}

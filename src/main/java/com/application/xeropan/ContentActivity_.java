/*
 * Subclass of ContentActivity that wires the activity up before and after the base class's own
 * setup. onCreate runs init_ first, which registers for view-change callbacks, fetches the shared
 * singletons and copies intent extras into fields, and only then calls the base onCreate and
 * inflates the layout. Inflating the layout fires onViewChanged, which binds the views and
 * title-bar fragment and then calls setupBase and initMain. Many overridden methods either post
 * the base implementation to the UI thread or run it on a background executor. The nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.viewmodel.TutorialExpressionVM;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProgressBar.ProgressBarView;
import com.application.xeropan.views.PulseLoadingView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

/**
 * Adds view binding, extra injection and thread dispatch to ContentActivity; its fields such as
 * lesson, pager and titleBar are declared in the superclass and filled here.
 */
public final class ContentActivity_ extends ContentActivity implements HasViews, OnViewChangedListener {

	public static final String LESSON_EXTRA = "lesson";
	public static final String LESSON_TYPE_EXTRA = "lessonType";
	public static final String ID_EXTRA = "id";
	public static final String TITLE_EXTRA = "title";
	public static final String START_FROM_CONTENT_START_EXTRA = "startFromContentStart";
	public static final String EXPRESSION_CATEGORY_EXTRA = "expressionCategory";
	public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
	/**
	 * Per-activity notifier; only listeners registered while it is the current global notifier
	 * receive its notifyViewChanged calls.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this activity's notifier as the global current one so that the
		// registerOnViewChangedListener call inside init_ attaches to onViewChangedNotifier_ and
		// not to whatever notifier was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so that injected managers and extra-derived fields such as
		// lesson and id are already set when the base onCreate reads them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Puts the earlier notifier back, so registrations made by other components after this
		// point are not attached to this activity.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflating the layout triggers notifyViewChanged, which calls onViewChanged; views are
		// therefore null until this line has run.
		setContentView(R.layout.content_layout);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * Fills every injected field; it must finish before any code that uses app, the managers or
	 * the extras runs.
	 */
	private void init_(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, which during onCreate is
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = CodeYardApplication_.getInstance();
		notificationHelper = NotificationHelper_.getInstance_(this);
		userActionManager = UserActionManager_.getInstance_(this);
		tutorialManager = TutorialManager_.getInstance_(this);
		audioManager = XAudioManager_.getInstance_(this);
		webServerService = WebServerService_.getInstance_(this);
		analyticsManager = AnalyticsManager_.getInstance_(this);
		getWindow().setFlags(1024, 1024);
		// Called here during creation and again from setIntent, so extras are refreshed whenever
		// the intent is replaced.
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView overload re-runs onViewChanged, so any later call rebinds all views
		// and calls setupBase and initMain again.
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Looks up each view in the freshly inflated hierarchy; an id absent from the layout
		// leaves its field null.
		bottomSheetLayout = ((BottomSheetLayout) hasViews.internalFindViewById(R.id.bottomSheetLayout));
		main = ((RelativeLayout) hasViews.internalFindViewById(R.id.main));
		progressBar = ((ProgressBarView) hasViews.internalFindViewById(R.id.progressBar));
		fakeProgressBar = ((ProgressBarView) hasViews.internalFindViewById(R.id.fakeProgressBar));
		pager = ((TestViewPager) hasViews.internalFindViewById(R.id.pager));
		loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
		// The title bar is a support-library fragment, so it is found through the support fragment
		// manager and not as a view.
		titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
		// setupBase runs before initMain, and both run only after every view field above has been
		// assigned.
		setupBase();
		initMain();
	}

	private android.support.v4.app.Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	private void injectExtras_() {
		// A missing extras bundle skips all assignments, leaving every field at the value it
		// already had.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// Each field is overwritten only when its key is present, so an intent lacking a key
			// keeps the previous value instead of resetting it.
			if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
				// Read with getInt, so the value must have been stored as an int; the builder's
				// notificationIdFromPush(int) stores it that way.
				notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
			}
			if (extras_.containsKey(LESSON_EXTRA)) {
				lesson = (LessonDTO) extras_.getSerializable(LESSON_EXTRA);
			}
			if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
				lessonType = (LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA);
			}
			if (extras_.containsKey(TITLE_EXTRA)) {
				title = extras_.getString(TITLE_EXTRA);
			}
			if (extras_.containsKey(ID_EXTRA)) {
				id = extras_.getInt(ID_EXTRA);
			}
			if (extras_.containsKey(START_FROM_CONTENT_START_EXTRA)) {
				startFromContentStart = extras_.getBoolean(START_FROM_CONTENT_START_EXTRA);
			}
			if (extras_.containsKey(EXPRESSION_CATEGORY_EXTRA)) {
				expressionCategory = (ExpressionCategoryDTO) extras_.getSerializable(EXPRESSION_CATEGORY_EXTRA);
			}
		}
	}

	/**
	 * Replacing the intent re-reads the extras but does not re-inflate or rebind views; code
	 * relying on new values must read the fields again.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void checkNotifications() {
		// Posts the base implementation to the UI thread through UiThreadExecutor, so this and the
		// similar overrides below can be called from background threads; the work may run after
		// this method has returned.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.checkNotifications();
			}

		}, 0L);
	}

	@Override
	public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean isSuccess) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.hideXLoading(callback, isSuccess);
			}

		}, 0L);
	}

	@Override
	public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean isSuccess) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.hideFullScreenLoading(callback, isSuccess);
			}

		}, 0L);
	}

	@Override
	public void showNotification(final NotificationDTO notification) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.showNotification(notification);
			}

		}, 0L);
	}

	@Override
	public void showPushes() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.showPushes();
			}

		}, 0L);
	}

	@Override
	public void addTutorialLayer() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.addTutorialLayer();
			}

		}, 0L);
	}

	@Override
	void handleEvaluateError(final RetrofitError error) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.handleEvaluateError(error);
			}

		}, 0L);
	}

	@Override
	void showEvaluateFragment(final LessonResult result, final LessonResultResponse response, final List<FriendDTO> suggestions) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.showEvaluateFragment(result, response, suggestions);
			}

		}, 0L);
	}

	@Override
	void handleError(final RetrofitError error) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.handleError(error);
			}

		}, 0L);
	}

	@Override
	void showContent() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.showContent();
			}

		}, 0L);
	}

	@Override
	public void setAdapter(final LessonDTO lesson) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.setAdapter(lesson);
			}

		}, 0L);
	}

	@Override
	void tutorial() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.tutorial();
			}

		}, 0L);
	}

	@Override
	void tutorial(final TutorialExpressionVM model) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ContentActivity_.super.tutorial(model);
			}

		}, 0L);
	}

	@Override
	public void fetchPushMessages(final ArrayList pushMessages) {
		// Runs the base implementation on BackgroundExecutor instead of the caller's thread; the
		// method returns without waiting for it to finish.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					ContentActivity_.super.fetchPushMessages(pushMessages);
				} catch (Throwable e) {
					// Any Throwable from the background call is handed to the thread's default
					// uncaught-exception handler, so failures surface there and not inside the
					// executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					ContentActivity_.super.endTutorial(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void setOption(final String optionName, final int optionValue, final retrofit.Callback<OptionsDTO> responseCallback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					ContentActivity_.super.setOption(optionName, optionValue, responseCallback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void setOption(final String optionName, final String value, final retrofit.Callback<OptionsDTO> responseCallback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					ContentActivity_.super.setOption(optionName, value, responseCallback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void fetchData() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					ContentActivity_.super.fetchData();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Builds the launch intent for this activity, remembering the fragment it was created from so
	 * a result can be routed back to that fragment.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ContentActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			// Uses the fragment's host activity as the context for the intent.
			super(fragment.getActivity(), ContentActivity_.class);
			fragment_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Picks a launcher in priority order: support fragment, then platform fragment, then
			// an Activity context, then any other context.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					// A plain Activity context starts for a result through ActivityCompat, so the
					// result comes back to that activity's onActivityResult.
					if (context instanceof Activity) {
						android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot receive results, so it starts the activity
						// normally and requestCode is not used.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Returns a PostActivityStarter built from the same context, whichever launch branch
			// was taken.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ContentActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Each setter stores its value under the same key injectExtras_ reads; for example, id(5)
		 * stores 5 under ID_EXTRA, and the started activity's injectExtras_ sets id to 5.
		 */
		public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
			return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
		}

		public IntentBuilder_ lesson(LessonDTO lesson) {
			// LessonDTO is stored through extra, and injectExtras_ reads it back with
			// getSerializable and casts it to LessonDTO.
			return super.extra(LESSON_EXTRA, lesson);
		}

		public IntentBuilder_ lessonType(LessonType lessonType) {
			// The enum goes in as a serializable extra and is cast back to LessonType on read.
			return super.extra(LESSON_TYPE_EXTRA, lessonType);
		}

		public IntentBuilder_ title(String title) {
			return super.extra(TITLE_EXTRA, title);
		}

		public IntentBuilder_ id(int id) {
			return super.extra(ID_EXTRA, id);
		}

		public IntentBuilder_ startFromContentStart(boolean startFromContentStart) {
			// Stored as a boolean and read with getBoolean; if the key is never set,
			// startFromContentStart keeps its superclass value.
			return super.extra(START_FROM_CONTENT_START_EXTRA, startFromContentStart);
		}

		public IntentBuilder_ expressionCategory(ExpressionCategoryDTO expressionCategory) {
			// Read back with getSerializable and cast to ExpressionCategoryDTO, the same path as
			// lesson and lessonType.
			return super.extra(EXPRESSION_CATEGORY_EXTRA, expressionCategory);
		}

	}

}

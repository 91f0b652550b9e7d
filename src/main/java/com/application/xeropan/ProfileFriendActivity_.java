/*
 * Extends ProfileFriendActivity and fills its fields. During onCreate it fills in the service
 * singletons and reads the userDTO, position, openFrom and notification extras. Once the layout is
 * set, it binds fContainer and calls setupBase and then init. Extras are injected before the
 * layout is set, so init sees them when it builds the profile fragment. Several parent methods are
 * posted to the main thread or run on BackgroundExecutor. The nested IntentBuilder_ writes the
 * matching extras and starts the activity.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.support.v4.app.ActivityCompat;

public final class ProfileFriendActivity_
		extends ProfileFriendActivity
		implements HasViews, OnViewChangedListener {

	public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
	/**
	 * These keys must match the literals used by the IntentBuilder_ setters below, or
	 * injectExtras_ will not find the values.
	 */
	public static final String USER_DTO_EXTRA = "userDTO";
	public static final String POSITION_EXTRA = "position";
	public static final String OPEN_FROM_EXTRA = "openFrom";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this instance's notifier so that init_ registers onto it. The previous notifier
		// is restored right after the parent's onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Fires onViewChanged, which calls init. userDTO and position are therefore already
		// injected when the fragment is built.
		setContentView(R.layout.activity_fragment_container_no_titlebar);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) (findViewById(id)));
	}

	/**
	 * Fills the inherited collaborators, then injects extras. Both must complete before
	 * super.onCreate and the later init.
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
	 * Every overload re-fires the listener, so any later setContentView rebinds fContainer and
	 * runs init again, replacing the fragment.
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

	public static ProfileFriendActivity_.IntentBuilder_ intent(Context context) {
		return new ProfileFriendActivity_.IntentBuilder_(context);
	}

	public static ProfileFriendActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new ProfileFriendActivity_.IntentBuilder_(fragment);
	}

	public static ProfileFriendActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new ProfileFriendActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The container is bound first, because init replaces the fragment inside R.id.fContainer.
		fContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fContainer));
		setupBase();
		init();
	}

	/**
	 * Each field is overwritten only when its key is present. Without a position key, position
	 * keeps its -1 default and init takes the shorter fragment build.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
				notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
			}
			if (extras_.containsKey(USER_DTO_EXTRA)) {
				// The cast of the serialized user must match UserDTO, or it throws
				// ClassCastException during onCreate.
				userDTO = ((UserDTO) extras_.getSerializable(USER_DTO_EXTRA));
			}
			if (extras_.containsKey(POSITION_EXTRA)) {
				position = extras_.getInt(POSITION_EXTRA);
			}
			if (extras_.containsKey(OPEN_FROM_EXTRA)) {
				// openFrom travels as a Serializable enum and is null when it was not supplied.
				openFrom = ((ProfileFriendActivity.OpenFrom) extras_.getSerializable(OPEN_FROM_EXTRA));
			}
		}
	}

	/**
	 * Updates the fields from the new intent but does not rebuild the fragment. Only another
	 * setContentView would re-run init.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void checkNotifications() {
		// Posts the parent call to the main thread so any thread may trigger a notification check.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.checkNotifications();
			}

		}, 0);
	}

	/**
	 * Hiding the loading views touches UI, so it is posted to the main thread with the callback
	 * captured.
	 */
	@Override
	public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean doHideSplash) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.hideXLoading(callback, doHideSplash);
			}

		}, 0);
	}

	@Override
	public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean doHideSplash) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.hideFullScreenLoading(callback, doHideSplash);
			}

		}, 0);
	}

	@Override
	public void showNotification(final NotificationDTO notificationDTO) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.showNotification(notificationDTO);
			}

		}, 0);
	}

	@Override
	public void showPushes() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.showPushes();
			}

		}, 0);
	}

	@Override
	public void addTutorialLayer() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				ProfileFriendActivity_.super.addTutorialLayer();
			}

		}, 0);
	}

	@Override
	public void fetchPushMessages(final ArrayList pushMessages) {
		// Moves push fetching to a worker thread and returns immediately.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileFriendActivity_.super.fetchPushMessages(pushMessages);
				} catch (Throwable e) {
					// Routes any failure to the default uncaught handler rather than letting the
					// executor absorb it.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void endTutorial(final retrofit.Callback<ProfileDTO> endTutorialCallBack) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileFriendActivity_.super.endTutorial(endTutorialCallBack);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Both setOption overloads differ only in value type and are moved to the background the same
	 * way.
	 */
	@Override
	public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


			@Override
			public void execute() {
				try {
					ProfileFriendActivity_.super.setOption(key, value, callback);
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
					ProfileFriendActivity_.super.setOption(key, value, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Builds the launch intent. It stores whichever fragment it was created from so that
	 * startForResult can start through it.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<ProfileFriendActivity_.IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, ProfileFriendActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ProfileFriendActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ProfileFriendActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Start order: support fragment, then framework fragment, then an Activity context. Any
		 * other context falls back to startActivity, which cannot return a result.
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
			return new PostActivityStarter(context);
		}

		public ProfileFriendActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
			return ((ProfileFriendActivity_.IntentBuilder_) super.extra("notificationIdFromPush", notificationIdFromPush));
		}

		/**
		 * Stored under the same key that injectExtras_ reads back with getSerializable.
		 */
		public ProfileFriendActivity_.IntentBuilder_ userDTO(UserDTO userDTO) {
			return ((ProfileFriendActivity_.IntentBuilder_) super.extra("userDTO", userDTO));
		}

		/**
		 * Leaving this unset keeps the default -1, so init omits the position and openFrom.
		 */
		public ProfileFriendActivity_.IntentBuilder_ position(int position) {
			return ((ProfileFriendActivity_.IntentBuilder_) super.extra("position", position));
		}

		/**
		 * Only reaches the fragment when a position is also supplied.
		 */
		public ProfileFriendActivity_.IntentBuilder_ openFrom(ProfileFriendActivity.OpenFrom openFrom) {
			return ((ProfileFriendActivity_.IntentBuilder_) super.extra("openFrom", openFrom));
		}

	}

}

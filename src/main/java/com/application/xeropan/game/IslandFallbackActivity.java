/*
 * Switches one container between a login screen, an island map and a single island, with a
 * separate comic-book layer above it and a HUD fragment beside it. At start the root is hidden,
 * then either login or the app's current island is shown. The map data is fetched from the web
 * server and handed to the UI thread. Every swap into the container first runs clearFragments,
 * which calls clear() on the outgoing map or island and removes it. The map and the island are
 * only shown while the comic-book layer is empty. When a comic book finishes, the screen moves to
 * the chosen-level island, the next island or the login, depending on the comic's island id and
 * whether the user is registered.
 */
package com.application.xeropan.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.fallback.fragments.FallbackIslandFragment;
import com.application.xeropan.fallback.fragments.FallbackIslandFragment_;
import com.application.xeropan.fallback.fragments.FallbackMapFragment;
import com.application.xeropan.fallback.fragments.FallbackMapFragment_;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.fragments.NewStartFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookFragment;
import com.application.xeropan.fragments.comicbook.ComicBookHHVVFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookHVVHFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookHVVVFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookTutorialFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookVVNHFragment_;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.models.dto.ABInfo;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.ChosenLevel;
import com.application.xeropan.models.enums.ComicBook;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.MotivationalTaskInfoController;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.GiftCoinView;
import com.application.xeropan.views.UserRatingView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_island_fallback)
public class IslandFallbackActivity extends XActivity implements GameController, MotivationalTaskInfoController {

	/**
	 * Request code used by infoClicked when it starts the overlay for a result.
	 */
	public static int INFO_CLICK = 12312;

	/**
	 * Set by showComicBookForIsland; startComicBook and finishComicBook do nothing while it is
	 * null.
	 */
	private ComicBookFragment comicBookFragment;
	@FragmentById
	GameHudFragment hud;

	@Extra
	boolean isShowLogin;
	@Extra
	int lessonId;
	@Extra
	int openKey;
	@Extra
	LessonType lessonType;

	/**
	 * Saved across recreation; showIsland stores every requested id here, and onActivityResult
	 * uses it to pick the comic book.
	 */
	@InstanceState
	int comicbookId;

	@ViewById
	RelativeLayout root;

	@ViewById
	RelativeLayout islandContainer;

	@ViewById
	RelativeLayout giftContainer;

	@ViewById(R.id.comicBookLayer)
	RelativeLayout comicBookContainer;

	@ViewById
	GiftCoinView giftView;

	@ViewById
	TextView versionNumber;
	FallbackIslandFragment islandFragment;
	NewStartFragment loginFragment;
	/**
	 * Set only by exit() and read in onDestroy, so only an exit confirmed from the back dialog
	 * ends the process.
	 */
	private boolean isKillProcess;
	SimplePopupHelper simplePopupHelper;

	@ViewById
	UserRatingView userRating;

	@AfterViews
	void init() {
		versionNumber.setVisibility(View.GONE);
		simplePopupHelper = new SimplePopupHelper();
		// Each show method makes the root visible again once it has chosen what to display.
		root.setVisibility(View.GONE);
		if (isShowLogin) {
			showLogin();
		} else {
			// Without an application object there is no current island, so the map is loaded
			// instead.
			if (getApplication() != null) {
				fetchIsland(((CodeYardApplication) getApplication()).getCurrentIsland());
			} else {
				showMap();
			}
		}
	}

	/**
	 * Runs off the UI thread. On success it hands the data to showMap(MapDTO), which is posted to
	 * the UI thread. On failure the error handler gets a retry listener that calls this method
	 * again.
	 */
	@Background
	void fetchIslands() {
		showXLoading();
		webServerService.getIslandsProgression(new Callback<MapDTO>() {
			@Override
			public void success(MapDTO mapDTO, Response response) {
				showMap(mapDTO);
			}

			@Override
			public void failure(RetrofitError error) {
				getErrorHandler().failure(IslandFallbackActivity.this, error, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fetchIslands();
					}
				});
			}
		});
	}

	@UiThread
	void showMap(MapDTO mapDTO) {
		// While a comic book occupies its layer, the fetched map is dropped and nothing changes.
		if (comicBookContainer.getChildCount() == 0) {
			root.setVisibility(View.VISIBLE);
			hud.hideHud();
			hud.hideMotivationalTask();
			clearFragments();
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.islandContainer, FallbackMapFragment_.builder().map(mapDTO).build());
			// commitAllowingStateLoss lets the change go through even if state was already saved,
			// for example when the network callback arrives after onPause.
			trans.commitAllowingStateLoss();
		}
	}

	@UiThread
	public void hideMapFragment() {
	}

	@UiThread
	public void hideLoginFragment() {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
		// The fade-out commit happens only when a login fragment is tracked, and the reference is
		// cleared so a second call does nothing.
		if (loginFragment != null) {
			trans.remove(loginFragment);
			trans.commit();
			loginFragment = null;
		}
	}

	@Background
	public void fetchIsland(int islandId) {
		showIsland(islandId);
	}

	@UiThread
	public void showDailyLessonList() {
		hud.hideMotivationalTask();
		hud.hideHud();
	}

	@UiThread
	void showIsland(int comicbookId) {
		this.comicbookId = comicbookId;
		if (comicBookContainer.getChildCount() == 0) {
			app.setLastVisitedIsland(comicbookId);
			ServiceBus.triggerEvent(new IslandChangedEvent());
			// Removes any login fragment, shows the HUD and registers this activity as the
			// motivational-task info controller before the island replaces the container's
			// content.
			showIsland();
			root.setVisibility(View.VISIBLE);
			clearFragments();
			// The reference is kept for isIslandShown and indicatorPulseAnim.
			islandFragment = FallbackIslandFragment_.builder().mapId(comicbookId).build();
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.islandContainer, islandFragment);
			trans.commitAllowingStateLoss();
			islandContainer.setVisibility(View.VISIBLE);
		}
	}

	public void showIslandFragment(int lastUnfinishedIsland) {
		showIsland(lastUnfinishedIsland);
		if (getTutorialManager().getCurrentState() == TutorialManager.State.ISLAND_1_1) {
		}
	}

	public void showIslandFragment() {
		// Falls back to the island the application reports as current.
		showIslandFragment(app.getCurrentIsland());
	}


	public void showLogin() {
		showLogin(false);
	}

	@UiThread
	public void showLogin(boolean fromTut) {
		root.setVisibility(View.VISIBLE);
		hud.hideHud(0);
		hud.hideMotivationalTask();
		clearFragments();
		loginFragment = NewStartFragment_.builder().skipTutorial(fromTut).stateParam(NewStartFragment.State.SOCIAL_LOGIN).build();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.islandContainer, loginFragment);
		trans.commitAllowingStateLoss();
		islandContainer.setVisibility(View.VISIBLE);
		RunTask.startTask(500, new RunTask.TimerCallback() {
			@Override
			public void complete() {
				hideXLoading();
			}
		});
	}

	/**
	 * Removes whatever occupies islandContainer, the login fragment included, so loginFragment is
	 * reset here even when it was not the fragment found.
	 */
	void clearFragments() {
		Fragment mapOrIsland = getSupportFragmentManager().findFragmentById(R.id.islandContainer);
		if (mapOrIsland instanceof FallbackIslandFragment) {
			((FallbackIslandFragment) mapOrIsland).clear();
		} else if (mapOrIsland instanceof FallbackMapFragment) {
			((FallbackMapFragment) mapOrIsland).clear();
		}
		if (mapOrIsland != null) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.remove(mapOrIsland);
			trans.commitAllowingStateLoss();
		}
		loginFragment = null;
	}

	@Override
	public void onBackPressed() {
		// This checks the platform fragment manager's back stack, not the support manager that all
		// transactions here use. With no entries, the exit confirmation dialog is shown.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.exit_island), getResources().getString(R.string.yes), 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			}, true);
		}
	}

	@UiThread
	public void exit() {
		// The flag must be set before finish() so that onDestroy sees it.
		isKillProcess = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After an explicit exit, the whole process is terminated
		if (isKillProcess) {
			isKillProcess = false;
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean showIsland() {
		if (loginFragment != null) {
			hideLoginFragment();
		}
		hud.showHud();
		hud.showMotivationalTask();
		getHud().setMotivationalTaskInfoController(this);
		return false;
	}

	@Override
	public void showMap() {
		// The map appears asynchronously once fetchIslands gets its data.
		getHud().hideLoginRecommendation();
		fetchIslands();
	}


	@Override
	public void showProfile() {
	}

	@Override
	public void showLibrary() {
	}

	@Override
	public void showShop() {
	}

	public void showComicBookForIsland(int island) {
		showComicBookForIsland(island, false);
	}

	public void showComicBookForIsland(final int island, final boolean replay) {
		// ComicBook.fromId is evaluated on the calling thread, while the fragment is built on the
		// UI thread. COMIC_1 uses the tutorial fragment; the others choose their fragment class by
		// layout.
		final ComicBook comicBook = ComicBook.fromId(island);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (comicBook.equals(ComicBook.COMIC_1)) {
					comicBookFragment = ComicBookTutorialFragment_.builder().comicBook(comicBook).islandId(island).build();
				} else {
					switch (comicBook.getLayout()) {
						case HVVV:
							comicBookFragment = ComicBookHVVVFragment_.builder().comicBook(comicBook).islandId(island).build();
							break;
						case HVVH:
							comicBookFragment = ComicBookHVVHFragment_.builder().comicBook(comicBook).islandId(island).build();
							break;
						case VVNH:
							comicBookFragment = ComicBookVVNHFragment_.builder().comicBook(comicBook).islandId(island).build();
							break;
						case HHVV:
							comicBookFragment = ComicBookHHVVFragment_.builder().comicBook(comicBook).islandId(island).build();
							break;
					}
				}
				FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				trans.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
				// The comic goes into its own layer. After that, clearFragments empties
				// islandContainer, and showMap and showIsland refuse to act while this layer has a
				// child.
				trans.replace(R.id.comicBookLayer, comicBookFragment);
				trans.commit();
				comicBookContainer.setVisibility(View.VISIBLE);
				hud.clear();
				clearFragments();
				// Without replay the caller must call startComicBook. Called from the UI thread,
				// as in onActivityResult, runOnUiThread runs this block at once, so the fragment
				// exists by the time startComicBook is called.
				if (replay) {
					startComicBook();
				}
			}
		});

	}

	/**
	 * Returns true only when a comic fragment exists and start() was called on it.
	 */
	public boolean startComicBook() {
		boolean started = false;
		if (comicBookFragment != null) {
			hideXLoading();
			root.setVisibility(View.VISIBLE);
			comicBookFragment.start();
			started = true;
		}
		return started;
	}

	public void finishComicBook() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout islandContainer = (RelativeLayout) findViewById(R.id.islandContainer);
				if (comicBookFragment == null) {
					return;
				}
				if (comicBookFragment != null) {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
					transaction.remove(comicBookFragment);
					transaction.commit();
				}
				// An island id of -1 sends the user to the island whose id is the chosen level's
				// number. Otherwise a registered user moves on to the next island id: island 2
				// leads to showIsland(3). An unregistered user is sent to login.
				if (comicBookFragment.getIslandId() == -1) {
					showIslandFragment(getChosenLevel());
				} else {
					showXLoading();
					if (app.getStoredUser().isRegistered()) {
						showIsland(comicBookFragment.getIslandId() + 1);
					} else {
						showLogin();
					}
				}
				islandContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A LEVELUP_MONSTER result with TEST_SUCCESS plays the comic book for the island stored in
		// comicbookId.
		if (requestCode == GameActivity.LEVELUP_MONSTER && resultCode == ContentActivity.TEST_SUCCESS) {
			getHud().disableNextShow();
			showComicBookForIsland(comicbookId);
			startComicBook();
		}
		// The login fragment receives every result while it is tracked.
		// loginRecommendationFragmentResult then gets every result as well.
		if (loginFragment != null) {
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
		loginRecommendationFragmentResult(requestCode, resultCode, data);
	}

	public GameHudFragment getHud() {
		return hud;
	}

	public boolean isIslandShown() {
		// True only while the fragment built by showIsland is still attached.
		return (islandFragment != null && islandFragment.isAdded());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the exit layer that onPause may have shown.
		hideExitLayer();
		if (hud != null) {
			hud.resume();
		}
		if (app != null) {
			app.sendStatistic();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation of this activity, recreation included.
		app.getSettings().setDailyTaskIsShowedWhenAppOpened(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// infoClicked sets the HUD's info flag before it opens the overlay, so pausing for that
		// overlay does not show the exit layer.
		if (root != null && (hud == null || !hud.isInfoClicked())) {
			showExitLayer();
		}
		if (hud != null) {
			hud.pause();
		}
	}

	public void showNotification() {
		// Only users whose tutorial succeeded get notifications. An ad count of 2 or more is reset
		// and queues an AD_FREE notice first. A queued notice is then shown, or one is fetched
		// from the server and shown only if valid; fetch failures are ignored.
		if (app.getStoredUser() != null && app.getStoredUser().isTutorialSuccess()) {
			if (app.getSettings().getAdCount() >= 2) {
				app.getSettings().resetAdCount();
				notificationHelper.addMessageToFistPlace(notificationHelper.build(IslandFallbackActivity.this, NotificationType.AD_FREE));
			}
			if (notificationHelper.hasNotification()) {
				notificationHelper.showMessage(this, false);
			} else {
				webServerService.getNotification(new Callback<NotificationDTO>() {
					@Override
					public void success(NotificationDTO notification, Response response) {
						if (notification != null && notification.isValid()) {
							notificationHelper.addNotification(notification);
							notificationHelper.showMessage(IslandFallbackActivity.this, false);
						}
					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
			}
		}
	}

	public int getOpenKey() {
		return openKey;
	}

	public void setOpenKey(int openKey) {
		this.openKey = openKey;
	}

	public int getLessonId() {
		return lessonId;
	}

	public LessonType getLessonType() {
		return lessonType;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setComicbookId(int comicbookId) {
		this.comicbookId = comicbookId;
	}

	private int getChosenLevel() {
		// A missing setting falls back to BEGINNER. A stored name that is not a ChosenLevel
		// constant makes valueOf throw IllegalArgumentException.
		String chosenLevelName = app.getSettings().getChosenLevel();
		ChosenLevel chosenLevel;
		chosenLevel = ChosenLevel.valueOf(chosenLevelName == null ? ChosenLevel.BEGINNER.name() : chosenLevelName);
		return chosenLevel.getLevel();
	}

	public UserRatingView getUserRating() {
		return userRating;
	}

	public void setUserRating(UserRatingView userRating) {
		this.userRating = userRating;
	}

	@Override
	public void indicatorPulseAnim(boolean fromError) {
		islandFragment.indicatorPulseAnim(fromError);
	}

	@Override
	public void infoClicked() {
		getHud().setInfoClicked(true);
		// The overlay is started with CLEAR_TOP and the HUD's info message, and its result comes
		// back under INFO_CLICK.
		OverlayActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).message(getHud().createInfoMessage()).messageCode(0).startForResult(INFO_CLICK);
	}

	public void showGift(ABInfo abInfo) {
		// The view is bound before the container is shown; hideGift only hides the container and
		// leaves the binding as it is.
		giftView.bind(abInfo);
		giftContainer.setVisibility(View.VISIBLE);
	}

	public void hideGift() {
		giftContainer.setVisibility(View.GONE);
	}
}

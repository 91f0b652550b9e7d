package com.application.xeropan.game;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.application.xeropan.LevelListFragment;
import com.application.xeropan.LevelListFragment_;
import com.application.xeropan.R;
import com.application.xeropan.ShopFragment_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.fragments.NewStartFragment_;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookFragment;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.UserRatingView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * The island screen's frame around the game engine. The engine is made in onCreate and runs while
 * the activity is resumed; the game (resources, then scene) is built on the first resume. Over the
 * game view lies the tab pager, one page per bottom bar item in MenuItem order; page 0 is empty, so
 * the island shows and takes touches through it. Above them are the HUD, the bottom bar, the login
 * layer and the comic book layer.
 */
@EActivity
public abstract class BaseIslandActivity extends XActivity implements IGameInterface {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean gameCreated = false;
    private boolean gameLoaded = false;

    GameHudFragment hud;
    BottomBarView bottomBar;
    RelativeLayout root;
    RelativeLayout comicBookLayer;
    ComicBookFragment comicBookFragment;
    TabBarViewPagerAdapter adapter;
    ScrollStateSwitcherViewPager viewPager;
    UserRatingView userRating;
    NewStartFragment loginFragment;

    /**
     * The level of the island being loaded, set when its request leaves.
     */
    int loadingLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngineOptions engineOptions = onCreateEngineOptions();
        mEngine = onCreateEngine(engineOptions);
        applyEngineOptions(engineOptions);
        onSetContentView();
    }

    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    private void applyEngineOptions(EngineOptions engineOptions) {
        if (engineOptions.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (engineOptions.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (engineOptions.getWakeLockOptions() == WakeLockOptions.SCREEN_ON) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The game view fills gameContainer, which stays invisible until showGameView.
     */
    protected void onSetContentView() {
        setContentView(R.layout.activity_game);
        root = (RelativeLayout) findViewById(R.id.root);
        comicBookLayer = (RelativeLayout) findViewById(R.id.comicBookLayer);
        viewPager = (ScrollStateSwitcherViewPager) findViewById(R.id.viewPager);
        bottomBar = (BottomBarView) findViewById(R.id.bottomBar);
        userRating = (UserRatingView) findViewById(R.id.userRating);
        hud = (GameHudFragment) getSupportFragmentManager().findFragmentById(R.id.hud);

        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine);
        ((RelativeLayout) findViewById(R.id.gameContainer)).addView(mRenderSurfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!gameCreated) {
            gameCreated = true;
            onCreateGame();
        }
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.onDestroy();
    }

    /**
     * Resources, then the scene, then its population; the game counts as loaded after the last.
     */
    private void onCreateGame() {
        final OnPopulateSceneCallback onPopulateSceneCallback = new OnPopulateSceneCallback() {
            @Override
            public void onPopulateSceneFinished() {
                gameLoaded = true;
            }
        };
        final OnCreateSceneCallback onCreateSceneCallback = new OnCreateSceneCallback() {
            @Override
            public void onCreateSceneFinished(Scene pScene) {
                mEngine.setScene(pScene);
                try {
                    onPopulateScene(pScene, onPopulateSceneCallback);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        try {
            onCreateResources(new OnCreateResourcesCallback() {
                @Override
                public void onCreateResourcesFinished() {
                    try {
                        onCreateScene(onCreateSceneCallback);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isGameLoaded() {
        return gameLoaded;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return mEngine.getFontManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public void runOnUpdateThread(Runnable runnable) {
        mEngine.runOnUpdateThread(runnable);
    }

    public GameHudFragment getHud() {
        return hud;
    }

    public BottomBarView getBottomBar() {
        return bottomBar;
    }

    public UserRatingView getUserRating() {
        return userRating;
    }

    public void showMap() {
        showMapFragment();
    }

    /**
     * The island is shown while the pager is on its empty first page, or has no pages yet.
     */
    public boolean isIsland() {
        return adapter == null || viewPager.getCurrentItem() == BottomBarView.MenuItem.LEARNING.ordinal();
    }

    @UiThread
    public void initViewPager() {
        createViewPager();
    }

    private void createViewPager() {
        if (adapter == null) {
            adapter = new TabBarViewPagerAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                    .add(BottomBarView.MenuItem.LEARNING.name(), EmptyFragment_.class)
                    .add(BottomBarView.MenuItem.LIBRARY.name(), LibraryFragment_.class)
                    .add(BottomBarView.MenuItem.PROFILE.name(), ProfileFragment_.class)
                    .add(BottomBarView.MenuItem.SHOP.name(), ShopFragment_.class)
                    .add(BottomBarView.MenuItem.LEVEL_CHOOSER.name(), LevelListFragment_.class)
                    .create());
            // every page stays alive, so the level list can be reached from any tab
            viewPager.setOffscreenPageLimit(BottomBarView.MenuItem.values().length - 1);
            viewPager.setAdapter(adapter);
        }
    }

    @UiThread
    public void showMapFragment() {
        showFragment(BottomBarView.MenuItem.LEVEL_CHOOSER);
    }

    @UiThread
    public void showProfileFragment() {
        showFragment(BottomBarView.MenuItem.PROFILE);
    }

    @UiThread
    public void showShopFragment() {
        showFragment(BottomBarView.MenuItem.SHOP);
    }

    @UiThread
    public void showLibraryFragment() {
        showFragment(BottomBarView.MenuItem.LIBRARY);
    }

    /**
     * The HUD and the motivational task hide while a tab is shown; showing the island brings them
     * back.
     */
    @UiThread
    public void showFragment(BottomBarView.MenuItem menuItem) {
        createViewPager();
        hud.hideHud();
        hud.hideMotivationalTask();
        viewPager.setCurrentItem(menuItem.ordinal(), false);
        bindPage(menuItem.ordinal());
    }

    /**
     * A tab binds each time it is shown. A page the pager has not made yet binds after the next
     * layout, which makes it.
     */
    private void bindPage(final int position) {
        setPageVisible(position);
        Fragment page = adapter.getPage(position);
        if (page != null && page.getView() != null) {
            if (page instanceof XFragment) {
                ((XFragment) page).startBinding();
            }
        } else {
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    removeOnGlobalLayoutListener(viewPager, this);
                    Fragment page = adapter.getPage(position);
                    if (page instanceof XFragment && page.getView() != null && viewPager.getCurrentItem() == position) {
                        setPageVisible(position);
                        ((XFragment) page).startBinding();
                    }
                }
            });
        }
    }

    /**
     * Back to the island: the login layer goes and the pager returns to its empty first page.
     */
    @UiThread
    public void hideFragments() {
        hideLoginFragment();
        if (adapter != null) {
            viewPager.setCurrentItem(BottomBarView.MenuItem.LEARNING.ordinal(), false);
            setPageVisible(BottomBarView.MenuItem.LEARNING.ordinal());
        }
    }

    /**
     * Only the page at the position counts as visible (the level list shows its tutorial step only
     * then); the island's empty page leaves every tab not visible.
     */
    private void setPageVisible(int position) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getPage(i) instanceof XFragment) {
                ((XFragment) adapter.getPage(i)).setFragmentVisible(i == position);
            }
        }
    }

    /**
     * The engine calls this from its update loop, so the loading view is shown on the UI thread.
     */
    @UiThread
    @Override
    public void showXLoading(int fadeDuration, float alpha) {
        super.showXLoading(fadeDuration, alpha);
    }

    /**
     * XActivity's own full screen loading, without the UI thread hop of showXLoading.
     */
    @UiThread
    public void showOriginalLoading() {
        showFullScreenLoading(200, 1f);
    }

    @UiThread
    public void hideOriginalLoading() {
        hideFullScreenLoading(null, true);
    }

    @UiThread
    public void showGameView() {
        findViewById(R.id.gameContainer).setVisibility(View.VISIBLE);
    }

    public void showLoginFragment(boolean skipTutorial) {
        hud.hideHud(0);
        hud.hideMotivationalTask();
        loginFragment = NewStartFragment_.builder().skipTutorial(skipTutorial).stateParam(NewStartFragment.State.SOCIAL_LOGIN).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.loginContainer, loginFragment).commitAllowingStateLoss();
    }

    public void hideLoginFragment() {
        if (loginFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein)
                    .remove(loginFragment)
                    .commitAllowingStateLoss();
            loginFragment = null;
        }
    }

    /**
     * Moves the level list's current level to the island unlocked by the won monster lesson.
     */
    public void refreshLevelListWhenMonsterSuccess(int islandId) {
        Fragment levelList = adapter == null ? null : adapter.getPage(TabBarViewPagerAdapter.LEVEL_LIST_POSITION);
        if (levelList instanceof LevelListFragment) {
            ((LevelListFragment) levelList).setUpLevelsAfterMonsterSuccess(islandId);
        }
    }

    @Background
    void runCallback(SimpleSuccessCallback callback) {
        callback.success();
    }
}

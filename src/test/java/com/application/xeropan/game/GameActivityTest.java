package com.application.xeropan.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.application.xeropan.views.TaskView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.LevelListFragment;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.enums.ComicBook;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.ux.hud.BottomBarView;
import org.jdeferred.DoneCallback;
import com.application.xeropan.R;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.game.presentation.XSprite;
import com.application.xeropan.game.scenes.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    /** A new user through the wizard onto the island; the media player plays what it is given (island music). */
    public static GameActivity island(AppDriver driver) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity shown = driver.newUser();
        assertTrue(String.valueOf(shown), shown instanceof GameActivity_);
        return (GameActivity) shown;
    }

    /** The clickable indicator whose label reads the name, under the entity. */
    public static XSprite indicator(IEntity entity, String name) {
        if (entity instanceof XSprite && ((XSprite) entity).getClickHandler() != null && labels(entity).contains(name)) {
            return (XSprite) entity;
        }
        for (int i = 0; i < entity.getChildCount(); i++) {
            XSprite found = indicator(entity.getChildByIndex(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts drawn on the entity itself. */
    public static List<String> labels(IEntity entity) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < entity.getChildCount(); i++) {
            if (entity.getChildByIndex(i) instanceof Text) {
                labels.add(((Text) entity.getChildByIndex(i)).getText().toString());
            }
        }
        return labels;
    }

    /**
     * A finger down and up on the entity's centre, on the engine's view. The entity must be on the scene that activity's
     * engine shows: after a restart (driver.launch()) the island is a new GameActivity's, and the old one's view (which
     * Robolectric leaves open) no longer reaches it.
     */
    public static void tap(GameActivity game, IEntity entity) {
        IEntity root = entity;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        if (root != game.mEngine.getScene()) {
            throw new IllegalStateException("not on the scene of " + game + "'s engine: " + entity);
        }
        float[] centre = entity.getSceneCenterCoordinates();
        Camera camera = game.mEngine.getCamera();
        View view = AppDriver.requireShown(game.mRenderSurfaceView);
        float x = (centre[0] - camera.getXMin()) * view.getWidth() / camera.getWidth();
        float y = (centre[1] - camera.getYMin()) * view.getHeight() / camera.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Island 1 for a new user: the HUD shows its level and stars, each thematic an indicator with its name and stars;
     * back asks to leave the app; a tap on a thematic opens its lesson list.
     */
    @Test
    public void islandShowsThematicsAndOpensTheirLessons() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        GameScene scene = (GameScene) SceneManager.getInstance().getCurrentScene();
        assertEquals(GameScene.IslandState.SHOW_ISLAND, scene.getState());
        AppDriver.screenshot(game, "island-hud");
        List<String> hud = AppDriver.texts(game.getHud().getView());
        assertTrue(hud.toString(), hud.contains(game.getString(R.string.HudLevel_1)));

        assertTrue(hud.toString(), hud.contains("0/15"));
        XSprite greetings = indicator(scene, "GREETINGS");
        assertEquals(Arrays.asList("GREETINGS", game.getString(R.string.indicatorPercent, "0", "9")), labels(greetings));
        assertEquals(Arrays.asList("FOOD AND DRINK", game.getString(R.string.indicatorPercent, "0", "6")), labels(indicator(scene, "FOOD AND DRINK")));

        // a finger dragged to the left takes the island along (the covers have slid off)
        float x = greetings.getSceneCenterCoordinates()[0];
        View view = game.mRenderSurfaceView;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.6f, 10, 0));
        assertTrue(greetings.getSceneCenterCoordinates()[0] < x);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.6f, 10, 0));
        driver.settle();

        // the loading overlay hidden and at once shown again stays shown
        game.hideXLoading();
        game.showXLoading();
        driver.settle();
        assertNotNull(AppDriver.find(game.getWindow().getDecorView(), com.application.xeropan.views.PulseLoadingView.class));
        game.hideXLoading();
        driver.settle();

        game.onBackPressed();
        driver.settle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(game.getString(R.string.exit_island)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "island-exit");
        ShadowDialog.getLatestDialog().dismiss();

        tap(game, greetings);
        assertTrue(String.valueOf(driver.current()), driver.settle() instanceof LessonListActivity_);
        assertEquals(GameScene.IslandState.SHOW_TOPIC, scene.getState());
    }

    /**
     * What a tap on an indicator opens, by the thematic's state (GameScene): a locked one its notice and nothing
     * else; the island's monster (MONSTER_2) the level list, whose islands come from the server's progression; none
     * while the island is moving.
     */
    @Test
    public void indicatorStatesOpenWhatTheyShow() throws Exception {
        AppDriver driver = new AppDriver();
        final GameActivity game = island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        final GameScene scene = (GameScene) SceneManager.getInstance().getCurrentScene();
        final IslandDTO[] island = new IslandDTO[1];
        game.loadIsland(1).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                island[0] = (IslandDTO) result;
            }
        });
        driver.settle();
        island[0].findThematicById(1).setPaymentStatus(PaymentStatus.LOCKED);
        scene.setIslandDTO(island[0]);

        String notice = game.getString(R.string.popup_PREREQUISITE_NOT_COMPLETED_decription);
        GameScene.setStateChange(true);
        tap(game, indicator(scene, "GREETINGS"));
        assertTrue(driver.settle() instanceof GameActivity_);
        assertFalse(dialogTexts().contains(notice));
        GameScene.setStateChange(false);

        tap(game, indicator(scene, "GREETINGS"));
        assertTrue(driver.settle() instanceof GameActivity_);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(notice));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "island-locked-notice");
        assertEquals(GameScene.IslandState.SHOW_ISLAND, scene.getState());
        ShadowDialog.getLatestDialog().dismiss();

        tap(game, indicator(scene, "THE GRUMPY TROLL"));
        assertTrue(driver.settle() instanceof GameActivity_);
        assertFalse(game.isIsland());
        assertEquals(BottomBarView.MenuItem.LEVEL_CHOOSER.ordinal(), game.viewPager.getCurrentItem());
        LevelListFragment levels = (LevelListFragment) game.adapter.getPage(TabBarViewPagerAdapter.LEVEL_LIST_POSITION);
        assertEquals(12, ((android.support.v7.widget.RecyclerView) levels.getView().findViewById(R.id.levelRecyclerView)).getAdapter().getItemCount());
        AppDriver.screenshot(game, "level-list-from-monster");
        assertTrue(AppDriver.texts(levels.getView()).toString(), AppDriver.texts(levels.getView()).contains(game.getString(R.string.LevelListActivity_titleBarText)));
    }

    /**
     * The HUD and the bottom bar: the coins are the user's; the professor's bubble lists today's challenges with
     * their rewards; each tab shows its page, and the island tab the island.
     */
    @Test
    public void hudChallengesAndTabs() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = island(driver);
        GameHudFragment hud = game.getHud();
        assertEquals(String.valueOf(game.app.getStoredUser().getVirtualCash()), ((TextView) hud.getView().findViewById(R.id.coins)).getText().toString());

        // the island's last tutorial steps end in the professor's bubble, which lists the day's challenges
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        TaskView challenges = AppDriver.find(hud.getMotivationalTasksFragment().getView(), TaskView.class);
        assertNotNull(challenges);
        AppDriver.screenshot(game, "island-challenges");
        assertTrue(AppDriver.texts(challenges).toString(), AppDriver.texts(challenges).contains(game.getString(R.string.TaskItemView_plus_coin, 5)));

        driver.click(game.getBottomBar().findViewById(R.id.libraryButton));
        assertEquals(BottomBarView.MenuItem.LIBRARY.ordinal(), game.viewPager.getCurrentItem());
        assertTrue(game.adapter.getPage(BottomBarView.MenuItem.LIBRARY.ordinal()).getView() != null);
        AppDriver.screenshot(game, "tab-library");
        driver.click(game.getBottomBar().findViewById(R.id.profileButton));
        assertEquals(BottomBarView.MenuItem.PROFILE.ordinal(), game.viewPager.getCurrentItem());
        AppDriver.screenshot(game, "tab-profile");
        driver.click(game.getBottomBar().findViewById(R.id.shopButton));
        assertEquals(BottomBarView.MenuItem.SHOP.ordinal(), game.viewPager.getCurrentItem());
        android.support.v7.widget.RecyclerView shop = game.adapter.getPage(TabBarViewPagerAdapter.SHOP_POSITION).getView().findViewById(R.id.shopItemsRecyclerView);
        assertTrue(shop.getChildCount() > 0);
        assertFalse(AppDriver.texts(shop.getChildAt(0)).isEmpty());
        AppDriver.screenshot(game, "tab-shop");
        driver.click(game.getBottomBar().findViewById(R.id.learningButton));
        assertTrue(game.isIsland());
        AppDriver.screenshot(game, "tab-learning");
    }

    /** The comic book that a won monster lesson plays for its island, in each of its page layouts. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void comicBookInEachPageLayout() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        for (int island : new int[]{0, 1, 2, 4}) {
            game.showComicBookForIsland(island);
            driver.settle();
            android.support.v4.app.Fragment comic = game.getSupportFragmentManager().findFragmentById(R.id.comicBookLayer);
            assertEquals("ComicBook" + ComicBook.fromId(island).getLayout() + "Fragment_", comic.getClass().getSimpleName());
            assertTrue(game.startComicBook());
            driver.settle();
            assertTrue(comic.getView().isShown());
            AppDriver.screenshot(game, "comic-book-" + ComicBook.fromId(island).getLayout());
        }
    }
}

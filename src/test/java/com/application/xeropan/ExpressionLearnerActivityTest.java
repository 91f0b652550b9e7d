/*
 * Two tests for the expression learner, which LearnerSupport opens from the library. The first
 * test walks the three-step tutorial. Each tap on the highlighted view moves the tutorial layer to
 * its next text. The test then checks that the server's user record marks the tutorial completed
 * and that the info container opens an overlay. The second test passes the tutorial and buys one
 * locked category with coins. It then tries "buy all" and checks that neither the coins nor the
 * unlocked list change. Both tests read server-side state through LearnerSupport.recordedUser().
 */
package com.application.xeropan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionLearnerActivityTest {

    /** Library → expression learner: the categories with the word count, the tutorial's three steps (stored on the server) and the info overlay. */
    @Test
    public void learnerShowsCategoriesItsTutorialAndTheInfo() throws Exception {
        AppDriver driver = new AppDriver();
        Activity learner = LearnerSupport.openLearner(driver);
        assertTrue(learner instanceof ExpressionLearnerActivity_);
        List<String> texts = AppDriver.texts(learner.getWindow().getDecorView());
        // containsAll ignores order and extra texts, so this only requires the three category
        // names and the word count to appear somewhere in the window.
        assertTrue(texts.containsAll(Arrays.asList("Everyday words", "Food and drink", "Travel", "32")));

        AppDriver.screenshot(learner, "learner-tutorial-counter");
        // The layer must hold exactly one text, and the first step explains the counter.
        assertEquals(Arrays.asList(learner.getString(R.string.number_29_tutorial)), AppDriver.texts(((ExpressionLearnerActivity) learner).getTutorialLayer()));
        LearnerSupport.tap(driver, learner, learner.findViewById(R.id.expressionCounter));
        AppDriver.screenshot(learner, "learner-tutorial-stat");
        // The string resources' numbers do not follow step order: the texts go 29, then 31, then
        // 30.
        assertEquals(Arrays.asList(learner.getString(R.string.number_31_tutorial)), AppDriver.texts(((ExpressionLearnerActivity) learner).getTutorialLayer()));
        LearnerSupport.tap(driver, learner, learner.findViewById(R.id.expressionLearnerStat));
        AppDriver.screenshot(learner, "learner-tutorial-progress");
        assertEquals(Arrays.asList(learner.getString(R.string.number_30_tutorial)), AppDriver.texts(((ExpressionLearnerActivity) learner).getTutorialLayer()));
        LearnerSupport.tap(driver, learner, learner.findViewById(R.id.progress));
        AppDriver.screenshot(learner, "learner");
        assertFalse(((ExpressionLearnerActivity) learner).isHaveTutorialLayer());
        // The server stores this option as the string "true", so it is read with getAsString.
        assertEquals("true", LearnerSupport.recordedUser().getAsJsonObject("options").get("tutorial_expression_completed").getAsString());

        // scrollAndTap scrolls the container into view first and returns the activity that
        // results.
        Activity info = LearnerSupport.scrollAndTap(driver, learner, learner.findViewById(R.id.infoContainer));
        assertTrue(info instanceof OverlayActivity_);
    }

    /** A locked category is bought with coins after the confirm dialog and opens; buying all then fails for lack of coins. */
    @Test
    public void lockedCategoryIsBoughtWithCoinsAndBuyAllNeedsMore() throws Exception {
        AppDriver driver = new AppDriver();
        Activity learner = LearnerSupport.openLearner(driver);
        LearnerSupport.passLearnerTutorial(driver, learner);
        // The baseline is read after the tutorial, so the coin checks below measure only the
        // purchases.
        int coins = LearnerSupport.recordedUser().get("coins").getAsInt();
        RecyclerView categories = learner.findViewById(R.id.categoryRecyclerView);

        // The third row is a locked category, so the tap shows a confirm dialog instead of opening
        // it.
        LearnerSupport.scrollAndTap(driver, learner, categories.getChildAt(2));
        assertTrue(LearnerSupport.dialogTexts().contains(learner.getString(R.string.expressionLearnerCategoryBuyConfirm)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "learner-buy-category");
        Activity travel = driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        assertTrue(travel instanceof ExpressionLearnerDetailActivity_);
        assertTrue(AppDriver.texts(travel.getWindow().getDecorView()).containsAll(Arrays.asList("Travel", "train", "airport")));
        AppDriver.screenshot(travel, "learner-detail-bought");
        JsonObject user = LearnerSupport.recordedUser();
        // The category costs 20 coins. For example, a baseline of 100 must become 80.
        assertEquals(coins - 20, user.get("coins").getAsInt());
        assertTrue(user.getAsJsonArray("unlocked").toString().contains("601"));

        // Finishing and settling makes the learner current again before its buy-all button is
        // tapped.
        travel.finish();
        driver.settle();
        driver.click(learner.findViewById(R.id.buyAll));
        assertTrue(LearnerSupport.dialogTexts().contains(learner.getString(R.string.buy_all)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "learner-buy-all");
        driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        // The coins are still at baseline minus 20, and 600 is absent from the unlocked list, so
        // the confirmed buy-all spent nothing.
        assertEquals(coins - 20, LearnerSupport.recordedUser().get("coins").getAsInt());
        assertFalse(LearnerSupport.recordedUser().getAsJsonArray("unlocked").toString().contains("600"));
    }
}

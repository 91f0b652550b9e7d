package com.application.xeropan.tests;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.ContentActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LearnerSupport;
import com.application.xeropan.PlayerSupport;
import com.application.xeropan.R;
import com.application.xeropan.TestTestActivity;
import com.application.xeropan.TestTestActivity_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.fragments.TestType1;
import com.application.xeropan.tests.fragments.TestType3;
import com.application.xeropan.models.tests.TestGraphicalOptionsDTO;
import com.application.xeropan.tests.fragments.TestType12New;
import com.application.xeropan.tests.fragments.TestType13;
import com.application.xeropan.tests.fragments.TestType15;
import com.application.xeropan.tests.fragments.TestType4;
import com.application.xeropan.tests.fragments.TestType5;
import com.application.xeropan.tests.fragments.TestType8;
import com.application.xeropan.tests.fragments.TestType7;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.tests.view.TestType1Item;
import com.application.xeropan.tests.view.TestType4ViewContainer;
import com.application.xeropan.tests.view.TestType7TextView;
import com.application.xeropan.tests.view.TestType8Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.application.xeropan.TestTestActivityTest.opened;
import static com.application.xeropan.TestTestActivityTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseTypesTest {

    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /** A new user's developers' runner with the types' boxes ticked and one page asked for each. */
    private static TestTestActivity runner(AppDriver driver, int... boxes) {
        driver.newUser();
        ShadowChoreographer.setPaused(true);
        driver.start(TestTestActivity_.class, new Intent());
        TestTestActivity runner = opened(driver, TestTestActivity.class);
        for (int box : boxes) {
            tap(runner.findViewById(box));
        }
        ((EditText) runner.findViewById(R.id.testNumber)).setText(String.valueOf(boxes.length));
        return runner;
    }

    /**
     * Types 1, 3, 4, 7, 12, 13 and 17 ticked in the developers' runner and played in the lesson player: each page
     * answered right, then in a second run wrong, as a user does (taps on words, letters, cards and the picture;
     * true/false). Each records its result under its test id (the pair games 12/17 one "true" per pair when shown:
     * a wrong pair only flashes, then the pairs are found) and shows its verdict; a wrong answer brings the correction popup where the type has one.
     */
    @Test
    public void tapSwipeAndPairExercisesScoreRightAndWrongAnswers() throws Exception {
        AppDriver driver = new AppDriver();
        TestTestActivity runner = runner(driver, R.id.test1, R.id.test3, R.id.test4, R.id.test7, R.id.test12, R.id.test13, R.id.test17);
        String pairs12 = String.join("", Collections.nCopies(6, "10010 true, "));
        String pairs17 = String.join("", Collections.nCopies(6, "10015 true, "));

        List<String> seen = play(driver, runner, true);
        assertEquals("[10001 true, 10003 true, 10004 true, " + pairs12 + "10006 true, " + pairs17 + "10011 true]", results(opened(driver, ContentActivity.class)));
        assertEquals(4, Collections.frequency(texts(seen.get(1)), "Correct!"));     // type 3: every card right
        assertTrue(seen.get(2), seen.get(2).contains("Nice to meet you "));          // type 4: the sentence
        assertTrue(seen.get(3), texts(seen.get(3)).contains("thank you"));        // type 7: the word
        for (String page : seen) {
            assertTrue(page, page.startsWith("no popup"));
        }

        seen = play(driver, runner, false);
        assertEquals("[10001 false, 10003 false, 10004 false, " + pairs12 + "10006 false, " + pairs17 + "10011 false]", results(opened(driver, ContentActivity.class)));
        assertTrue(seen.get(0), seen.get(0).startsWith("popup [Good morning Guten Morgen\nGood evening Guten Abend\nGoodbye Auf Wiedersehen]"));
        assertTrue(seen.get(1), seen.get(1).startsWith("no popup") && Collections.frequency(texts(seen.get(1)), "Incorrect") == 4);
        assertTrue(seen.get(2), seen.get(2).startsWith("popup [Nice to meet you ]"));
        assertTrue(seen.get(3), seen.get(3).startsWith("popup [thank you - danke]"));
        assertTrue(seen.get(4), seen.get(4).startsWith("BAD BAD, then NONE NONE"));
        assertTrue(seen.get(6), seen.get(6).startsWith("BAD BAD, then NONE NONE"));
    }

    /**
     * Gap texts of types 5 (a list of tags under the text and its audio), 8 (three sound tiles, played once, to put
     * into the gaps) and 15 (four tag buttons under a video) in the runner, right then wrong. Their page scripts
     * (assets/js/gap_test.js, listening_test.js) cannot run here (no JavaScript engine): the test answers for the page
     * through its bridge as the script does; the tags on the list rows and buttons, the tiles' sounds loaded from the
     * server, the user's picks sent to the page, the check and what the app does with the page's verdict (the result
     * under the test id, the verdict icon, the correction popup) are the app's own.
     */
    @Test
    public void gapTextsSendThePicksToTheirPageAndRecordTheirVerdict() throws Exception {
        AppDriver driver = new AppDriver();
        TestTestActivity runner = runner(driver, R.id.test5, R.id.test8, R.id.test15);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));  // the words of type 8

        List<String> seen = play(driver, runner, true);
        assertEquals("[10005 true, 10007 true, 10013 true]", results(opened(driver, ContentActivity.class)));
        assertTrue(seen.get(0), seen.get(0).startsWith("right icon, no popup"));
        assertTrue(seen.get(1), seen.get(1).startsWith("right icon, no popup"));
        assertTrue(seen.get(2), seen.get(2).startsWith("no popup"));
        seen = play(driver, runner, false);
        assertEquals("[10005 false, 10007 false, 10013 false]", results(opened(driver, ContentActivity.class)));
        assertTrue(seen.get(0), seen.get(0).startsWith("wrong icon, popup [Hi! I am Anna. You are my new classmate.]"));
        assertTrue(seen.get(1), seen.get(1).startsWith("wrong icon, no popup"));
        assertTrue(seen.get(2), seen.get(2).startsWith("popup [I would like an apple and some cheese.]"));
    }

    /**
     * The choice types 10, 14, 16 and 18 in the runner (the pictures judged true or false, the picture for the word,
     * the word for the picture, the translation for the word): each page shows its question and options, answered right.
     */
    @Test
    public void choiceExercisesShowTheirQuestionAndOptions() throws Exception {
        AppDriver driver = new AppDriver();
        TestTestActivity runner = runner(driver, R.id.test10, R.id.test14, R.id.test16, R.id.test18);
        driver.click(runner.findViewById(R.id.startTests));
        ContentActivity player = opened(driver, ContentActivity.class);
        for (int i = 0; i < 4; i++) {
            PlayerSupport.frames(player);
            AppDriver.screenshot(player, "type" + ((TestFragment) PlayerSupport.page(player)).getTest().getTestType() + "-ready");
            PlayerSupport.answer(driver, player, true);
            PlayerSupport.next(driver, player);
        }
        assertEquals("[10009 true, 10012 true, 10014 true, 10016 true]", results(player));
    }

    /**
     * A type-1 exercise of exactly one prompt and its answer (the runner's test 10001 cut to its first pair on its way to
     * the player): the page opens within a minute with the one prompt above and the one answer below, and answered right
     * records its result.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void onePairMatchingExerciseOpensAndScores() throws Exception {
        AppDriver driver = new AppDriver();
        TestTestActivity runner = runner(driver, R.id.test1);
        Intent lesson = LearnerSupport.clickForIntent(runner.findViewById(R.id.startTests));
        ((LessonDTO) lesson.getSerializableExtra(ContentActivity_.LESSON_EXTRA)).getTests().get(0).getTestOptions().removeIf(o -> o.getOrder() > 1);
        // The page is built on this (the main) thread. A JUnit timeout only interrupts it, which a busy loop never
        // notices, so a page that never opens is stopped here instead.
        Thread main = Thread.currentThread();
        Throwable stuck = new Throwable("where the main thread was");
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(60000);
                stuck.setStackTrace(main.getStackTrace());
                main.stop();
            } catch (InterruptedException opened) {
            }
        });
        watchdog.start();
        ContentActivity player;
        try {
            player = driver.start(ContentActivity_.class, lesson);
        } catch (ThreadDeath hung) {
            throw new AssertionError("the one-pair page did not open within a minute", stuck);
        } finally {
            watchdog.interrupt();
        }
        TestFragment exercise = (TestFragment) PlayerSupport.page(player);
        assertEquals(1, ((ViewGroup) exercise.getView().findViewById(R.id.upperLinearLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) exercise.getView().findViewById(R.id.lowerLinearLayout)).getChildCount());
        answer(player, true);
        waitFor(player, exercise::isSolved);
        assertEquals("[10001 true]", results(player));
    }

    /** A word's sound file that loads with no length is loaded again a few times, not for ever. */
    @Test
    public void aBrokenSoundIsNotLoadedForEver() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        String url = stubserver.StubServer.start() + "/media/broken.mp3";
        com.application.xeropan.core.XAudioManager_.getInstance_(org.robolectric.RuntimeEnvironment.getApplication())
                .loadAudio(new com.application.xeropan.models.dto.AssetDTO(1, url, com.application.xeropan.models.enums.AssetType.AUDIO));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);  // the loads run in the background
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(4, org.robolectric.shadows.ShadowLog.getLogsForTag("XAudioManager").stream().filter(log -> log.msg.equals("Load bg " + url)).count());
    }

    /** Starts the runner's lesson and answers its exercise pages right or wrong; returns what each page then shows. */
    static List<String> play(AppDriver driver, TestTestActivity runner, boolean right) throws Exception {
        driver.click(runner.findViewById(R.id.startTests));
        ContentActivity player = opened(driver, ContentActivity.class);
        List<String> seen = new ArrayList<>();
        int pages = player.getmAdapter().getCount() - 1;
        for (int i = 0; i < pages; i++) {
            TestFragment exercise = (TestFragment) PlayerSupport.page(player);
            if (right) {
                AppDriver.screenshot(player, "type" + exercise.getTest().getTestType() + "-ready");
            }
            String shown = answer(player, right);
            waitFor(player, exercise::isSolved);
            idle(1500);
            PlayerSupport.frames(player);
            View popup = exercise.getView().findViewById(R.id.correctionView);
            boolean bound = popup != null && ((TestCorrectionPopupView) popup).isBound() && popup.getVisibility() == View.VISIBLE;
            if (bound) {
                AppDriver.screenshot(player, "type" + exercise.getTest().getTestType() + "-correction");
            }
            seen.add(shown + (bound ? "popup " + AppDriver.texts(popup) : "no popup") + " " + AppDriver.texts(exercise.getView()));
            if (i < pages - 1 || right) {
                PlayerSupport.next(driver, player);  // the last page of the right run leads to the evaluation
            }
        }
        return seen;
    }

    /** The page's texts as listed in SEEN (after the popup part). */
    static List<String> texts(String seen) {
        return java.util.Arrays.asList(seen.substring(seen.lastIndexOf('[') + 1, seen.length() - 1).split(", "));
    }

    /**
     * Answers the current exercise page right or wrong as a user does: the words, letters or pairs tapped in the right
     * order (or one place on: every pair or position wrong), cards judged, places on the picture tapped, tags picked.
     * Returns what a wrong pair showed (types 12/17).
     */
    public static String answer(ContentActivity player, boolean right) throws Exception {
        Fragment f = PlayerSupport.page(player);
        View view = f.getView();
        List<View> taps = new ArrayList<>();  // in the right order
        if (f instanceof TestType1) {  // each answer of the lower row goes beside the first prompt still free
            ViewGroup upper = view.findViewById(R.id.upperLinearLayout);
            ViewGroup lower = view.findViewById(R.id.lowerLinearLayout);
            for (int i = 0; i < upper.getChildCount(); i++) {
                for (int j = 0; j < lower.getChildCount(); j++) {
                    View answer = ((ViewGroup) lower.getChildAt(j)).getChildAt(0);
                    if (((TestType1Item) answer).getOrder() == ((TestType1Item) ((ViewGroup) upper.getChildAt(i)).getChildAt(0)).getOrder() + 1) {
                        taps.add(answer);
                    }
                }
            }
        } else if (f instanceof TestType4) {  // each word goes to the end of the sentence
            ViewGroup bottom = view.findViewById(R.id.bottomLinearLayout);
            for (int order = 0; order < bottom.getChildCount(); order++) {
                for (int i = 0; i < bottom.getChildCount(); i++) {
                    if (((TestType4ViewContainer) bottom.getChildAt(i)).getTestOptionsDTO().getOrder() == order) {
                        taps.add(((TestType4ViewContainer) bottom.getChildAt(i)).getTestType4ItemView());
                    }
                }
            }
        } else if (f instanceof TestType7) {  // each letter goes to the first empty box of the word
            String word = ((TestFragment) f).getTest().getExpression().getExpression();
            ViewGroup boxes = (ViewGroup) ((ViewGroup) view.findViewById(R.id.upperLinearLayout)).getChildAt(0);
            ViewGroup letters = (ViewGroup) ((ViewGroup) view.findViewById(R.id.bottomLinearLayout)).getChildAt(0);
            for (int i = 0; i < boxes.getChildCount(); i++) {
                for (int j = 0; j < letters.getChildCount() && ((ViewGroup) boxes.getChildAt(i)).getChildCount() == 0; j++) {
                    View letter = ((ViewGroup) letters.getChildAt(j)).getChildAt(0);
                    if (!taps.contains(letter) && ((TestType7TextView) letter).getText().toString().equals(String.valueOf(word.charAt(i)))) {
                        taps.add(letter);
                        break;
                    }
                }
            }
        } else if (f instanceof TestType3) {
            while (!((TestFragment) f).isSolved()) {
                TestOptionsDTO card = ((TestType3) f).getArrayAdapter().getItem(0);
                tap(view.findViewById(card.isCorrect() == right ? R.id.trueText : R.id.falseText));
                waitFor(player, () -> ((TestType3) f).getArrayAdapter().isEmpty() || ((TestType3) f).getArrayAdapter().getItem(0) != card);
                waitFor(player, () -> ((TestFragment) f).isSolved() || !((TestType3) f).getArrayAdapter().isEmpty());
            }
        } else if (f instanceof TestType12New) {
            List<TestType12ItemView> cards = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                cards.add(view.findViewById(player.getResources().getIdentifier("card" + i, "id", player.getPackageName())));
            }
            String flashed = "";
            for (int round = right ? 1 : 0; round < 2; round++) {  // answered wrong: one wrong pair first, which only flashes
                boolean pairs = round == 1;
                for (TestType12ItemView card : cards) {
                    for (TestType12ItemView other : cards) {
                        boolean pair = other.getModel().getExpression().getId() == card.getModel().getExpression().getId();
                        if (card.getState() == TestType12ItemView.State.NONE && other != card && other.getState() == TestType12ItemView.State.NONE
                                && pair == pairs && (pairs || flashed.isEmpty())) {
                            tap(card);
                            tap(other);
                            if (!pairs) {
                                idle(100);
                                String both = card.getState() + " " + other.getState();
                                waitFor(player, () -> card.getState() == TestType12ItemView.State.NONE);  // after half a second
                                flashed = both + ", then " + card.getState() + " " + other.getState() + ": ";
                            }
                            PlayerSupport.frames(player);
                        }
                    }
                }
            }
            return flashed;
        } else if (f instanceof TestType13) {
            android.widget.ImageView image = view.findViewById(R.id.img);  // taps where the place is drawn, or on the next place
            List<TestGraphicalOptionsDTO> places = ((TestFragment) f).getTest().getTestGraphicalOptions();
            for (int i = 0; i < places.size(); i++) {
                TestGraphicalOptionsDTO place = places.get(right ? i : (i + 1) % places.size());
                waitFor(player, () -> shadowOf(image).getOnTouchListener() != null);  // once the picture is in, between places
                float ratio = ratio(f);
                touch(image, (place.getStartX() + place.getEndX()) / 2f * ratio, (place.getStartY() + place.getEndY()) / 2f * ratio);
                idle(1500);
                PlayerSupport.frames(player);
            }
        } else if (f instanceof TestType5) {
            TestType5 gaps = (TestType5) f;  // its page (gap_test.js) is played here through the bridge, as for type 15
            android.webkit.WebView page = view.findViewById(R.id.webView);
            android.support.v7.widget.RecyclerView list = view.findViewById(R.id.recyclerView);
            Matcher gap = Pattern.compile("data-tags=\"([^\"]*)\" data-correct=\"([^\"]*)\"").matcher(gaps.getTest().getText());
            gaps.setGapsCount(gaps.getTest().getText().split("data-correct=").length - 1);
            boolean accepted = true;
            for (int g = 0; gap.find(); g++) {
                gaps.setTags(g, gap.group(1));  // the page selects the gap and hands over its tags
                PlayerSupport.frames(player);   // the list fades over to them
                if (right && g == 0) {
                    AppDriver.screenshot(player, "type5-gap-selected");
                }
                String pick = right ? gap.group(2) : gap.group(1).split(";")[gap.group(1).startsWith(gap.group(2)) ? 1 : 0];
                for (int i = 0; i < list.getChildCount(); i++) {  // a tap on the row showing the tag
                    View row = list.getChildAt(i);
                    if (AppDriver.texts(row).contains(pick)) {
                        touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
                        long t = SystemClock.uptimeMillis();
                        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0));
                    }
                }
                assertEquals("javascript:setTestTag(" + g + ", \"" + pick + "\")", shadowOf(page).getLastLoadedUrl());
                accepted &= gap.group(2).equals(pick);
                gaps.setFilledGaps(g + 1);
                gaps.setTestTagListener();
            }
            PlayerSupport.frames(player);
            tap(view.findViewById(R.id.check));
            waitFor(player, () -> "javascript:checkTest()".equals(shadowOf(page).getLastLoadedUrl()));
            gaps.setTestResult(accepted, accepted ? 0 : 1, 0);
            PlayerSupport.frames(player);
            if (!accepted) {  // the app asks the page for the text with the expected tags
                waitFor(player, () -> "javascript:correctionTest()".equals(shadowOf(page).getLastLoadedUrl()));
                gaps.showCorrectionPopup(gaps.getTest().getText().replaceAll("<p[^>]*>", "").replaceAll("</p>", "<br>")  // as shown
                        .replaceAll("<span[^>]*data-correct=\"([^\"]*)\"[^>]*>_*</span>", "<b>$1</b>").replaceAll("(<br>)+$", ""));
            }
            return icons(view);
        } else if (f instanceof TestType8) {
            TestType8 tiles = (TestType8) f;  // its page (listening_test.js) is played here through the bridge
            android.webkit.WebView page = view.findViewById(R.id.webView);
            Matcher gap = Pattern.compile("data-audio=\"(\\d+)\"").matcher(tiles.getTest().getText());
            List<Integer> words = new ArrayList<>();  // the asset ids of the gaps' words
            while (gap.find()) {
                words.add(Integer.valueOf(gap.group(1)));
            }
            tiles.setGapsCount(words.size());
            tiles.setFilledGaps(0);
            tiles.setTags(0, String.valueOf(words.get(0)));
            tiles.addAudio(words.stream().mapToInt(Integer::intValue).toArray());  // the tiles load the words and play them once
            tiles.showWebView();
            ViewGroup row = view.findViewById(R.id.audios);
            for (int g = 0; g < words.size(); g++) {
                int word = words.get(right ? g : (g + 1) % words.size());
                int gapNo = g;
                String[] put = {"the tile of " + word};
                for (int round = 0; round < 3 && !put[0].equals(shadowOf(page).getLastLoadedUrl()); round++) {
                    waitFor(player, () -> {  // the tile tapped (again) until it goes into the gap: once the tiles have played
                        for (int i = 0; i < row.getChildCount(); i++) {
                            if (((TestType8Item) row.getChildAt(i)).getAudioId() == word) {
                                put[0] = "javascript:add(" + gapNo + ",\"" + (i + 1) + "\"," + word + ")";
                                tap(row.getChildAt(i).findViewById(R.id.audio));
                            }
                        }
                        return put[0].equals(shadowOf(page).getLastLoadedUrl());
                    });
                }
                assertEquals(put[0], shadowOf(page).getLastLoadedUrl());
                tiles.setFilledGaps(g + 1);  // the page puts the tile in and selects the next gap
                if (g + 1 < words.size()) {
                    tiles.setTags(g + 1, String.valueOf(words.get(g + 1)));
                    tiles.setEnableAudio(true, "");
                }
            }
            PlayerSupport.frames(player);
            tap(view.findViewById(R.id.check));
            assertEquals("javascript:checkTest()", shadowOf(page).getLastLoadedUrl());
            tiles.setTestResult(right);
            PlayerSupport.frames(player);
            assertEquals("javascript:setElemClickable()", shadowOf(page).getLastLoadedUrl());
            return icons(view);
        } else if (f instanceof TestType15) {
            TestType15 gaps = (TestType15) f;  // its page (gap_test.js) is played here through the bridge
            android.webkit.WebView page = view.findViewById(R.id.webView);
            Matcher gap = Pattern.compile("data-tags=\"([^\"]*)\" data-correct=\"([^\"]*)\"").matcher(gaps.getTest().getText());
            boolean accepted = true;
            for (int g = 0; gap.find(); g++) {
                gaps.setTags(g, gap.group(1));  // the page selects the gap and hands over its tags
                PlayerSupport.frames(player);
                if (right && g == 0) {
                    AppDriver.screenshot(player, "type15-gap-selected");
                }
                String pick = right ? gap.group(2) : gap.group(1).split(";")[gap.group(1).startsWith(gap.group(2)) ? 1 : 0];
                tap((View) withText(view, pick).getParent());  // the button showing the tag
                assertEquals("javascript:setTestTag(" + g + ", \"" + pick + "\")", shadowOf(page).getLastLoadedUrl());
                accepted &= java.util.Arrays.asList(gap.group(2).split(";")).contains(pick);
                gaps.setFilledGaps(g + 1);
                gaps.setTestTagListener();
            }
            PlayerSupport.frames(player);
            tap(view.findViewById(R.id.check));
            waitFor(player, () -> "javascript:checkTest()".equals(shadowOf(page).getLastLoadedUrl()));
            gaps.setTestResult(accepted, accepted ? 0 : 1, 0);
            PlayerSupport.frames(player);
            if (!accepted) {  // the app asks the page for the text with the expected tags
                waitFor(player, () -> "javascript:correctionTest()".equals(shadowOf(page).getLastLoadedUrl()));
                gaps.showCorrectionPopup(gaps.getTest().getText()
                        .replaceAll("<span[^>]*data-correct=\"([^\"]*)\"[^>]*>_*</span>", "<b>$1</b>").replaceAll("(<br>)+$", ""));
            }
        }
        if (!taps.isEmpty()) {
            if (!right) {
                Collections.rotate(taps, 1);
            }
            for (View item : taps) {
                touch(item, 1, 1);
                long t = SystemClock.uptimeMillis();
                item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                PlayerSupport.frames(player);  // the item moves over
            }
            PlayerSupport.frames(player);  // the check button slides up
            tap(view.findViewById(R.id.check));
        }
        return "";
    }

    /** The verdict icon shown on the page (types 5 and 8). */
    static String icons(View page) {
        return (page.findViewById(R.id.checkIcon).getVisibility() == View.VISIBLE ? "right icon, " : "")
                + (page.findViewById(R.id.failIcon).getVisibility() == View.VISIBLE ? "wrong icon, " : "");
    }

    /** A tap on the view, which a user must see. */
    static void tap(View view) {
        AppDriver.requireShown(view).performClick();
    }

    /** A finger put down on the view at (x, y), which a user must see. */
    static void touch(View view, float x, float y) {
        AppDriver.requireShown(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Draws and lets time pass (the server and image loader answer meanwhile) until the condition holds. */
    public static void waitFor(ContentActivity player, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            PlayerSupport.frames(player);
        }
    }

    /** The first shown text view under ROOT with the text. */
    static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The scale the exercise draws its picture at (its places are in the picture's pixels). */
    static float ratio(Fragment f) {
        try {
            java.lang.reflect.Field ratio = TestType13.class.getDeclaredField("ratio");
            ratio.setAccessible(true);
            return ratio.getFloat(f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

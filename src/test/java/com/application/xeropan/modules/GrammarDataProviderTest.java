/*
 * Tests the grammar provider's name search and its "only bought" filter on the provider itself,
 * with no screen involved. Each test builds a fresh provider from two levels of lessons parsed
 * from JSON. One anonymous subscriber, registered for levels 1 and 2 and for search, stores the
 * latest list it receives in a map keyed by level, and the assertions read that map. Search
 * results are read under key 0.
 */
package com.application.xeropan.modules;

import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.google.gson.Gson;

import com.application.xeropan.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GrammarDataProvider's search and its "only bought" filter, on the class itself. */
@RunWith(AppTestRunner.class)
public class GrammarDataProviderTest {

    /**
     * Builds the DTO through Gson from raw JSON, so the lessons argument must already be
     * comma-joined lesson objects; an empty string gives a level with no lessons.
     */
    private static GrammarsDTO level(int level, String lessons) {
        return new Gson().fromJson("{\"level\":" + level + ",\"lessons\":[" + lessons + "]}", GrammarsDTO.class);
    }

    /**
     * Values are pasted in without escaping, so a name or type containing a double quote would
     * produce broken JSON.
     */
    private static String lesson(int id, String name, String type, String status) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"lesson_type\":\"" + type + "\",\"payment_status\":\"" + status + "\"}";
    }

    private static List<String> names(GrammarsDTO dto) {
        List<String> names = new ArrayList<>();
        for (LessonDTO l : dto.getLessons()) {
            names.add(l.getName());
        }
        return names;
    }

    /**
     * Holds the last list pushed to the subscriber for each level. It is an instance field and
     * JUnit makes a new instance per test, so it never carries data between tests.
     */
    private final Map<Integer, GrammarsDTO> shown = new HashMap<>();

    private GrammarDataProvider provider() {
        GrammarDataProvider provider = new GrammarDataProvider();
        // Level 1 has one available lesson, one purchasable lesson and one available overall
        // lesson; level 2 has one locked lesson and one available lesson.
        provider.initFullData(1, level(1, lesson(1, "Present simple", "grammar", "available") + ","
                + lesson(2, "To be", "grammar", "purchasable") + "," + lesson(3, "Island 1 overall", "grammar_overall_lesson", "available")));
        provider.initFullData(2, level(2, lesson(4, "Past simple", "grammar", "locked") + "," + lesson(5, "Present perfect", "grammar", "available")));
        GrammarDataProvider.GrammarUpdateSubscriber page = new GrammarDataProvider.GrammarUpdateSubscriber() {
            @Override
            public void onDataRefreshed(int level, GrammarsDTO grammars) {
                shown.put(level, grammars);
            }
        };
        // The second test reads level 1 right after this method returns, so subscribing must push
        // the current data at once.
        provider.subscribeTo(1, page);
        provider.subscribeTo(2, page);
        provider.subscribeToSearch(page);
        return provider;
    }

    /** Search is a case-insensitive part of the name over every level, leaves out overall lessons, and yields the ids to fetch. */
    @Test
    public void searchFindsLessonsOfAllLevelsByPartOfTheName() {
        GrammarDataProvider provider = provider();

        // "PRES" matches "Present simple" (level 1) and "Present perfect" (level 2) regardless of
        // case, so the count is 2 across both levels.
        assertEquals(2, provider.search("PRES"));
        List<String> found = names(shown.get(0));
        assertTrue(found.containsAll(Arrays.asList("Present simple", "Present perfect")) && found.size() == 2);
        assertEquals(2, provider.getFilteredIdList(true).size());
        assertEquals(0, provider.getFilteredIdList(false).size());

        // Only lesson 3 contains "overall", and it is an overall lesson, so nothing is found and
        // the search subscriber gets an empty list.
        assertEquals(0, provider.search("overall"));
        assertEquals(0, shown.get(0).getLessons().size());
    }

    /** "Only bought" shows each level's available lessons only; "all" brings the rest back. */
    @Test
    public void onlyBoughtFilterKeepsAvailableLessons() {
        GrammarDataProvider provider = provider();
        assertEquals(3, shown.get(1).getLessons().size());

        // Level 1 keeps lessons 1 and 3 and drops the purchasable one; level 2 drops the locked
        // lesson. The remaining lessons keep their order.
        provider.updateFilterParameters(true);
        assertEquals(Arrays.asList("Present simple", "Island 1 overall"), names(shown.get(1)));
        assertEquals(Arrays.asList("Present perfect"), names(shown.get(2)));

        provider.updateFilterParameters(false);
        assertEquals(3, shown.get(1).getLessons().size());
        assertEquals(2, shown.get(2).getLessons().size());
        // The filter changes only what is pushed to subscribers; the stored full data for level 1
        // still holds all three lessons.
        assertEquals(3, provider.getGrammarForLevel(1).getLessons().size());
    }
}

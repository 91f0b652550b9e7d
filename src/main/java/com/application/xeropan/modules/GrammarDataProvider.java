/*
 * Singleton cache, scoped by AndroidAnnotations, that holds grammar lessons grouped by level and
 * pushes copies of them to one subscriber per level and to one search subscriber. initSkeleton
 * first stores placeholder levels, initFullData then replaces a whole level or single lessons,
 * search rebuilds a result list from the cached names, and updateFilterParameters re-sends every
 * level with or without the bought-only filter. All of these share the data map, the subscriber
 * map, the search results and the filter flag.
 */
package com.application.xeropan.modules;

import android.util.Log;

import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GrammarDataProvider {

    public interface GrammarUpdateSubscriber {
        void onDataRefreshed(int level, GrammarsDTO grammars);
    }

    /**
     * Keyed by level number; a later put for the same level replaces the earlier grouping.
     */
    protected HashMap<Integer, GrammarsDTO> data = new HashMap<>();
    /**
     * Holds one subscriber per level, so subscribing again to a level replaces the previous
     * listener.
     */
    protected HashMap<Integer, GrammarUpdateSubscriber> subscribers = new HashMap<>();
    protected GrammarUpdateSubscriber searchResultSubscriber;
    protected List<LessonDTO> searchResults = new ArrayList<>();
    protected boolean onlyBoughtItems = false;

    /**
     * Mutates the passed objects by marking each grouping and each of its lessons as a skeleton,
     * then stores them by level, replacing any existing data, and notifies that level's
     * subscriber.
     */
    public void initSkeleton(List<GrammarsDTO> data) {
        for (GrammarsDTO grammarsDTO : data) {
            grammarsDTO.setSkeleton(true);
            for (int i = 0; i < grammarsDTO.getLessons().size(); i++) {
                grammarsDTO.getLessons().get(i).setSkeleton(true);
            }
            this.data.put(grammarsDTO.getLevel(), grammarsDTO);
            notifySubscriber(grammarsDTO.getLevel());
        }
    }

    /**
     * Replaces the whole level; hasCompleteData then turns true only if the new object is not
     * marked as a skeleton.
     */
    public void initFullData(int level, GrammarsDTO grammarsDTO) {
        Log.d("GRAMMAR_BINDING", "level loaded " + level);
        this.data.put(level, grammarsDTO);
        notifySubscriber(level);
    }

    /**
     * Each dto replaces the lesson with the same id in its level's list, but only if that level is
     * loaded, and also in the current search results. Only the search subscriber is notified here,
     * so level subscribers see the change on their next notification.
     */
    public void initFullData(List<LessonDTO> lessonDTO) {
        for (LessonDTO dto : lessonDTO) {
            if (hasData(dto.getLevel())) {
                for (int i = 0; i < data.get(dto.getLevel()).getLessons().size(); i++) {
                    if (dto.getId() == data.get(dto.getLevel()).getLessons().get(i).getId()) {
                        data.get(dto.getLevel()).getLessons().set(i, dto);
                    }
                }
            }

            for (int i = 0; i < searchResults.size(); i++) {
                if (dto.getId() == searchResults.get(i).getId()) {
                    searchResults.set(i, dto);
                }
            }
        }

        notifySearchResultSubscriber();
    }

    /**
     * Matches names case-insensitively as substrings and skips GRAMMAR_OVERALL_LESSON; an empty
     * query matches every name. add(0, ...) puts each hit at the front, so "past" over "Past
     * Simple" and then "Past Perfect" yields [Past Perfect, Past Simple], and level order follows
     * unspecified HashMap iteration. It returns the number of hits.
     */
    public int search(String expression) {
        searchResults = new ArrayList<>();

        for (HashMap.Entry<Integer, GrammarsDTO> entry : data.entrySet()) {
            for (LessonDTO lessonDTO : entry.getValue().getLessons()) {
                if (!lessonDTO.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)) {
                    if (lessonDTO.getName().toLowerCase().contains(expression.toLowerCase())) {
                        searchResults.add(0, lessonDTO);
                    }
                }
            }
        }

        notifySearchResultSubscriber();

        return searchResults.size();
    }

    public GrammarsDTO getGrammarForLevel(int level) {
        return data.get(level);
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public boolean hasData(int level) {
        return data.get(level) != null;
    }

    public boolean hasCompleteData(int level) {
        return hasData(level) && !data.get(level).isSkeleton();
    }

    /**
     * If the level already has data, the new subscriber receives it at once instead of waiting for
     * the next load.
     */
    public void subscribeTo(int level, GrammarUpdateSubscriber subscriber) {
        subscribers.put(level, subscriber);
        if (getGrammarForLevel(level) != null) {
            notifySubscriber(level);
        }
    }

    public void subscribeToSearch(GrammarUpdateSubscriber subscriber) {
        this.searchResultSubscriber = subscriber;
    }

    /**
     * Removes whatever subscriber is registered for the level; the subscriber argument is not
     * compared.
     */
    public void unSubscribeFrom(int level, GrammarUpdateSubscriber subscriber) {
        subscribers.remove(level);
    }

    public void unSubscribeFromSearch(GrammarUpdateSubscriber subscriber) {
        searchResultSubscriber = null;
    }

    private void notifySubscriber(int level) {
        // a subscriber may be registered for a level whose data is not loaded yet
        if (subscribers.get(level) != null && hasData(level)) {
            GrammarsDTO clone;
            // Subscribers get a clone, so replacing its lesson list below leaves the cached
            // grouping unchanged; how far the copy goes depends on GrammarsDTO.clone. If cloning
            // fails, the stack trace is printed and no notification is sent.
            try {
                clone = (GrammarsDTO) this.data.get(level).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }

            // Keeps only lessons whose payment status is AVAILABLE and drops those with a null
            // status, e.g. [AVAILABLE, null, another status] leaves one lesson.
            if (this.onlyBoughtItems) {
                List<LessonDTO> lessonList = new ArrayList<>();
                for (int i = 0; i < clone.getLessons().size(); i++) {
                    if (clone.getLessons().get(i).getPaymentStatus() != null && clone.getLessons().get(i).getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                        lessonList.add(clone.getLessons().get(i));
                    }
                }

                clone.setLessons(lessonList);
            }

            subscribers.get(level).onDataRefreshed(level, clone);
        }
    }

    private void notifySearchResultSubscriber() {
        if (searchResultSubscriber != null) {
            // Wraps the search list in a new GrammarsDTO and passes 0 as the level.
            searchResultSubscriber.onDataRefreshed(0, new GrammarsDTO(searchResults));
        }
    }

    /**
     * Does not touch searchResultSubscriber, so a search listener stays registered after a clear.
     */
    public void clear() {
        subscribers.clear();
        data.clear();
        searchResults.clear();
        this.onlyBoughtItems = false;
    }

    /**
     * Re-sends every subscribed level so each gets a copy refiltered with the new flag;
     * notifySubscriber skips levels that have no data.
     */
    public void updateFilterParameters(boolean onlyBoughtItems) {
        this.onlyBoughtItems = onlyBoughtItems;
        for (HashMap.Entry<Integer, GrammarUpdateSubscriber> entry : subscribers.entrySet()) {
            notifySubscriber(entry.getKey());
        }
    }

    /**
     * Reads only the current search results: every id when isForMainPage is true, otherwise only
     * skeleton lessons, e.g. [A skeleton, B full] gives [A] for false and [A, B] for true.
     */
    public List<Integer> getFilteredIdList(boolean isForMainPage) {
        List<Integer> idList = new ArrayList<>();

        for (LessonDTO dto : searchResults) {
            if (isForMainPage || dto.isSkeleton()) {
                idList.add(dto.getId());
            }
        }

        return idList;
    }
}

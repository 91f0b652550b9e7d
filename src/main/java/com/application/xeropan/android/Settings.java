/*
 * Keeps the app's small persistent state (toggles, tokens, counters, tutorial flags and two JSON
 * blobs) behind typed getters and setters over one preference store opened in the constructor.
 * Each accessor reads or writes a single key. Each getter passes its own default for a key that
 * was never written, so the getter's default decides what a fresh install sees. The increase
 * methods are read-then-write pairs that fetch the current int and store it plus one. The user
 * object and the push-notification list are stored as JSON text built by Gson and parsed back on
 * read.
 */
package com.application.xeropan.android;

import android.content.Context;

import com.application.xeropan.models.dto.UserDTO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.dozen.dpreference.DPreference;

/**
 * Every accessor pairs one key constant below with a call on the single DPreference created with
 * the name "default". The string values, not the constant names, identify each entry; the public
 * ones can be read from other classes too.
 */
public class Settings {

    /**
     * Private keys are reached only through the accessors here, while public ones are also visible
     * to other classes. Changing any string value makes the getters look under a new key, so
     * values already saved under the old one read back as the getter's default.
     */
    private static final String SETTINGS_ANIMATIONS                 = "settings_animations";
    public static final  String USER                                = "user";
    public static final  String TEST_TYPE_12_COUNTER                = "test_type_12_counter";
    /**
     * The constant name and its string differ; only the string is what ends up in storage.
     */
    public static final  String IS_FALLBACK                         = "is_fallback_needed";

    public static final String USER_LIKED_ON_FACEBOOK               = "facebook_liked";
    public static final String USER_FOLLOWED_TWITTER                = "twitter_followed";
    public static final String LANGUAGE                             = "language";
    private static final String SETTINGS_ACCESS_TOKEN               = "settings_access_token";
    private static final String SETTINGS_GCM_TOKEN                  = "settings_gcm_token";
    private static final String SETTINGS_NOTIFICATIONS              = "settings_notifications";
    /**
     * The stored key keeps its capital I, so a lower-cased rewrite would address a different entry
     * and read back the default true.
     */
    private static final String SETTINGS_ISLAND_SOUNDS              = "settings_Island_sounds";
    private static final String SETTINGS_LESSON_SOUNDS              = "settings_lesson_sounds";
    public static final  String SETTINGS_FACEBOOK_SHARE             = "settings_facebook_share";
    public static final  String SETTINGS_SURVEY_COMPLETED           = "survey_complete";
    public static final  String SETTINGS_RATING_COMPLETED           = "rating_complete";
    private static final String SETTINGS_EMAIL                      = "settings_email";
    private static final String SETTINGS_FACEBOOK_TOKEN             = "settings_facebook_token";
    public static final  String SETTINGS_PRACTICE_REMINDER          = "practice_reminder";
    public static final  String FOLLOWER_NOTIFICATIONS_ENABLED      = "follower_notifications_enabled";
    private static final String PUSH_NOTIFICATIONS                  = "push_notifications";
    public static final  String TIME_IN_APP                         = "time_in_app";
    public static final  String SETTINGS_JOIN_BETA_TESTER_COMPLETED = "join_beta_tester_complete";
    public static final  String CHOSEN_LEVEL                        = "chosen_level";
    public static final  String CHOSEN_LEVEL_KEY_PROFESSIONAL       = "chosen_level_PROFESSIONAL";
    public static final  String CHOSEN_LEVEL_KEY_ADVANCED           = "chosen_level_ADVANCED";
    public static final  String CHOSEN_LEVEL_KEY_BEGINNER           = "chosen_level_BEGINNER";

    // tutorial related stores
    public static final String TUTORIAL_PROFILE_COMPLETED          = "tutorial_profile_completed";
    public static final String TUTORIAL_EXPRESSION_COMPLETED       = "tutorial_expression_completed";
    public static final String TUTORIAL_MENU_COMPLETED             = "tutorial_menu_completed";
    public static final String TUTORIAL_LEVEL_JUMP_COMPLETED       = "tutorial_level_jump_completed";
    public static final String FIRST_COMIC_SEEN                    = "first_comic_seen";
    public static final        String INTRO_2_4_SHOWN               = "intro_2_4_shown";
    public static final String TUTORIAL_ISLAND_COMPLETED           = "tutorial_island_completed";
    /**
     * Held as an int, not a boolean; isPushReceived returns -1 until setIsPushReceived has stored
     * a value.
     */
    private static final String IS_PUSH_RECEIVED = "is_push_received";
    public static final String TUTORIAL_FLOW_END = "tutorial_flow_end";
    public static final String CURRENT_TUTORIAL = "current_tutorial";

    // daily task related stores
    public static final String LAST_RESOLVED_LESSON_ID = "last_resolved_lesson_id";
    public static final String LAST_RESOLVED_LESSON_RESULT = "last_resolved_lesson_result";
    /**
     * Private, so it is reached only through the daily-task getter and setter further down.
     */
    private static final String DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED = "daily_task_is_showed_when_app_opened";

    public static final String OPTION_IN_SYSTEM = "opt_in_system";
    public static final String OPTION_IN_MARKETING = "opt_in_marketing";
    public static final String TOO_EASY_NOTIFICATION = "too_easy_notification";
    public static final String LAST_VISITED_ISLAND = "last_visited_island_id";
    public static final  String AD_COUNTER = "ad_counter";
    public static final  String AD_EVALUATION_COUNTER = "ad_evaluation_counter";
    public static final  String AD_SHOWING = "ad_showing";
    /**
     * Assigned once in the constructor and final, so every accessor on an instance goes through
     * this same handle.
     */
    private final DPreference dPreference;

    /**
     * Only opens the store, with no values read or cached here, so each getter returns what is
     * stored at the moment it is called.
     */
    public Settings(Context context) {
        dPreference = new DPreference(context, "default");
    }

    /**
     * Each value type has its own getPref/setPref pair on DPreference, so copy a new pair from one
     * that handles the same value type.
     */
    public void setNotificationsEnabled(boolean enabled) {
        dPreference.setPrefBoolean(SETTINGS_NOTIFICATIONS, enabled);
    }

    public boolean getNotificationsEnabled() {
        // Defaults to true, so notifications count as on until setNotificationsEnabled(false) is
        // stored.
        return dPreference.getPrefBoolean(SETTINGS_NOTIFICATIONS, true);
    }

    /**
     * Declared beside its accessors instead of with the other keys; reads as false until set.
     */
    public static final  String DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED = "drag_n_drop_letter_test_cursor_showed";
    public void setDragNDropLetterTestCursorShowed(boolean showed) {
        dPreference.setPrefBoolean(DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED, showed);
    }

    public boolean getDragNDropLetterTestCursorShowed() {
        return dPreference.getPrefBoolean(DRAG_N_DROP_LETTER_TEST_CURSOR_SHOWED, false);
    }

    public void setAccessToken(String accessToken) {
        dPreference.setPrefString(SETTINGS_ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        // Returns null, not an empty string, when nothing was stored, so absence is tested with a
        // null check.
        return dPreference.getPrefString(SETTINGS_ACCESS_TOKEN, null);
    }

    public void setFacebookToken(String facebookToken) {
        dPreference.setPrefString(SETTINGS_FACEBOOK_TOKEN, facebookToken);
    }

    public String getFacebookToken() {
        // Same null default as the access token when no value has been stored.
        return dPreference.getPrefString(SETTINGS_FACEBOOK_TOKEN, null);
    }

    public void setFacebookShareCompleted(boolean facebookShareEnabled) {
        dPreference.setPrefBoolean(SETTINGS_FACEBOOK_SHARE, facebookShareEnabled);
    }

    public boolean isFacebookShareCompleted() {
        // Reads false until setFacebookShareCompleted(true) is stored.
        return dPreference.getPrefBoolean(SETTINGS_FACEBOOK_SHARE, false);
    }

    public void setGcmToken(String gcmToken) {
        dPreference.setPrefString(SETTINGS_GCM_TOKEN, gcmToken);
    }

    public String getGcmToken() {
        // Null until setGcmToken has stored a value.
        return dPreference.getPrefString(SETTINGS_GCM_TOKEN, null);
    }

    public void setIslandSoundsEnabled(boolean enabled) {
        dPreference.setPrefBoolean(SETTINGS_ISLAND_SOUNDS, enabled);
    }

    public boolean getIslandSoundsEnabled() {
        // Island sounds, lesson sounds, animations, practice reminder and follower notifications
        // all default to true, so each starts enabled until its setter stores false.
        return dPreference.getPrefBoolean(SETTINGS_ISLAND_SOUNDS, true);
    }

    public void setLessonSoundsEnabled(boolean enabled) {
        dPreference.setPrefBoolean(SETTINGS_LESSON_SOUNDS, enabled);
    }

    public boolean getLessonSoundsEnabled() {
        return dPreference.getPrefBoolean(SETTINGS_LESSON_SOUNDS, true);
    }

    public void setAnimationsEnabled(boolean enabled) {
        dPreference.setPrefBoolean(SETTINGS_ANIMATIONS, enabled);
    }

    public boolean getAnimationsEnabled() {
        return dPreference.getPrefBoolean(SETTINGS_ANIMATIONS, true);
    }

    public void setPracticeReminderEnabled(boolean enabled) {
        dPreference.setPrefBoolean(SETTINGS_PRACTICE_REMINDER, enabled);
    }

    public boolean getPracticeReminderEnabled() {
        return dPreference.getPrefBoolean(SETTINGS_PRACTICE_REMINDER, true);
    }

    public void setFollowerNotificationEnabled(boolean enabled) {
        dPreference.setPrefBoolean(FOLLOWER_NOTIFICATIONS_ENABLED, enabled);
    }

    public boolean getFollowerNotificationEnabled() {
        return dPreference.getPrefBoolean(FOLLOWER_NOTIFICATIONS_ENABLED, true);
    }

    public void setEmail(String email) {
        dPreference.setPrefString(SETTINGS_EMAIL, email);
    }

    public String getEmail() {
        // Unlike the token getters, a missing email comes back as an empty string rather than
        // null, so callers need no null check here.
        return dPreference.getPrefString(SETTINGS_EMAIL, "");
    }

    public void setSurveyCompleted(boolean completed) {
        dPreference.setPrefBoolean(SETTINGS_SURVEY_COMPLETED, completed);
    }

    public boolean IsSurveyCompleted() {
        // These Is-prefixed completion flags all default to false, so an unset key reads as not
        // done.
        return dPreference.getPrefBoolean(SETTINGS_SURVEY_COMPLETED, false);
    }

    public void setRatingCompleted(boolean completed) {
        dPreference.setPrefBoolean(SETTINGS_RATING_COMPLETED, completed);
    }

    public boolean IsRatingCompleted() {
        return dPreference.getPrefBoolean(SETTINGS_RATING_COMPLETED, false);
    }

    public void setJoinBetaTesterCompleted(boolean completed) {
        dPreference.setPrefBoolean(SETTINGS_JOIN_BETA_TESTER_COMPLETED, completed);
    }

    public boolean IsJoinBetaTesterCompleted() {
        return dPreference.getPrefBoolean(SETTINGS_JOIN_BETA_TESTER_COMPLETED, false);
    }

    public void setUserLikedOnFacebook(boolean facebookLiked) {
        dPreference.setPrefBoolean(USER_LIKED_ON_FACEBOOK, facebookLiked);
    }

    public boolean IsUserLikedOnFacebook() {
        return dPreference.getPrefBoolean(USER_LIKED_ON_FACEBOOK, false);
    }

    public void setUserFollowedOnTwitter(boolean twitterFollowed) {
        dPreference.setPrefBoolean(USER_FOLLOWED_TWITTER, twitterFollowed);
    }

    public boolean IsUserFollowedOnTwitter() {
        return dPreference.getPrefBoolean(USER_FOLLOWED_TWITTER, false);
    }

    public void setProfileTutorialCompleted(boolean completed) {
        dPreference.setPrefBoolean(TUTORIAL_PROFILE_COMPLETED, completed);
    }

    public boolean IsProfileTutorialCompleted() {
        return dPreference.getPrefBoolean(TUTORIAL_PROFILE_COMPLETED, false);
    }

    public void setExpressionTutorialCompleted(boolean completed) {
        dPreference.setPrefBoolean(TUTORIAL_EXPRESSION_COMPLETED, completed);
    }

    public boolean IsExpressionTutorialCompleted() {
        return dPreference.getPrefBoolean(TUTORIAL_EXPRESSION_COMPLETED, false);
    }

    public void setIslandTutorialCompleted(boolean completed) {
        dPreference.setPrefBoolean(TUTORIAL_ISLAND_COMPLETED, completed);
    }

    public boolean IsIslandTutorialCompleted() {
        return dPreference.getPrefBoolean(TUTORIAL_ISLAND_COMPLETED, false);
    }

    public void setIsPushReceived(int flag) {
        dPreference.setPrefInt(IS_PUSH_RECEIVED, flag);
    }

    public int isPushReceived() {
        // -1 means never stored; any other int is returned exactly as passed to setIsPushReceived,
        // with no mapping to a boolean.
        return dPreference.getPrefInt(IS_PUSH_RECEIVED, -1);
    }

    public void setTutorialFlowEnd(boolean end) {
        dPreference.setPrefBoolean(TUTORIAL_FLOW_END, end);
    }

    public boolean isTutorialFlowEnd() {
        // False until setTutorialFlowEnd(true) is stored.
        return dPreference.getPrefBoolean(TUTORIAL_FLOW_END, false);
    }

    public void storePushNotifications(List pushNotifications) {
        // A null list is stored as an empty string instead of removing the key;
        // getPushNotifications treats that the same as a missing key and returns an empty list.
        if (pushNotifications == null) {
            dPreference.setPrefString(PUSH_NOTIFICATIONS, "");
        }
        else {
            Gson gson = new Gson();
            // Example: a list holding 3 and 7 is written as the JSON text [3,7].
            String json = gson.toJson(pushNotifications);
            dPreference.setPrefString(PUSH_NOTIFICATIONS, json);
        }
    }

    public ArrayList getPushNotifications() {
        // The null default lets a never-written key and one cleared to an empty string both take
        // the empty-list branch below.
        String stringItems = dPreference.getPrefString(PUSH_NOTIFICATIONS, null);
        if (stringItems == null || "".equals(stringItems)) {
            // A new empty list each time, so callers can add to it without touching stored data
            // until they call storePushNotifications.
            return new ArrayList();
        }
        else {
            Gson gson = new Gson();
            // Read as a list of Integer: with ArrayList.class Gson would give Doubles.
            ArrayList list = gson.fromJson(stringItems, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {}.getType());
            return list;
        }
    }

    public void storeTimeInApp(long time) {
        // Overwrites the stored total rather than adding to it, so any accumulation has to happen
        // before this call.
        dPreference.setPrefLong(TIME_IN_APP, time);
    }

    public long getTimeInApp() {
        // 0 before anything has been stored.
        return dPreference.getPrefLong(TIME_IN_APP, 0L);
    }

    public void setCurrentTutorial(int currentTutorial) {
        dPreference.setPrefInt(CURRENT_TUTORIAL, currentTutorial);
    }

    public int getCurrentTutorial() {
        // Reads as 1, not 0, before any tutorial has been stored.
        return dPreference.getPrefInt(CURRENT_TUTORIAL, 1);
    }

    public int getLastResolvedLessonId() {
        // 0 stands for no lesson id stored.
        return dPreference.getPrefInt(LAST_RESOLVED_LESSON_ID, 0);
    }

    public void setLastResolvedLessonId(int id) {
        dPreference.setPrefInt(LAST_RESOLVED_LESSON_ID, id);
    }

    public int getLastResolvedLessonResult() {
        return dPreference.getPrefInt(LAST_RESOLVED_LESSON_RESULT, 0);
    }

    public void setLastResolvedLessonResult(int res) {
        dPreference.setPrefInt(LAST_RESOLVED_LESSON_RESULT, res);
    }

    public void deleteLastResolvedLessonResult() {
        // Writes 0 instead of removing the key; since the getter's default is also 0, a deleted
        // result and one never set read the same.
        dPreference.setPrefInt(LAST_RESOLVED_LESSON_RESULT, 0);
    }

    public void increaseTestType12Count() {
        // Goes through getTestType12Count, so a missing key counts from 0: the first call stores 1
        // and the second stores 2.
        dPreference.setPrefInt(TEST_TYPE_12_COUNTER, this.getTestType12Count() + 1);
    }

    public int getTestType12Count() {
        return dPreference.getPrefInt(TEST_TYPE_12_COUNTER, 0);
    }

    public void setLanguage(String language) {
        dPreference.setPrefString(LANGUAGE, language);
    }

    public String getLanguage() {
        // Null until setLanguage has stored a value.
        return dPreference.getPrefString(LANGUAGE, null);
    }

    /**
     * The user object is turned into a JSON string by a new Gson on each call, and getUser turns
     * that string back into a UserDTO.
     */
    public void setUser(UserDTO user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        // Gson writes a null user as the JSON text null, which getUser parses back to null.
        dPreference.setPrefString(USER, json);
    }

    public UserDTO getUser() {
        // Null default when no user was stored; Gson's fromJson returns null for null input, so
        // callers get null rather than an empty UserDTO.
        String userStorage = dPreference.getPrefString(USER, null);
        Gson gson = new Gson();
        return gson.fromJson(userStorage, UserDTO.class);
    }

    public void increaseAdCount() {
        // Reads with 0 as the base, so the first call on a fresh install or after resetAdCount
        // stores 1.
        dPreference.setPrefInt(AD_COUNTER, dPreference.getPrefInt(AD_COUNTER, 0) + 1);
    }

    public void resetAdCount() {
        // Writes 0, which equals the getter's default, so a reset count and a never-used one look
        // the same.
        dPreference.setPrefInt(AD_COUNTER, 0);
    }

    public int getAdCount() {
        return dPreference.getPrefInt(AD_COUNTER, 0);
    }

    public void increaseAdEvaluationCount() {
        // Same read-plus-one pattern as increaseAdCount but on its own key; the first call stores
        // 1.
        dPreference.setPrefInt(AD_EVALUATION_COUNTER, dPreference.getPrefInt(AD_EVALUATION_COUNTER, 0) + 1);
    }

    public void resetAdEvaluationCount() {
        // Writes 0, matching the default in getAdEvaluationCount.
        dPreference.setPrefInt(AD_EVALUATION_COUNTER, 0);
    }

    public int getAdEvaluationCount() {
        return dPreference.getPrefInt(AD_EVALUATION_COUNTER, 0);
    }

    public void setAdShowing(boolean isShowing) {
        dPreference.setPrefBoolean(AD_SHOWING, isShowing);
    }

    public boolean isShowAds() {
        // Reads the flag written by setAdShowing; false until that setter stores true.
        return dPreference.getPrefBoolean(AD_SHOWING, false);
    }

    /**
     * Declared beside its accessors; the reader getExpressionCardOnboardingCount sits further
     * down, and both sides use 0 as the default.
     */
    public static final String EXPRESSION_CARD_ONBOARDING_COUNTER = "expression_card_onboarding_counter";
    public void increaseExpressionCardOnboardingCount() {
        // Reads the stored value directly instead of through the getter, with the same 0 base: a
        // fresh key becomes 1.
        dPreference.setPrefInt(EXPRESSION_CARD_ONBOARDING_COUNTER, dPreference.getPrefInt(EXPRESSION_CARD_ONBOARDING_COUNTER, 0) + 1);
    }

    public void setUserOptionInSystem(boolean accepted) {
        dPreference.setPrefBoolean(OPTION_IN_SYSTEM, accepted);
    }

    public boolean getUserOptionInSystem() {
        // Both opt-in flags default to false, so a user counts as not having accepted until a
        // setter stores true.
        return dPreference.getPrefBoolean(OPTION_IN_SYSTEM, false);
    }

    public void setUserOptionInMarketing(boolean accepted) {
        dPreference.setPrefBoolean(OPTION_IN_MARKETING, accepted);
    }

    public boolean getUserOptionInMarketing() {
        return dPreference.getPrefBoolean(OPTION_IN_MARKETING, false);
    }

    // -1 when never set, otherwise 1 or 0
    public int getTooEasyNotification() {
        return dPreference.getPrefInt(TOO_EASY_NOTIFICATION, -1);
    }

    public void setTooEasyNotification(boolean value) {
        // Encodes the boolean as 1 or 0 in an int slot, leaving -1 for the never-set case: true
        // stores 1 and false stores 0.
        int store = 0;
        if (value) {
            store = 1;
        }
        dPreference.setPrefInt(TOO_EASY_NOTIFICATION, store);
    }

    public int getExpressionCardOnboardingCount() {
        // Reads the counter increased by increaseExpressionCardOnboardingCount; 0 before the first
        // increase.
        return dPreference.getPrefInt(EXPRESSION_CARD_ONBOARDING_COUNTER, 0);
    }

    public static final String CONTENT_ACTIVITY_RUNNING = "content_activity_running";
    public void setContentActivityRunning(boolean start) {
        // A stored flag, so its value stays as last written until setContentActivityRunning is
        // called again.
        dPreference.setPrefBoolean(CONTENT_ACTIVITY_RUNNING, start);
    }

    public boolean isContentActivityRunning() {
        return dPreference.getPrefBoolean(CONTENT_ACTIVITY_RUNNING, false);
    }

    public void setFirstComicSeen(boolean seen) {
        dPreference.setPrefBoolean(FIRST_COMIC_SEEN, seen);
    }

    public boolean isFirstComicSeen() {
        return dPreference.getPrefBoolean(FIRST_COMIC_SEEN, false);
    }

    public void setChosenLevel(String level) {
        dPreference.setPrefString(CHOSEN_LEVEL, level);
    }

    public String getChosenLevel() {
        // Null until setChosenLevel has stored a value; the level string is kept exactly as
        // passed.
        return dPreference.getPrefString(CHOSEN_LEVEL, null);
    }

    public void setLevelJumpTutorialCompleted(boolean completed) {
        dPreference.setPrefBoolean(TUTORIAL_LEVEL_JUMP_COMPLETED, completed);
    }

    public boolean isLevelJumpTutorialCompleted() {
        // False until setLevelJumpTutorialCompleted(true) is stored.
        return dPreference.getPrefBoolean(TUTORIAL_LEVEL_JUMP_COMPLETED, false);
    }

    public static final String NOTIFICATION_BADGE_COUNT = "notification_badge_count";
    public void clearNotificationBadgeCount() {
        // Resets to 0, the same value the getter returns for an absent key.
        dPreference.setPrefInt(NOTIFICATION_BADGE_COUNT, 0);
    }

    public void incrementNotificationBadgeCount() {
        // Goes through getNotificationBadgeCount, so an absent key starts at 0 and the first
        // increment stores 1.
        dPreference.setPrefInt(NOTIFICATION_BADGE_COUNT, getNotificationBadgeCount() + 1);
    }

    public int getNotificationBadgeCount() {
        return dPreference.getPrefInt(NOTIFICATION_BADGE_COUNT, 0);
    }

    public boolean getDailyTaskIsShowedWhenAppOpened() {
        // False until the setter below stores true.
        return dPreference.getPrefBoolean(DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED, false);
    }

    public void setDailyTaskIsShowedWhenAppOpened(boolean showed) {
        dPreference.setPrefBoolean(DAILY_TASK_IS_SHOWED_WHEN_APP_OPENED, showed);
    }

    public int getLastVisitedIsland() {
        // -1 marks no island stored.
        return dPreference.getPrefInt(LAST_VISITED_ISLAND, -1);
    }

    public void setLastVisitedIsland(int id) {
        dPreference.setPrefInt(LAST_VISITED_ISLAND, id);
    }

    public void clearLastVisitedIsland() {
        // Writes -1 rather than removing the key, so the value after clearing equals the value
        // before anything was set.
        dPreference.setPrefInt(LAST_VISITED_ISLAND, -1);
    }

    public void setTutorialMenuCompleted() {
        // Takes no argument and only ever stores true; no method here sets this flag back to
        // false.
        dPreference.setPrefBoolean(TUTORIAL_MENU_COMPLETED, true);
    }

    public boolean isTutorialMenuCompleted() {
        return dPreference.getPrefBoolean(TUTORIAL_MENU_COMPLETED, false);
    }

    public static final String TOOLTIP_DAILY_LESSON_SHOWN = "tooltip_daily_lesson_shown";
    /**
     * Declared beside its accessors; reads as false until set.
     */
    public void setDailyLessonTooltipCompleted(boolean completed) {
        dPreference.setPrefBoolean(TOOLTIP_DAILY_LESSON_SHOWN, completed);
    }

    public boolean isDailyLessonTooltipCompleted() {
        return dPreference.getPrefBoolean(TOOLTIP_DAILY_LESSON_SHOWN, false);
    }

    public static final String TOOLTIP_CERTIFICATE_SHOWN = "tooltip_certificate_shown";
    /**
     * Same pattern as the daily lesson tooltip, under its own key.
     */
    public void setCertificateTooltipCompleted(boolean completed) {
        dPreference.setPrefBoolean(TOOLTIP_CERTIFICATE_SHOWN, completed);
    }

    public boolean isCertificateTooltipCompleted() {
        return dPreference.getPrefBoolean(TOOLTIP_CERTIFICATE_SHOWN, false);
    }

    public void set2_4IntroCompleted(boolean completed) {
        // Uses INTRO_2_4_SHOWN declared with the tutorial keys above; false until set.
        dPreference.setPrefBoolean(INTRO_2_4_SHOWN, completed);
    }

    public boolean is2_4IntroCompleted() {
        return dPreference.getPrefBoolean(INTRO_2_4_SHOWN, false);
    }

    /**
     * Private key declared beside its accessors, so it is reached only through them.
     */
    private static final String IS_EU_COUNTRY = "is_eu_country";

    public void setIsEuCountry(boolean isEu) {
        dPreference.setPrefBoolean(IS_EU_COUNTRY, isEu);
    }

    public boolean isEuCountry() {
        // Reads false until setIsEuCountry(true) is stored.
        return dPreference.getPrefBoolean(IS_EU_COUNTRY, false);
    }

    public void setIsFallbackStored(boolean stored) {
        dPreference.setPrefBoolean(IS_FALLBACK, stored);
    }

    public boolean isFallbackStored() {
        // False until setIsFallbackStored(true) is stored.
        return dPreference.getPrefBoolean(IS_FALLBACK, false);
    }
}

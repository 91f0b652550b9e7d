/*
 * Reports user actions to the server and copies server-side user settings into the app's local
 * settings. sendUserAction posts an action type and position, and on a valid reply it replaces the
 * app's current user. updateLocalSettings reads keyed flags from a UserDTO and writes each one
 * into app.getSettings(). Both methods depend on the injected app and webServerService fields,
 * which the generated subclass fills in before any call.
 */
package com.application.xeropan.utils;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton scope gives one shared instance per process, obtained through the generated
 * getInstance_.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserActionManager {

    /**
     * Set by the generated subclass's init_, and null until that has run.
     */
    @App
    CodeYardApplication app;

    @Bean
    WebServerService webServerService;

    /**
     * The call is asynchronous, so this returns before the server replies and the user is updated
     * later, inside the callback.
     */
    public void sendUserAction(UserActionType userActionType, int position) {
        webServerService.sendUserAction(userActionType, position, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO userDTO, Response response) {
                // Only a reply that reports itself valid replaces the app's user; an invalid one
                // leaves the current user as it was.
                if (userDTO.isValid()) app.setUser(userDTO);
            }

            // Failures are dropped without retry or notice, so the local user stays unchanged.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * If the user's settings are null, nothing is written and every local flag keeps its previous
     * value.
     */
    public void updateLocalSettings(UserDTO user){
        if (user.getUserSettings() != null) {
            // For these flags, a missing key resets the local value to false, so a true left from
            // an earlier sync is cleared rather than carried over.
            if (user.getUserSettings().contains("survey_complete")) {
                app.getSettings().setSurveyCompleted(user.getUserSettings().getValue("survey_complete"));
            }else{
                app.getSettings().setSurveyCompleted(false);
            }
            if (user.getUserSettings().contains("facebook_liked")) {
                app.getSettings().setUserLikedOnFacebook(user.getUserSettings().getValue("facebook_liked"));
            }else{
                app.getSettings().setUserLikedOnFacebook(false);
            }
            if (user.getUserSettings().contains("rating_complete")) {
                app.getSettings().setRatingCompleted(user.getUserSettings().getValue("rating_complete"));
            }else{
                app.getSettings().setRatingCompleted(false);
            }
            if (user.getUserSettings().contains("join_beta_tester_complete")) {
                app.getSettings().setJoinBetaTesterCompleted(user.getUserSettings().getValue("join_beta_tester_complete"));
            }else{
                app.getSettings().setJoinBetaTesterCompleted(false);
            }
            if (user.getUserSettings().contains("tutorial_expression_completed")) {
                app.getSettings().setExpressionTutorialCompleted(user.getUserSettings().getValue("tutorial_expression_completed"));
            }else{
                app.getSettings().setExpressionTutorialCompleted(false);
            }
            if (user.getUserSettings().contains("tutorial_island_completed")) {
                app.getSettings().setIslandTutorialCompleted(user.getUserSettings().getValue("tutorial_island_completed"));
            }else{
                app.getSettings().setIslandTutorialCompleted(false);
            }
            if (user.getUserSettings().contains("tutorial_level_jump_completed")) {
                app.getSettings().setLevelJumpTutorialCompleted(user.getUserSettings().getValue("tutorial_level_jump_completed"));
            }else{
                app.getSettings().setLevelJumpTutorialCompleted(false);
            }
            if (user.getUserSettings().contains("tutorial_profile_completed")) {
                app.getSettings().setProfileTutorialCompleted(user.getUserSettings().getValue("tutorial_profile_completed"));
            }else{
                app.getSettings().setProfileTutorialCompleted(false);
            }
            if (user.getUserSettings().contains("tutorial_flow_end")) {
                app.getSettings().setTutorialFlowEnd(user.getUserSettings().getValue("tutorial_flow_end"));
            }else{
                app.getSettings().setTutorialFlowEnd(false);
            }
            // Unlike the flags above, these three notification settings keep their current local
            // value when the server omits the key.
            if (user.getUserSettings().contains("too_easy_notification")) {
                app.getSettings().setTooEasyNotification(user.getUserSettings().getValue("too_easy_notification"));
            }
            if (user.getUserSettings().contains("follower_notifications_enabled")) {
                app.getSettings().setFollowerNotificationEnabled(user.getUserSettings().getValue("follower_notifications_enabled"));
            }
            if (user.getUserSettings().contains("practice_reminder")) {
                app.getSettings().setPracticeReminderEnabled(user.getUserSettings().getValue("practice_reminder"));
            }
            // Only the presence of each chosen-level key is checked, never its value, and later
            // checks overwrite earlier ones. For example, if both BEGINNER and PROFESSIONAL keys
            // are present, PROFESSIONAL is stored; if none is present, the chosen level is left
            // unchanged.
            if (user.getUserSettings().contains("chosen_level_BEGINNER")) {
                app.getSettings().setChosenLevel(NewStartFragment.Level.BEGINNER.name());
            }
            if (user.getUserSettings().contains("chosen_level_ADVANCED")) {
                app.getSettings().setChosenLevel(NewStartFragment.Level.ADVANCED.name());
            }
            if (user.getUserSettings().contains("chosen_level_PROFESSIONAL")) {
                app.getSettings().setChosenLevel(NewStartFragment.Level.PROFESSIONAL.name());
            }
            // The remaining tooltip and intro flags go back to the reset-to-false-when-absent
            // rule.
            if (user.getUserSettings().contains("tooltip_daily_lesson_shown")) {
                app.getSettings().setDailyLessonTooltipCompleted(user.getUserSettings().getValue("tooltip_daily_lesson_shown"));
            }else{
                app.getSettings().setDailyLessonTooltipCompleted(false);
            }
            if (user.getUserSettings().contains("intro_2_4_shown")) {
                app.getSettings().set2_4IntroCompleted(user.getUserSettings().getValue("intro_2_4_shown"));
            }else{
                app.getSettings().set2_4IntroCompleted(false);
            }
            if (user.getUserSettings().contains("tooltip_certificate_shown")) {
                app.getSettings().setCertificateTooltipCompleted(user.getUserSettings().getValue("tooltip_certificate_shown"));
            }else{
                app.getSettings().setCertificateTooltipCompleted(false);
            }
        }
    }
}

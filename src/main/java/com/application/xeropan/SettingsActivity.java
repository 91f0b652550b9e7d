/*
 * Builds the settings screen: init binds every toggle and link row to locally stored settings,
 * then fetchSettings reloads the settings from the server and binds the rows again. Option changes
 * go through setOption, which sends one key/value pair to the server; on a valid reply
 * notifyOptionSetted updates local settings and the matching row, and for some keys refreshUser
 * reloads the profile so the title bar coin count updates. @Background methods make the web calls
 * and @UiThread methods apply the results, so views change only on the UI thread. Flows that leave
 * the app return through onActivityResult, keyed by the request-code fields.
 */
package com.application.xeropan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends XActivity
{

    /**
     * Request codes for activities started for a result. onActivityResult handles only
     * SURVEY_RESULT_CODE and BETA_TESTER_RESULT_CODE itself; every other code, this one included,
     * is passed to callbackManager.
     */
    public static int FACEBOOK_LIKE_RESULT_CODE = 2400;
    public static int BETA_TESTER_RESULT_CODE = 2300;
    public static int RATE_US_RESULT_CODE = 2200;
    public static int SURVEY_RESULT_CODE = 2100;
    /**
     * Request code checked in onRequestPermissionsResult; a grant for it turns the practice
     * reminder on.
     */
    public static int REQUEST_PUSH = 123;

    /**
     * Injected by matching view id, so these rows are null until the generated subclass binds the
     * layout; use them only from init onward.
     */
    @ViewById
    SettingToggleView islandSounds;

    @ViewById
    SettingToggleView lessonSounds;

    @ViewById
    SettingToggleView practiceReminder;

    @ViewById
    SettingLinkView facebookLike;

    @ViewById
    SettingLinkView questionnaire;

    @ViewById
    SettingToggleView followPushController;

    @ViewById
    LinearLayout jobSeparator;

    @ViewById
    SettingLinkView job;

    /**
     * Hidden together with the eMail row when the stored user already has an address but the
     * settings hold none.
     */
    @ViewById
    LinearLayout eMailSeparator;

    @ViewById
    SettingLinkView eMail;

    @ViewById
    SettingLinkView chooseLanguage;

    @ViewById
    SettingLinkView rateUs;

    @ViewById
    SettingLinkView knowledgeBase;

    @ViewById
    SettingLinkView termsAndConditions;

    @ViewById
    SettingLinkView privacyPolicy;

    @ViewById
    SettingLinkView joinBetaTester;

    @ViewById
    SettingLinkView facebookShare;

    /**
     * Header rows: init fills the build and version labels, and hides the memory label together
     * with its separator.
     */
    @ViewById
    SettingsHeaderView buildLabel;

    @ViewById
    SettingsHeaderView versionLabel;

    @ViewById
    SettingsHeaderView memoryLabel;

    @ViewById
    ScrollView root;

    @Bean
    AnalyticsManager analyticsManager;

    /**
     * Title bar fragment; notifyRefreshUser calls updateCoin on it after a profile reload.
     */
    @FragmentById
    TitleBar titleBar;

    @ViewById
    LinearLayout memorySeparator;


    /**
     * Created in init, so they are null until then; the click listeners set up in bindSettings
     * depend on them.
     */
    InputPopupHelper inputPopupHelper;
    SimplePopupHelper simplePopupHelper;
    LinkHelper linkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built in init after the Facebook SDK is initialised; the facebookShare row shows link
     * content through it.
     */
    com.facebook.share.widget.ShareDialog shareDialog;

    /**
     * Runs once the views are injected. The SDK is initialised before the ShareDialog is built,
     * and the helpers exist before bindSettings attaches listeners that use them. fetchSettings
     * runs last, so the rows first show stored values and are bound again when the server replies.
     */
    @AfterViews
    public void init() {
        simplePopupHelper = new SimplePopupHelper();
        analyticsManager.trackScreen(AnalyticsManager.Screen.SETTINGS);
        userActionManager.sendUserAction(UserActionType.USER_ACTION_OPEN_SETTINGS, 1);
        linkHelper = new LinkHelper(this);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        // Share results arrive through callbackManager, which onActivityResult feeds for unmatched
        // request codes. Success records the share as an option on the server, cancel does
        // nothing, and an error goes to the error handler without a retry.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                setOption("settings_facebook_share", true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                getErrorHandler().failure(SettingsActivity.this, error.toString(), null);
            }
        });
        inputPopupHelper = new InputPopupHelper();
        titleBar.init(this, getString(R.string.menu_settings));
        bindSettings();
        // Both labels get literal values passed as format arguments to their string resources.
        buildLabel.setText(getResources().getString(R.string.build, "2.5.0"));
        versionLabel.setText(getResources().getString(R.string.version, String.valueOf(450000)));

        memoryLabel.setVisibility(View.GONE);
        memorySeparator.setVisibility(View.GONE);
        // Background call; its success path calls bindSettings again, which replaces every
        // listener attached just above.
        fetchSettings();
    }


    @UiThread
    void bindSettings() {
        // Both sound toggles are stored only locally; the reminder and follower toggles below also
        // send their value to the server through setOption.
        islandSounds.bindToggle(app.getSettings().getIslandSoundsEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.getSettings().setIslandSoundsEnabled(isChecked);
            }
        });
        lessonSounds.bindToggle(app.getSettings().getLessonSoundsEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.getSettings().setLessonSoundsEnabled(isChecked);
            }
        });
        practiceReminder.bindToggle(app.getSettings().getPracticeReminderEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushEnabled(isChecked);
            }
        });
        followPushController.bindToggle(app.getSettings().getFollowerNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleFollowNotificationEnabled(isChecked);
            }
        });
        // Each bindLink call that takes a flag gets the stored completion state for its row; the
        // survey is marked complete in onActivityResult when it returns.
        questionnaire.bindLink(app.getSettings().IsSurveyCompleted(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkHelper.openSurvey(SURVEY_RESULT_CODE);
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_QUESTIONNAIRE);
            }
        });
        // Marks the rating complete locally and on the server before the rating link opens. The
        // server reply then sets it again, refreshes the user and switches the row's coin state.
        rateUs.bindLink(app.getSettings().IsRatingCompleted(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_RATE_US);
                setOption("rating_complete", true);
                app.getSettings().setRatingCompleted(true);
                linkHelper.rateUsForSettings();
            }
        });

        // For the "hu" locale the beta row is bound without a completion flag, and
        // onActivityResult never reports completion for it; for other locales the stored flag is
        // shown and a return from the group link sends join_beta_tester_complete.
        if (isHungarianUser()) {
            joinBetaTester.bindLink(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_JOIN_BETA);
                    getOpenFacebookForBecomeTester(getString(R.string.betaTestGroupLink));
                }
            });
        } else {
            joinBetaTester.bindLink(app.getSettings().IsJoinBetaTesterCompleted(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_JOIN_BETA);
                    getOpenFacebookForBecomeTester(getString(R.string.betaTestGroupLink));
                }
            });
        }

        facebookShare.bindLink(app.getSettings().isFacebookShareCompleted(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_SHARE_ON_FACEBOOK);
                // If the dialog cannot show link content, a click only logs the analytics event.
                // The description is formatted with the stored user's invitation code and name.
                if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
                    com.facebook.share.model.ShareLinkContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.facebook_share_post_title))
                            .setContentDescription(getString(R.string.facebook_share_post_content, app.getStoredUser().getInvitationCode(), app.getStoredUser().getName()))
                            .setContentUrl(Uri.parse("http://app.example"))
                            .build();
                    shareDialog.show(content);
                }
            }
        });

        facebookLike.bindLink(app.getSettings().IsUserLikedOnFacebook(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_LIKE_ON_FACEBOOK);
                openFacebookForLike();
            }
        });
        // Three cases. The user has an email and the settings email is non-empty: the row is shown
        // complete with no listener. The user has an email but the settings email is "": the row
        // and its separator are hidden. The user has no email: the row prompts for one.
        if (app.getStoredUser().getEmail() != null && !app.getStoredUser().getEmail().equals("") && !app.getSettings().getEmail().equals("")) {
            eMail.bindLink(true, null);
        } else if (app.getStoredUser().getEmail() != null && !app.getStoredUser().getEmail().equals("") && app.getSettings().getEmail().equals("")) {
            eMail.setVisibility(View.GONE);
            eMailSeparator.setVisibility(View.GONE);
        } else if (app.getStoredUser().getEmail() == null || app.getStoredUser().getEmail().equals("")) {
            eMail.bindLink(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_EMAIL_ADD);
                    inputPopupHelper.showWordInfoDialog(SettingsActivity.this, "", new InputPopupHelper.PopupCallback() {
                        @Override
                        public void ok(String formula) {

                            // A valid address starts updateEmail at once and closes the dialog 500
                            // ms later. The one-shot Timer runs its task on its own thread, so the
                            // task cancels the timer and posts closeDialogs to the UI thread. An
                            // invalid entry calls wrongInput and leaves the dialog open.
                            if (isValidEmail(formula)) {
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        timer.cancel();
                                        SettingsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputPopupHelper.closeDialogs();
                                            }
                                        });
                                    }
                                };

                                long delay = 500L;
                                timer.schedule(task, delay);
                                updateEmail(formula);
                            } else {
                                inputPopupHelper.wrongInput();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            });
        }
        // Rows that open other screens: each logs its event, starts the activity and then applies
        // the right-to-left transition.
        job.bindLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CAREER);
                SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.settings_job)).url(getResources().getString(R.string.careerLink)).start();
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
        });
        chooseLanguage.bindLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_LANGUAGE);
                LanguagesActivity_.intent(SettingsActivity.this).start();
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
        });
        knowledgeBase.bindLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_HELP);
                KnowledgeBaseActivity_.intent(SettingsActivity.this).start();
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
        });
        privacyPolicy.bindLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_PP);
                SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.privacy_policy_title)).url(getResources().getString(R.string.pp_path)).start();
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
        });
        termsAndConditions.bindLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SETTINGS_TERMS);
                SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.terms_and_conditions_title)).url(getResources().getString(R.string.toc_path)).start();
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
        });
        // Fades the content in only while it is still GONE, so a later rebind after the fetch does
        // not animate again.
        if (root.getVisibility() == View.GONE) {
            AnimationHelper.alphaFadeInAnimation(root, 500);
        }
    }

    /**
     * On success the stored user's settings are replaced with the server copy, saved locally, and
     * the rows are bound again. On failure nothing changes, so the rows keep the values bound in
     * init.
     */
    @Background
    void fetchSettings() {
        webServerService.getSettings(new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO dto, Response response) {
                UserDTO tmpUser = app.getStoredUser();
                tmpUser.setUserSettings(dto);
                userActionManager.updateLocalSettings(tmpUser);
                bindSettings();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }



    /**
     * Stores the value locally first so the toggle state holds at once, then sends it to the
     * server. onRequestPermissionsResult also calls it.
     */
    public void setPushEnabled(boolean enabled) {
        app.getSettings().setPracticeReminderEnabled(enabled);
        setOption("practice_reminder", enabled);
    }

    public void toggleFollowNotificationEnabled(boolean enabled) {
        app.getSettings().setFollowerNotificationEnabled(enabled);
        setOption("follower_notifications_enabled", enabled);
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The option is sent before the like page opens, so the row is marked complete when the server
     * replies, whatever happens on that page.
     */
    public void openFacebookForLike() {
        setOption("facebook_liked", true);
        linkHelper.openFacebookForLike(FACEBOOK_LIKE_RESULT_CODE);
    }


    /**
     * Runs off the UI thread. The error handler gets a retry listener that calls updateEmail again
     * with the same address.
     */
    @Background
    public void updateEmail(final String email) {
        webServerService.updateEmail(email, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO responseResult, Response response) {
                notifyEmailChange(responseResult);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                getErrorHandler().failure(SettingsActivity.this, retrofitError, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateEmail(email);
                    }
                });
            }
        });
    }

    /**
     * On a valid reply the row switches its coin state and drops its listener, and the user and
     * settings email are stored, so a later bindSettings takes the first email branch. An invalid
     * reply shows the server's errors.
     */
    @UiThread
    public void notifyEmailChange(ProfileDTO responseResult) {
        if (responseResult.isValid()) {
            eMail.changeCoinState();
            eMail.deleteListener();
            app.setUser(responseResult.getUser());
            app.getSettings().setEmail(responseResult.getUser().getEmail());
        } else {
            getErrorHandler().failure(this, new XErrorContainer(responseResult.getErrors()));
        }
    }

    /**
     * The survey is marked complete whatever the resultCode is. A beta return reports completion
     * only for non-"hu" locales. Every other code, including the like and share results, is passed
     * to callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SURVEY_RESULT_CODE) {
            app.getSettings().setSurveyCompleted(true);
            questionnaire.changeCoinState();
        } else if (requestCode == BETA_TESTER_RESULT_CODE) {
            if (!isHungarianUser()) {
                setOption("join_beta_tester_complete", true);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends a body shaped as {"option": {key: "true" or "false"}}; for example,
     * setOption("rating_complete", true) sends {"option": {"rating_complete": "true"}}. On failure
     * the error handler gets a retry listener that sends the same pair again.
     */
    @Background
    public void setOption(final String option, final boolean value) {
        HashMap<String, String> newOption = new HashMap<String, String>();
        newOption.put(option, String.valueOf(value));
        HashMap<String, HashMap<String, String>> newOptions = new HashMap<String, HashMap<String, String>>();
        newOptions.put("option", newOption);
        webServerService.setOption(newOptions, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO responseResult, Response response) {
                notifyOptionSetted(option, responseResult);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                getErrorHandler().failure(SettingsActivity.this, retrofitError, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOption(option, value);
                    }
                });
            }
        });
    }

    /**
     * Acts only on a valid reply and only for four keys. Three of them refresh the user so the
     * title bar coin count updates; the share key does not. The practice reminder and follower
     * keys match no branch, because their local value was already stored.
     */
    @UiThread
    public void notifyOptionSetted(String option, OptionsDTO responseResult) {
        if (responseResult.isValid()) {
            if (option.equals("facebook_liked")) {
                refreshUser();
                app.getSettings().setUserLikedOnFacebook(true);
                facebookLike.changeCoinState();
            } else if (option.equals("rating_complete")) {
                refreshUser();
                app.getSettings().setRatingCompleted(true);
                rateUs.changeCoinState();
            } else if (option.equals("join_beta_tester_complete")) {
                refreshUser();
                app.getSettings().setJoinBetaTesterCompleted(true);
                joinBetaTester.changeCoinState();
            } else if (option.equals("settings_facebook_share")) {
                app.getSettings().setFacebookShareCompleted(true);
                facebookShare.completeFacebookShare();
            }
        }
    }

    /**
     * Reloads the profile; a failure goes to the error handler with no retry listener.
     */
    @Background
    public void refreshUser() {
        webServerService.getProfile(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO responseResult, Response response) {
                notifyRefreshUser(responseResult);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                getErrorHandler().failure(SettingsActivity.this, retrofitError, null);
            }
        });
    }

    /**
     * An invalid reply is ignored, so the stored user and the coin display stay as they were.
     */
    @UiThread
    public void notifyRefreshUser(ProfileDTO responseResult) {
        if (responseResult.isValid()) {
            app.setUser(responseResult.getUser());
            titleBar.updateCoin(true);
        }
    }

    /**
     * Compares the app locale with "hu"; this picks how the beta row is bound and whether its
     * return counts as complete.
     */
    public boolean isHungarianUser() {
        return app.getAppLocale().equals("hu");
    }

    public void getOpenFacebookForBecomeTester(String hash) {
        String url = "https://www.facebook.com/groups/" + hash;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getString(R.string.facebook_package_name), 0);
            if (packageInfo.versionCode >= 3002850 && packageInfo.applicationInfo.enabled) {
                url = "fb://facewebmodal/f?href=" + url;
                Uri uri = Uri.parse(url);
                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), BETA_TESTER_RESULT_CODE);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), BETA_TESTER_RESULT_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), BETA_TESTER_RESULT_CODE);
        }
    }

    /**
     * A long press on the version label opens the chat screen.
     */
    @LongClick(R.id.versionLabel)
    void openChat(){
        com.application.xeropan.ChatActivity_.intent(this).start();
    }

    /**
     * For REQUEST_PUSH, a grant turns the practice reminder on locally and on the server, and a
     * denial only shows a toast. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PUSH) {
            // An interrupted request delivers empty result arrays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPushEnabled(true);
            } else {
                // Permission request was denied.
                Toast.makeText(this, "Permission was not granted!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

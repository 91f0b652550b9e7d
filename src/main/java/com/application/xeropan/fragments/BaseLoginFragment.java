/*
 * Base for login screens that signs a user in through Facebook, Google or the device alone. Once
 * views exist, it starts push registration in the background and builds the Facebook manager, the
 * popup helpers and the Google API client. Each login path posts to WebServerService with the push
 * token, Android id, device name, locale and skipTutorial. It hands the returned UserDTO to the
 * abstract notifyLoggedIn, or null on failure. The Google path runs requestAccountsPermission,
 * then startGoogleConnect, the sign-in activity, onActivityResult and handleSignInResult, and
 * fetches an OAuth token in the background before the server login.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.android.FacebookManager;
import com.application.xeropan.android.FacebookSessionCallback;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.ProfileLoginRecommendationController;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UserActionManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the connection-failure listener so that initBase can pass this instance to
 * googleApiManager.getApiClient, which routes client failures to onConnectionFailed.
 */
@EFragment
public abstract class BaseLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    @App
    public CodeYardApplication app;

    /**
     * Built in initBase, so Google sign-in cannot start before the views have been injected.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Held for subclasses and assigned through addLoginController.
     */
    protected ProfileLoginRecommendationController controller;

    /**
     * Every comparison and request in this class goes through the protected getters below rather
     * than these constants, so a subclass that overrides a getter changes the code used.
     */
    public static final int GOOGLE_LOGIN_REQUEST_CODE           = 123;
    public static final int GOOGLE_REQUEST_CODE_RESOLVE_ERR     = 9000;
    private static final int PERMISSION_GET_ACCOUNTS            = 2000;

    /**
     * Defaults to false and is sent with all three kinds of login request.
     */
    @FragmentArg
    public boolean skipTutorial = false;

    @Bean
    public WebServerService webServerService;

    @Bean
    public UserActionManager userActionManager;

    @Bean
    GoogleApiManager googleApiManager;

    @Bean
    TutorialManager tutorialManager;

    protected InputPopupHelper inputPopupHelper;
    protected SimplePopupHelper simplePopupHelper;
    protected FacebookManager fbManager;

    @AfterViews
    void initBase() {

        // registerGCM is @Background, so initBase does not wait for it; the push token in settings
        // is written whenever that call finishes.
        registerGCM();

        fbManager = new FacebookManager(getActivity());
        inputPopupHelper = new InputPopupHelper();
        simplePopupHelper = new SimplePopupHelper();

        mGoogleApiClient = googleApiManager.getApiClient(getXActivity(), this);
    }

    /**
     * Subclasses receive the user on success and null after any failed login or Google connection
     * problem.
     */
    @UiThread
    public abstract void notifyLoggedIn(UserDTO dto);

    @Background
    void logInWithFacebook() {

        // The server login starts only once the Facebook manager supplies an access token.
        fbManager.runQuery(new FacebookSessionCallback() {
            @Override
            public void runWithAccessToken(com.facebook.AccessToken accessToken) {
                webServerService.login("facebook", accessToken.getToken(), app.getSettings().getGcmToken(), app.getAndroidId(), getDeviceName(), app.getCurrentLocale(), isTutorialSuccess(), skipTutorial, new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO userDTO, Response response) {

                        // The analytics event is logged only on success and is tagged with the
                        // provider name.
                        AnalyticsManager_.getInstance_(getContext()).logCompletedRegistrationEvent("facebook");

                        notifyLoggedIn(userDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Null tells the subclass that the login failed; the instanceof checks
                        // then restore the buttons of the concrete screen.
                        notifyLoggedIn(null);

                        if(BaseLoginFragment.this instanceof NewStartFragment)
                            ((NewStartFragment)BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);

                        if(BaseLoginFragment.this instanceof LoginRecommendationFragment)
                            ((LoginRecommendationFragment)BaseLoginFragment.this).resetButtons();
                    }
                });
            }
        });
    }

    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    protected int getPermissionGetAccounts() {
        return PERMISSION_GET_ACCOUNTS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode ==  getGoogleLoginRequestCode()) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            handleSignInResult(result);
        }
        else {
            fbManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result goes on to fetch a token and log in.
     */
    protected void handleSignInResult(final GoogleSignInResult result) {

        if (result.isSuccess()) {
            final String email = result.getSignInAccount().getEmail();

            // GoogleAuthUtil.getToken blocks on network I/O and must not run on the main thread,
            // so it runs in an AsyncTask worker.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The "oauth2:" prefix followed by space-separated scopes is the format
                        // GoogleAuthUtil expects for an OAuth2 access token.
                        String scope = "oauth2:email profile";
                        Bundle params = new Bundle();

                        String token = GoogleAuthUtil.getToken(getContext(), email, scope, params);

                        // The provider name "google" and the fresh token replace the Facebook
                        // values; all other arguments match the Facebook login.
                        webServerService.login("google", token, app.getSettings().getGcmToken(), app.getAndroidId(), getDeviceName(), app.getCurrentLocale(), isTutorialSuccess(), skipTutorial, new Callback<UserDTO>() {
                            @Override
                            public void success(UserDTO userDTO, Response response) {

                                AnalyticsManager_.getInstance_(getContext()).logCompletedRegistrationEvent("google");

                                notifyLoggedIn(userDTO);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                notifyLoggedIn(null);

                                if(BaseLoginFragment.this instanceof NewStartFragment)
                                    ((NewStartFragment)BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);
                            }
                        });



                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GoogleAuthException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Logs the Base64 of a "SHA" (SHA-1) digest of each signing certificate of the package; lookup
     * or digest failures produce no output.
     */
    protected void showKeyHash() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.application.xeropan",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Background
    public void startConnect() {
        startGoogleConnect();
    }

    /**
     * On API 23 and above without the grant, it asks for the permission and continues in
     * onRequestPermissionsResult; otherwise it goes straight to the sign-in intent.
     */
    public void requestAccountsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.support.v4.content.ContextCompat.checkSelfPermission(getXActivity(), android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS},
                    getPermissionGetAccounts());
        } else {
            Log.d("BaseLoginFragment", "Get accounts permission granted");
            // permission is automatically granted on sdk<23 upon installation
            startGoogleConnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == getPermissionGetAccounts()) {
            // grantResults is empty when the permission request is interrupted, so only an
            // explicit grant proceeds.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGoogleConnect();
            } else {
                Log.d("BaseLoginFragment", "Get accounts Permission denied");
                // Denial ends the flow, and the host's loading indicator is hidden because no
                // login follows.
                getXActivity().hideXLoading();
            }
        }
    }

    public void startGoogleConnect() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result arrives in onActivityResult under the same request code.
        startActivityForResult(signInIntent, getGoogleLoginRequestCode());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution, the resolving activity is started from the host activity, so its
        // result goes to the activity rather than to this fragment's onActivityResult.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(getActivity(), getGoogleRequestCodeResolveErr());

            } catch (IntentSender.SendIntentException e) {
                // Error resolving the problem, retry connection
                mGoogleApiClient.connect();
            } catch (Exception e) {
                e.printStackTrace();

                notifyLoggedIn(null);

                if(BaseLoginFragment.this instanceof NewStartFragment)
                    ((NewStartFragment)BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);
            }
        } else {
            notifyLoggedIn(null);

            if(BaseLoginFragment.this instanceof NewStartFragment)
                ((NewStartFragment)BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);
        }
    }

    /**
     * The manufacturer is prefixed unless the model already starts with it (case-sensitive): for
     * example, "ABC" with "X1" gives "ABC X1", while "ABC" with "ABC X1" stays "ABC X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * The host activity must be an XActivity; otherwise the cast throws.
     */
    public XActivity getXActivity() {
        return (XActivity) getActivity();
    }

    @UiThread
    public void setLoginSettings(UserDTO dto) {

        if (dto.getUserSettings() != null) {
            userActionManager.updateLocalSettings(dto);

            tutorialManager.refreshState();
        }

    }

    /**
     * Runs off the main thread because gcm.register blocks; any failure, or missing Play services,
     * leaves notifications disabled.
     */
    @Background
    void registerGCM() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // 0 means Google Play services is available
        if(resultCode != 0) {
            app.getSettings().setNotificationsEnabled(false);
            return;
        }

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getActivity());
            String regid = gcm.register(getResources().getString(com.application.xeropan.R.string.googleGcmKey));
            // The token is stored in shared settings, where the login calls read it.
            app.getSettings().setGcmToken(regid);
            app.getSettings().setNotificationsEnabled(true);
        } catch (Exception e) {
            app.getSettings().setNotificationsEnabled(false);
            e.printStackTrace();
        }
    }


    public void addLoginController(ProfileLoginRecommendationController controller) {
        this.controller = controller;
    }

    /**
     * Reads the host activity's tutorial manager, not the injected tutorialManager field.
     */
    protected boolean isTutorialSuccess() {
        return getXActivity().getTutorialManager().isTutorialSuccessForLogin();
    }

    @Background
    void loginWithoutUser() {

        webServerService.loginWithoutProvider(app.getAndroidId(), app.getSettings().getGcmToken(), getDeviceName(), app.getCurrentLocale(), skipTutorial, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO userDTO, Response response) {
                notifyLoggedIn(userDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyLoggedIn(null);

                if(BaseLoginFragment.this instanceof NewStartFragment)
                    ((NewStartFragment)BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);
            }
        });
    }

    @Subscribe
    public void dummySubscriber(Event theEvent) {
        // Empty subscriber so that the class has at least one subscriber method for EventBus.
    }

}

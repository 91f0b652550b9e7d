// Stand-in for Google Play services' Auth (Google sign-in): signs in with a local account of this device.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        /**
         * The intent names the account to sign in with: the first Google account on the device,
         * else a local one. The caller gets it back as the result data of its request.
         */
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            String email = "user@google.local";
            Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
            if (accounts.length > 0) {
                email = accounts[0].name;
            }
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .setPackage(client.getContext().getPackageName())
                    .putExtra(EXTRA_SIGN_IN_ACCOUNT, email);
        }

        /**
         * No data (a cancelled sign-in) or data without an account gives a failed result.
         */
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(EXTRA_SIGN_IN_ACCOUNT);
            return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
        }
    };
}

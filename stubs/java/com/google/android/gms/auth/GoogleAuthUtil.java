// Stand-in for Google Play services' GoogleAuthUtil: hands out a local token for the signed-in account.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

    /**
     * The token is made from the account name and the scope, so the same account always gets the
     * same token.
     */
    public static String getToken(Context context, String accountName, String scope, Bundle extras) throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("no account");
        }
        return "local-google-token-" + accountName + "-" + Integer.toHexString(scope.hashCode());
    }
}

// Stand-in for Google Play services' GoogleSignInAccount: a local account known by its e-mail address.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}

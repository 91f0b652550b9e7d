// Stand-in for Google Play services' GoogleSignInOptions and its Builder.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * This default requests no profile in this stub, unlike Google Sign-In, whose default asks for
     * the id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    private final boolean email;
    private final boolean profile;

    private GoogleSignInOptions(boolean email, boolean profile) {
        this.email = email;
        this.profile = profile;
    }

    public static final class Builder {
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
            this.profile = options.profile;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile);
        }
    }
}

/*
 * Explains why login is needed and offers Facebook and Google login buttons. It does no login
 * itself and returns the user's choice to the caller through the result code. Both buttons take
 * their height from the containerHeight extra, and each is bound with xcValue as a string, its
 * label and a click handler.
 */
package com.application.xeropan;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.views.BaseLoginButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_login_describe)
public class NewLoginDescribeActivity extends XActivity {

    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

    /**
     * Result codes that the starting activity checks to learn which login was chosen; they differ
     * from each other and from the standard result codes.
     */
    public static final int RESULT_FACEBOOK_CLICKED = 441122;
    public static final int RESULT_GOOGLE_CLICKED = 441123;

    @ViewById
    LinearLayout root;
    @ViewById
    BaseLoginButtonView
            facebookLoginButton,
            googleLoginButton;

    @FragmentById
    TitleBar titleBar;

    /**
     * xcValue defaults to 500; containerHeight stays 0 when its extra is missing.
     */
    @Extra
    int xcValue = 500,
        containerHeight;

    @AfterViews
    public void init(){
        // Heights are written into the existing layout params while the views are bound, before
        // the first layout pass reads them.
        facebookLoginButton.getLayoutParams().height = containerHeight;
        googleLoginButton.getLayoutParams().height = containerHeight;
        titleBar.init(this, getString(R.string.why_need_login));
        titleBar.setUpAndDownTransition(true);
        titleBar.hideCoin();

        facebookLoginButton.bind(BaseLoginButtonView.ButtonType.Facebook,String.valueOf(xcValue),getResources().getString(R.string.loginWithFacebook),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginClicked();
            }
        });

        googleLoginButton.bind(BaseLoginButtonView.ButtonType.Google, String.valueOf(xcValue),getResources().getString(R.string.loginWithGoogle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLoginClicked();
            }
        });
    }

    private void googleLoginClicked(){
        // The intent is empty, so the result code alone carries the choice.
        setResult(RESULT_GOOGLE_CLICKED, new Intent());
        finish();
    }

    private void facebookLoginClicked(){
        setResult(RESULT_FACEBOOK_CLICKED, new Intent());
        finish();
    }
}

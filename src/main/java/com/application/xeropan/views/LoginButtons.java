/*
 * Holds two social login buttons. Each has a label and a "plus coins" text that are auto-sized
 * between fixed minimum and maximum dimensions. The bind methods set the texts, resize them and
 * attach the click listener. They are marked @UiThread, so the generated subclass queues them on
 * the main thread. updateXcOnButtons() starts a CounterAnimator with the new coin count on both
 * coin texts.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.CounterAnimator;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_login_buttons)
public class LoginButtons extends LinearLayout {

    @ViewById
    LinearLayout facebookLoginButton;
    @ViewById
    AutoResizeTextView facebookLoginText;
    @ViewById
    AutoResizeTextView facebookPlusCoinText;
    @ViewById
    ImageView xcIcon;
    @ViewById
    LinearLayout googleLoginButton;
    @ViewById
    AutoResizeTextView googleLoginText;
    @ViewById
    AutoResizeTextView googlePlusCoinText;
    @ViewById
    ImageView xcIcon2;

    public LoginButtons(Context context) {
        super(context);
    }

    public LoginButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoginButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bindFacebookButton(Integer plusCoin, OnClickListener listener){
        facebookLoginText.setText(getResources().getString(R.string.loginWithFacebook));
        facebookLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        facebookLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        facebookLoginText.resizeText();
        // plus_point is formatted with plusCoin; a null Integer is passed as the format argument
        // unchanged.
        facebookPlusCoinText.setText(getContext().getString(R.string.plus_point, plusCoin));
        facebookPlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        facebookPlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        facebookPlusCoinText.resizeText();
        facebookLoginButton.setOnClickListener(listener);
    }

    @UiThread
    public void bindGoogleButton(Integer plusCoin, OnClickListener listener){
        googleLoginText.setText(getResources().getString(R.string.loginWithGoogle));
        googleLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        googleLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        googleLoginText.resizeText();
        googlePlusCoinText.setText(getContext().getString(R.string.plus_point, plusCoin));
        googlePlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        googlePlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        googlePlusCoinText.resizeText();
        googleLoginButton.setOnClickListener(listener);
    }

    public void updateXcOnButtons(int coins){
        googlePlusCoinText.startAnimation(new CounterAnimator(googlePlusCoinText, coins, R.string.plus_point));
        facebookPlusCoinText.startAnimation(new CounterAnimator(facebookPlusCoinText, coins, R.string.plus_point));
    }
}

/*
 * Variant of the login button pair whose container height can be set from outside. The Facebook
 * label bolds the word "Facebook" with a span. bind() writes a height into the root's existing
 * layout params and asks for a new layout. The bind methods set the texts, auto-size them within
 * dimension bounds and attach the listeners; the labels use the new_start_fragment size range,
 * while the coin texts use text_micro to text_x_big. updateXcOnButtons() animates both coin texts
 * to a new count.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.presentation.CounterAnimator;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_log_in_buttons)
public class NewLogInButtonsView extends LinearLayout {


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
    /**
     * Sized by bind(); the height is set on this view rather than on the outer LinearLayout.
     */
    @ViewById
    PercentRelativeLayout root;

    public NewLogInButtonsView(Context context) {
        super(context);
    }

    public NewLogInButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewLogInButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewLogInButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bind(int height) {
        // Changes the existing params in place, so the root must already have layout params, which
        // it gets from its parent when the layout is inflated. requestLayout() applies the change.
        // The value is in pixels.
        root.getLayoutParams().height = height;
        root.requestLayout();
    }

    @UiThread
    public void bindFacebookButton(Integer plusCoin, OnClickListener listener) {

        String faceboook = getResources().getString(R.string.loginWithFacebook);

        faceboook.indexOf("Facebook");

        SpannableString spannableString = new SpannableString(faceboook);


        // Bolds the first "Facebook" in the label: for "Log in with Facebook" the span covers 12
        // to 20. If the translated string lacks the word, indexOf returns -1 and setSpan throws.
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.BoldText),
                faceboook.indexOf("Facebook"), faceboook.indexOf("Facebook")+ "Facebook".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // SPANNABLE makes the view keep the text as a Spannable, so the bold span is preserved.
        facebookLoginText.setText(spannableString,TextView.BufferType.SPANNABLE);

        // The labels range from new_start_fragment_text_tiny to new_start_fragment_text_xx_big,
        // while the coin text below keeps the text_micro to text_x_big range.
        facebookLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_tiny));
        facebookLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_xx_big));
        facebookLoginText.resizeText();
        facebookPlusCoinText.setText(getContext().getString(R.string.plus_point, plusCoin));
        facebookPlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        facebookPlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        facebookPlusCoinText.resizeText();
        facebookLoginButton.setOnClickListener(listener);
    }

    @UiThread
    public void bindGoogleButton(Integer plusCoin, OnClickListener listener) {
        // The Google label is plain text, so no span is applied.
        googleLoginText.setText(getResources().getString(R.string.loginWithGoogle));
        googleLoginText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_tiny));
        googleLoginText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.new_start_fragment_text_xx_big));
        googleLoginText.resizeText();
        googlePlusCoinText.setText(getContext().getString(R.string.plus_point, plusCoin));
        googlePlusCoinText.setMinTextSize(getResources().getDimensionPixelSize(R.dimen.text_micro));
        googlePlusCoinText.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.text_x_big));
        googlePlusCoinText.resizeText();
        googleLoginButton.setOnClickListener(listener);
    }

    public void updateXcOnButtons(int coins) {
        googlePlusCoinText.startAnimation(new CounterAnimator(googlePlusCoinText, coins, R.string.plus_point));
        facebookPlusCoinText.startAnimation(new CounterAnimator(facebookPlusCoinText, coins, R.string.plus_point));
    }
}

/*
 * A button view whose look depends on a ButtonType and that shows an optional plus-value badge and
 * a loading spinner. bind stores its arguments and, once the @AfterViews init has set
 * isAfterViews, styles the view through initializeButton; a call made earlier is replayed by init.
 * initializeButton sets the spinner color, the badge, the HTML text and the per-type icon,
 * background and colors, then calls enable to install the touch handler. A touch released inside
 * the view swaps the text for the spinner, except for Coupon, and calls the stored click listener.
 * resetButton undoes that and re-arms the handler, while disable removes it.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.percent.PercentLayoutHelper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.CounterAnimator;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_base_login_button)
public class BaseLoginButtonView extends LinearLayout {

    /**
     * Last arguments given to either bind method, kept so init can apply them once the views
     * exist; buttonType also sets the spinner color and drives the Coupon check on touch.
     */
    private ButtonType buttonType;
    private String xc;
    private String text;
    private View.OnClickListener onClickListener;

    /**
     * True once init has run; before that, bind only stores its arguments.
     */
    private boolean isAfterViews = false;

    @ViewById
    PercentRelativeLayout root;

    @ViewById
    LinearLayout iconContainer;

    @ViewById
    ImageView icon;

    @ViewById
    ImageView plusXcImage;

    @ViewById
    LinearLayout plusXcImageContainer;

    @ViewById
    AutofitTextView plusXcValueBold;

    @ViewById
    AutofitTextView plusXcValueRegular;

    @ViewById
    PercentRelativeLayout plusXcContainer;

    @ViewById
    AutofitTextView buttonText;

    @ViewById
    RelativeLayout loadingContainer;

    @ViewById
    CircularProgressView progressView;

    public BaseLoginButtonView(Context context) {
        super(context);
    }

    public BaseLoginButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLoginButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        // A null buttonType means no bind has happened yet, so nothing is styled.
        if (this.buttonType != null) {
            bind(this.buttonType, this.xc, this.text, this.onClickListener);
        }
    }

    @UiThread
    public void bind(ButtonType type, String xc, String text, View.OnClickListener listener) {
        this.buttonType = type;
        this.xc = xc;
        this.text = text;
        this.onClickListener = listener;
        if (isAfterViews) {
            initializeButton(type, xc, text, listener);
            // Centering comes after initializeButton, so it overrides whatever gravity the layout
            // gives the text.
            buttonText.setGravity(Gravity.CENTER);
        }
    }

    @UiThread
    public void bindButtonOnLoginRecommendation(ButtonType type, String xc, String text, View.OnClickListener listener) {
        this.buttonType = type;
        this.xc = xc;
        this.text = text;
        this.onClickListener = listener;
        if (isAfterViews) {
            initializeButton(type, xc, text, listener);
            plusXcValueBold.setVisibility(View.GONE);
            plusXcValueRegular.setVisibility(View.VISIBLE);
            buttonText.setMaxLines(1);
            ((PercentRelativeLayout.LayoutParams)plusXcContainer.getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.4f;
            plusXcContainer.requestLayout();
            iconContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen.recommendation_login_icon_size_big);
            iconContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.recommendation_login_icon_size_big);
            iconContainer.requestLayout();
            plusXcImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.recommendation_login_icon_size_big);
            plusXcImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.recommendation_login_icon_size_big);
            plusXcImage.requestLayout();

            // Places the text between the icon and the badge, with a small left margin.
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) buttonText.getLayoutParams();
            layoutParams.setMargins((int)getResources().getDimension(R.dimen.gap_mini), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
            layoutParams.addRule(RelativeLayout.LEFT_OF, plusXcContainer.getId());
            buttonText.setLayoutParams(layoutParams);
            buttonText.requestLayout();

            // The same LayoutParams object goes to the loading container, so the spinner takes the
            // text's slot. A later change to either view's params changes both.
            loadingContainer.setLayoutParams(layoutParams);
            loadingContainer.requestLayout();

            // Runs after initializeButton, so this smaller padding replaces the gap_small padding
            // set there.
            int padding = (int) getResources().getDimension(R.dimen.gap_mini);
            progressView.setPadding(padding, padding, padding, padding);
        }
    }

    private void setupProgressionColor() {
        // Reads the buttonType field, not initializeButton's argument, so the field must be set
        // first, as both bind methods do.
        if(buttonType.equals(ButtonType.Google) || buttonType.equals(ButtonType.GoogleProfile)) {
            progressView.setColor(getResources().getColor(R.color.googleBlue));
        } else {
            progressView.setColor(getResources().getColor(R.color.white));
        }
    }

    @UiThread
    public void initializeButton(ButtonType type, String xc, String text, View.OnClickListener listener) {

        setupProgressionColor();

        // Shows the value container when xc is given and hides it otherwise.
        if (xc != null) {
            plusXcContainer.setVisibility(View.VISIBLE);
            // Both texts are filled, because the type cases and bindButtonOnLoginRecommendation
            // decide which of them is visible.
            plusXcValueBold.setText(getResources().getString(R.string.plus_point, xc));
            plusXcValueRegular.setText(getResources().getString(R.string.plus_point, xc));
        } else {
            plusXcContainer.setVisibility(View.GONE);
        }

        if (text != null) {
            // The text is parsed as HTML, so markup in it is rendered rather than shown.
            buttonText.setText(Html.fromHtml(text));
        }

        // type must not be null, because a switch on a null enum throws NullPointerException. Each
        // case sets only the properties it names and resets none, so restyling with another type
        // keeps leftovers such as Google's text color.
        switch (type) {
            case Facebook:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.fb_logo));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_facebook));
                break;
            // Same as Facebook, plus the coin image in the badge.
            case FacebookProfile:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.fb_logo));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_facebook));
                plusXcImage.setImageDrawable(getResources().getDrawable(R.drawable.coin));
                break;
            case Google:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.google));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_google));
                buttonText.setTextColor(getResources().getColor(R.color.google_login_text_color));
                plusXcValueBold.setTextColor(getResources().getColor(R.color.google_login_text_color));
                plusXcValueRegular.setTextColor(getResources().getColor(R.color.google_login_text_color));
                break;
            // Differs from Google by its white background and the coin badge image.
            case GoogleProfile:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.google));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_google_white));
                buttonText.setTextColor(getResources().getColor(R.color.google_login_text_color));
                plusXcImage.setImageDrawable(getResources().getDrawable(R.drawable.coin));
                plusXcValueBold.setTextColor(getResources().getColor(R.color.google_login_text_color));
                plusXcValueRegular.setTextColor(getResources().getColor(R.color.google_login_text_color));
                break;
            // Shows the regular value text instead of the bold one, with a small badge image
            // inside a container as wide as the big icon size.
            case LoginWithoutRegistration:
                plusXcValueBold.setVisibility(View.GONE);
                plusXcValueRegular.setVisibility(View.VISIBLE);
                icon.setImageDrawable(getResources().getDrawable(R.drawable.log_nelkul));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_login));
                plusXcImage.setImageDrawable(getResources().getDrawable(R.drawable.erme));
                plusXcImage.getLayoutParams().height= (int)getResources().getDimension(R.dimen.social_login_icon_size_small);
                plusXcImage.getLayoutParams().width= (int)getResources().getDimension(R.dimen.social_login_icon_size_small);
                plusXcImageContainer.getLayoutParams().width= (int)getResources().getDimension(R.dimen.social_login_icon_size_big);
                break;
            case Coupon:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.kupon));
                root.setBackground(getResources().getDrawable(R.drawable.button_full_coupon));

                // Sets 20% left and right margins on the text; the percent info is changed in
                // place and then reapplied.
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) buttonText.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo layoutSettings = layoutParams.getPercentLayoutInfo();
                layoutSettings.leftMarginPercent = 0.2f;
                layoutSettings.rightMarginPercent = 0.2f;
                buttonText.setLayoutParams(layoutParams);
                buttonText.requestLayout();

                break;
            default:
                break;
        }

        int padding = (int) getResources().getDimension(R.dimen.gap_small);
        progressView.setPadding(padding, padding, padding, padding);

        // Re-arms the touch handler, so restyling also undoes an earlier disable.
        enable();
    }

    public void setTextOnButton(String string) {
        buttonText.setText(string);
    }

    @UiThread
    public void updateXcOnButtons(int newXcValue) {
        // Counts both value texts up to the new value, visible or not, with the same format
        // string.
        plusXcValueBold.startAnimation(new CounterAnimator(plusXcValueBold, newXcValue, R.string.plus_point));
        plusXcValueRegular.startAnimation(new CounterAnimator(plusXcValueRegular, newXcValue, R.string.plus_point));
    }

    public void resetButton() {
        // Reverses the loading state that a release inside the view sets, and re-enables touches.
        loadingContainer.setVisibility(View.GONE);
        buttonText.setVisibility(View.VISIBLE);
        enable();
    }

    public void disable() {
        // With no touch listener, the root neither dims on press nor calls the click listener.
        root.setOnTouchListener(null);
    }

    public void enable() {

        // Replaces any earlier listener, so repeated enable calls don't stack handlers.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Returning true claims the gesture, so the handler receives the later
                        // ACTION_UP.
                        v.setAlpha(0.8f);
                        return true;
                    }

                    // Acts only on an ACTION_UP inside the view's bounds. Coupon
                    // shows no spinner. There is no break, so control falls through to default and
                    // returns false.
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1.0f);
                        // Coordinates are view-local: with a width of 200, a release at x 210
                        // counts as outside, so nothing happens beyond restoring alpha.
                        boolean inside = event.getX() >= 0 && event.getX() < v.getWidth()
                                && event.getY() >= 0 && event.getY() < v.getHeight();
                        if(inside && !buttonType.equals(ButtonType.Coupon)) {
                            loadingContainer.setVisibility(View.VISIBLE);
                            buttonText.setVisibility(View.GONE);
                        }
                        if (inside && onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }

                    // Every other action, including ACTION_MOVE and ACTION_CANCEL, restores full
                    // opacity, so dragging ends the pressed look.
                    default:
                        v.setAlpha(1.0f);
                }

                // Events after DOWN are not consumed here, so the root's own touch handling still
                // sees them.
                return false;
            }
        });
    }

    /**
     * Chooses the icon, background and colors in initializeButton; only Coupon skips the spinner
     * on release, and only the two Google types get the blue spinner.
     */
    public enum ButtonType {
        Facebook,
        FacebookProfile,
        Google,
        GoogleProfile,
        LoginWithoutRegistration,
        Coupon
    }
}

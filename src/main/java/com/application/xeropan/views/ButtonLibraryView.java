/*
 * Shows a library entry button that presents a title, description, icon and background for one of
 * three features, and a progress spinner while a click is handled. The generated subclass binds
 * the views and calls init, which enables uniform title autosizing and schedules a one-time sizing
 * pass on the first layout. bind picks the resources by Type and stores the click listener; the
 * layout pass and clicks both read this state, so bind must run before the first layout and before
 * any click. A click swaps the icon for the spinner, and hideProgress swaps them back.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_button_library)
public class ButtonLibraryView extends RelativeLayout {

    private static final float BUTTON_HEIGHT_SCALE = 0.14f;
    private static final float BUTTON_ICON_SCALE = 1.2f;
    private static final float PROGRESS_BAR_SCALE = 0.42f;

    @Bean
    protected AnalyticsManager analyticsManager;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected ImageView buttonIconBackground;

    @ViewById
    protected ImageView buttonIcon;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView description;

    @ViewById
    protected CircularProgressView progressView;

    private OnClickListener clickListener;

    /**
     * Set by bind and read by the layout callback in scaleButtonToScreen.
     */
    private Type type;

    public enum Type {
        EXPRESSION_LEARNER,
        TEACH_BOT,
        GRAMMAR
    }

    public ButtonLibraryView(Context context) {
        super(context);
    }

    public ButtonLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonLibraryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonLibraryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        // Uniform autosizing fits the title text to the view's bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        scaleButtonToScreen();
    }

    public void bind(Type type, OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.type = type;

        // Each case sets the same five resources from the Type; a null type throws
        // NullPointerException here.
        switch (type) {
            case EXPRESSION_LEARNER:
                title.setText(getContext().getResources().getString(R.string.library_expression_button_title));
                description.setText(getContext().getResources().getString(R.string.library_expression_button_description));
                buttonIconBackground.setImageDrawable(getContext().getResources().getDrawable(R.drawable.expression_learner_icon_background));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.expression_learner_icon));
                root.setBackground(getContext().getResources().getDrawable(R.drawable.szotanulo_hatter_uj));
                break;
            case TEACH_BOT:
                title.setText(getContext().getResources().getString(R.string.library_teachbot_button_title));
                description.setText(getContext().getResources().getString(R.string.library_teachbot_button_description));
                buttonIconBackground.setImageDrawable(getContext().getResources().getDrawable(R.drawable.teach_bot_icon_background));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.practice_icon));
                root.setBackground(getContext().getResources().getDrawable(R.drawable.gyakorlas_hatter_uj));
                break;
            case GRAMMAR:
                title.setText(getContext().getResources().getString(R.string.library_grammar_button_title));
                description.setText(getContext().getResources().getString(R.string.library_grammar_button_description));
                buttonIconBackground.setImageDrawable(getContext().getResources().getDrawable(R.drawable.grammar_icon_background));
                buttonIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.grammar_icon));
                root.setBackground(getContext().getResources().getDrawable(R.drawable.nyelvtan_hatter_uj));
                break;
            default:
                break;
        }

        // Requests layout so the autosized title is measured again with its new text.
        title.requestLayout();
    }

    /**
     * Runs once from init: sets the icon background padding now and defers the spinner size until
     * layout gives a measured height.
     */
    private void scaleButtonToScreen() {
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.gap_mini_half));
        buttonIconBackground.setPadding(padding, padding, padding, padding);
        buttonIconBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this body run only on the first global layout.
                buttonIconBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The spinner becomes a square 42% of the icon background's height, e.g. 200 px
                // gives 84 px on both sides.
                progressView.getLayoutParams().height = Math.round(buttonIconBackground.getMeasuredHeight() * PROGRESS_BAR_SCALE);
                progressView.getLayoutParams().width = Math.round(buttonIconBackground.getMeasuredHeight() * PROGRESS_BAR_SCALE);
                // type is read here, so bind must have run before the first layout pass or this
                // throws NullPointerException.
                if (type.equals(Type.TEACH_BOT)) {
                    int padding = Math.round(getResources().getDimension(R.dimen._7sdp));
                    buttonIcon.setPadding(padding, padding, padding, padding);
                }
            }
        });
    }

    public void setButtonClickable(boolean isClickable) {
        // A disabled root ignores taps, so handleButtonClick is not reached while disabled.
        root.setEnabled(isClickable);
    }

    public void hideProgress() {
        // progressView is null until the views are bound, so an early call does nothing.
        if (progressView != null) {
            progressView.setVisibility(GONE);
            buttonIcon.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.root)
    protected void handleButtonClick() {
        // The spinner replaces the icon before the listener runs; the caller brings the icon back
        // with hideProgress.
        progressView.setVisibility(View.VISIBLE);
        buttonIcon.setVisibility(GONE);
        // clickListener comes from bind; a tap before bind throws NullPointerException.
        clickListener.onClick(this);
    }

}

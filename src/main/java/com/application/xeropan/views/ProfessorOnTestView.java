/*
 * Shows a professor head image that reflects a two-value state, and an indicator whose text
 * changes with animated transitions. After the views are bound, init gives the TextSwitcher a
 * factory for its text children, sets its in and out animations and resets to the normal state.
 * setupNormalProf and setupCorrectionProf each swap the image and record the matching State, which
 * getState reports.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_professor_on_test)
public class ProfessorOnTestView extends FrameLayout {

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView professorIcon;
    @ViewById
    LinearLayout indicatorContainer;
    @ViewById
    TextSwitcher indicatorText;
    private int size;
    private boolean isAfterViews = false;
    /**
     * Starts as NORMAL and is changed only by the two setup methods.
     */
    protected State state = State.NORMAL;

    public ProfessorOnTestView(Context context) {
        super(context);
    }

    public ProfessorOnTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfessorOnTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfessorOnTestView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {

        // setFactory calls makeView to create the switcher's two alternating children, so it must
        // run before setIncidatorText is used.
        indicatorText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getContext());
                FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.gravity = Gravity.CENTER;
                // getDimension already returns pixels, so the size is applied in pixel units to
                // avoid scaling it a second time.
                myText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ProfessorOnTestView_indicator_text_size));
                myText.setTextColor(getResources().getColor(R.color.white));
                myText.setLayoutParams(textViewParams);
                myText.setGravity(Gravity.CENTER);
                return myText;
            }
        });
        // These play whenever setIncidatorText swaps the visible and hidden children.
        indicatorText.setInAnimation(getContext(), R.anim.image_switcher_in);
        indicatorText.setOutAnimation(getContext(), R.anim.image_switcher_out);
        isAfterViews = true;
        setupNormalProf();

    }

    public void hideIndicator() {
        // GONE also removes the indicator's space from the layout, unlike INVISIBLE.
        indicatorContainer.setVisibility(GONE);
    }

    public void showIndicator() {
        indicatorContainer.setVisibility(VISIBLE);
    }


    /**
     * Animates from the current text to the new one using the animations set in init.
     */
    public void setIncidatorText(String text) {
        indicatorText.setText(text);
    }

    public void setupNormalProf() {
        professorIcon.setImageResource(R.drawable.test_doc_head);
        state = State.NORMAL;
    }

    public void setupCorrectionProf() {
        professorIcon.setImageResource(R.drawable.test_doc_head_incorrect);
        state = State.WRONG_ANSWER;
    }

    public State getState() {
        return state;
    }

    public enum State {

        NORMAL,
        WRONG_ANSWER;
    }

}

/*
 * Level choice screen with three auto-resizing labels for beginner, advanced and professional.
 * init gives all three the same text size range, from a tiny to an extra-large dimension resource,
 * and then fits each label to that range.
 */
package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_level_chooser)
public class LevelChooserFragment extends Fragment {

    @ViewById
    AutoResizeTextView beginnerText;
    @ViewById
    AutoResizeTextView advancedText;
    @ViewById
    AutoResizeTextView professionalText;
    @ViewById
    TextView languageChooserText;

    @AfterViews
    void init() {
        // getDimension returns pixels scaled for the screen density, so both bounds are in px.
        float min = getResources().getDimension(R.dimen.text_tiny);
        float max = getResources().getDimension(R.dimen.text_big_xx);
        resizeText(beginnerText, min, max);
        resizeText(advancedText, min, max);
        resizeText(professionalText, min, max);
    }

    /**
     * The bounds are set before resizeText so the fit is computed within the new range.
     */
    public void resizeText(AutoResizeTextView textView, float min, float max){
        textView.setMinTextSize(min);
        textView.setMaxTextSize(max);
        textView.resizeText();
    }

    @Click(R.id.beginnerContainer)
    void beginnerButtonIsClicked(){
    }

    @Click(R.id.advancedContainer)
    void advanceButtonIsClicked(){
    }

    @Click(R.id.professionalContainer)
    void professionalButtonIsClicked(){
    }
}

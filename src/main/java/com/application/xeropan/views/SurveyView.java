/*
 * Pager-based survey: the pager adapter is given the answers map and this view as its check
 * listener, and checkItem stores each choice and refreshes the next button. next advances only
 * from an answered page, adding one page to the adapter each time, and on the last page hands
 * every stored answer to the callback. The button's enabled state and dimming are recomputed on
 * each page change and each answer.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.SurveyPagerAdapter;
import com.application.xeropan.models.dto.SurveyOptionDTO;
import com.application.xeropan.presentation.SurveyCheckListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The survey's question pages in a pager of the given height. The activity's next button moves on
 * once the current page is answered; after the last page the answers, in the order given, go to
 * the completion callback.
 */
@EViewGroup(R.layout.view_survey)
public class SurveyView extends LinearLayout implements SurveyCheckListener {

    /**
     * Index PAGE_COUNT - 1, that is 9, is treated as the last page by next.
     */
    private static final int PAGE_COUNT = 10;

    public interface CompleteSurveyCallback {
        void completeSurvey(List<SurveyOptionDTO> selectedAnswers);
    }

    @ViewById
    ViewPager viewPager;

    private LinearLayout nextButton;
    private int height;
    private CompleteSurveyCallback completeSurveyCallback;
    private LinkedHashMap<String, SurveyOptionDTO> surveyAnswers = new LinkedHashMap<>();
    private SurveyPagerAdapter adapter;

    public SurveyView(Context context) {
        super(context);
    }

    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the button, height and callback; with the other two, init keeps
     * the layout height, the button is never updated and finishing calls nothing.
     */
    public SurveyView(Context context, LinearLayout nextButton, int height, CompleteSurveyCallback completeSurveyCallback) {
        super(context);
        this.nextButton = nextButton;
        this.height = height;
        this.completeSurveyCallback = completeSurveyCallback;
    }

    @AfterViews
    void init() {
        if (height > 0) {
            viewPager.getLayoutParams().height = height;
        }
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        adapter = new SurveyPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), getContext(), surveyAnswers);
        adapter.setSurveyCheckListener(this);
        viewPager.setAdapter(adapter);
        // Keeps the button in step when the page changes by swipe as well as through next.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        updateNextButton();
    }

    @Override
    public void checkItem(String questionKey, SurveyOptionDTO checkedOption) {
        // A new answer to the same question replaces the old one and keeps its place.
        surveyAnswers.put(questionKey, checkedOption);
        updateNextButton();
    }

    public void next() {
        int page = viewPager.getCurrentItem();
        if (!isAnswered(page)) {
            return;
        }
        // With 10 pages, next on page 9 finishes, copying the answers in the order their questions
        // were first answered; on pages 0 to 8 it adds a page and animates to page + 1.
        if (page >= PAGE_COUNT - 1) {
            if (completeSurveyCallback != null) {
                completeSurveyCallback.completeSurvey(new ArrayList<>(surveyAnswers.values()));
            }
        } else {
            adapter.increaseCount();
            viewPager.setCurrentItem(page + 1, true);
        }
    }

    private boolean isAnswered(int page) {
        // False before init has built the adapter, or when the page's question has no checked
        // option.
        return adapter != null && adapter.getCheckedOption(adapter.getKey(page)) != null;
    }

    private void updateNextButton() {
        if (nextButton != null) {
            boolean answered = isAnswered(viewPager.getCurrentItem());
            nextButton.setEnabled(answered);
            nextButton.setAlpha(answered ? 1f : 0.5f);
        }
    }
}

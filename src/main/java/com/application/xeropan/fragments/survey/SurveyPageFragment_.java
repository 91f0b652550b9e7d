/*
 * Connects the survey page fragment to AndroidAnnotations. onCreate registers the fragment on its
 * own notifier, onCreateView inflates the page layout, and onViewCreated fires the notifier. That
 * triggers onViewChanged, which looks up the recycler view and runs init(). onDestroyView clears
 * both view references.
 */
package com.application.xeropan.fragments.survey;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyPageFragment_ extends SurveyPageFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registration in init_ attach to this fragment only; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_survey_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Releases the list so it does not outlive the view; a later view creation looks it up
        // again.
        surveyRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list must be assigned before init(), which configures it straight away.
        surveyRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.surveyRecyclerView);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SurveyPageFragment> {

        @Override
        public SurveyPageFragment build() {
            SurveyPageFragment_ fragment_ = new SurveyPageFragment_();
            // The builder's argument bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

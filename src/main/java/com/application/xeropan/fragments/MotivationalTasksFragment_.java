/*
 * Concrete subclass of MotivationalTasksFragment that wires its view fields and service at
 * runtime; create it through builder(). onCreate registers this instance with its own notifier and
 * fetches the web service. After the layout is created, onViewCreated fires the notifier, and
 * onViewChanged looks up each view by id and then calls init. onDestroyView clears every view
 * reference, so no view from a destroyed hierarchy is reused.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MotivationalTasksFragment_
        extends MotivationalTasksFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ runs, so the listener registered
        // inside it lands on this fragment's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so lookups never reach an
        // old hierarchy.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the fragment's layout without attaching it, because the fragment
        // manager adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_motivational_tasks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old hierarchy be freed. onViewChanged fills them again
        // when a new view is created.
        contentView_ = null;
        bubble = null;
        bubbleContentContainer = null;
        motivationalTasksContainer = null;
        root = null;
        completedDaysCounter = null;
        counterContainer = null;
        simpleTextViewContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and that is what finally runs the parent's init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        bubble = (LinearLayout) hasViews.internalFindViewById(R.id.bubble);
        bubbleContentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.bubbleContentContainer);
        motivationalTasksContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.motivationalTasksContainer);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        completedDaysCounter = (TextView) hasViews.internalFindViewById(R.id.completedDaysCounter);
        counterContainer = (LinearLayout) hasViews.internalFindViewById(R.id.counterContainer);
        simpleTextViewContainer = (LinearLayout) hasViews.internalFindViewById(R.id.simpleTextViewContainer);
        // Runs only after all fields are assigned, because init uses bubbleContentContainer and
        // simpleTextViewContainer.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, com.application.xeropan.fragments.MotivationalTasksFragment> {

        @Override
        public com.application.xeropan.fragments.MotivationalTasksFragment build() {
            MotivationalTasksFragment_ fragment_ = new MotivationalTasksFragment_();
            // Attaches the arguments the builder collected before returning the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

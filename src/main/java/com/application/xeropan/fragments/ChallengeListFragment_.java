/*
 * Subclass that performs ChallengeListFragment's view injection. During onCreate it registers
 * itself as a view-change listener. In onCreateView it inflates the layout when the base class
 * returns none, and after onViewCreated it looks up the three challenge views and calls init.
 * onDestroyView drops the view references, and FragmentBuilder_ creates this subclass with its
 * arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.views.ChallengeItemView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeListFragment_
    extends ChallengeListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration in init_ reaches this instance's
        // notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated without attaching it, because the fragment manager attaches
            // the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs the base reset of isInitFinished first, then clears the views, so a later bind call
        // only stores its list.
        super.onDestroyView();
        contentView_ = null;
        firstChallenge = null;
        secondChallenge = null;
        thirdChallenge = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on this instance, which injects the views and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengeListFragment_ .FragmentBuilder_ builder() {
        return new ChallengeListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        firstChallenge = hasViews.internalFindViewById(R.id.firstChallenge);
        secondChallenge = hasViews.internalFindViewById(R.id.secondChallenge);
        thirdChallenge = hasViews.internalFindViewById(R.id.thirdChallenge);
        // init runs after all three views are assigned, so its bind call finds them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChallengeListFragment_ .FragmentBuilder_, ChallengeListFragment>
    {


        @Override
        public ChallengeListFragment build() {
            // Returns the generated subclass so the injection above happens, with the arguments
            // gathered by the builder.
            ChallengeListFragment_ fragment_ = new ChallengeListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

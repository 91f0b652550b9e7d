/*
 * Extends StudentGroupResultFragment to supply its view and bind its view fields. If the parent's
 * onCreateView returns no view, it inflates fragment_student_group_result. During onCreate, this
 * fragment's own notifier is installed and this object is registered on it. Once onViewCreated
 * fires that notifier, onViewChanged looks up the title container, title, description and invite
 * button, then calls init(). onDestroyView drops every view reference, and builder() creates this
 * subclass carrying the collected arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.InviteFriendButtonView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentGroupResultFragment_
    extends StudentGroupResultFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers this listener on this fragment's own
        // notifier. The previous notifier is restored afterwards, so registrations made elsewhere
        // go back to where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView clears the root, there is nothing to search,
        // so every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The layout is inflated only when the
        // parent returns null, and attachToRoot is false because the fragment's container attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_student_group_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later internalFindViewById calls return null. Clearing the
        // fields releases the destroyed view hierarchy.
        contentView_ = null;
        titleContainer = null;
        title = null;
        description = null;
        addFriendButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification runs after the parent's onViewCreated, so onViewChanged binds against the
        // finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.titleContainer));
        title = ((AutofitTextView) hasViews.internalFindViewById(R.id.title));
        description = ((AutofitTextView) hasViews.internalFindViewById(R.id.description));
        addFriendButton = ((InviteFriendButtonView) hasViews.internalFindViewById(R.id.addFriendButton));
        // init() runs only after all four fields are assigned; an id missing from the layout
        // leaves its field null.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StudentGroupResultFragment>
    {


        @Override
        public StudentGroupResultFragment build() {
            // Arguments collected by the builder are attached before the fragment is returned,
            // typed as the parent class.
            StudentGroupResultFragment_ fragment_ = new StudentGroupResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

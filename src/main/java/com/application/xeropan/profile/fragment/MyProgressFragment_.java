/*
 * Wires the views, service and threading of MyProgressFragment on top of the AndroidAnnotations
 * runtime. During onCreate it registers itself for view-change callbacks and injects the web
 * server service. After onCreateView supplies the layout, onViewCreated triggers onViewChanged,
 * which fills the view fields and then calls the base init(). bind is sent to the main thread and
 * getCertInfo to a background executor. onDestroyView drops every view reference until the next
 * view is created.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.MyResultsView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProgressFragment_
    extends MyProgressFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration inside init_ land on this fragment's own
        // notifier. Restoring the previous notifier after super.onCreate keeps later registrations
        // elsewhere from attaching to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so any lookup at those times
        // produces null view fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins, and fragment_myprogress is inflated only when it
        // returns null. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_myprogress, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view hierarchy be collected while the fragment
        // instance lives on, for example on the back stack. onViewChanged fills the fields again
        // for the next view.
        contentView_ = null;
        root = null;
        myResultContainer = null;
        profileContainer = null;
        myResultView = null;
        skillLevelsContainer = null;
        barChartContainer = null;
        myCertContainer = null;
        myResultTitle = null;
        myCertSeparator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs before super.onCreate, so webServerService is already set when the base
        // onCreate executes; getActivity is available because the fragment is attached before
        // onCreate.
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means onViewChanged, and with it init(), runs once
        // the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyProgressFragment_.FragmentBuilder_ builder() {
        return new MyProgressFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        myResultContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.myResultContainer));
        profileContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileContainer));
        myResultView = ((MyResultsView) hasViews.internalFindViewById(R.id.myResultView));
        skillLevelsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.skillLevelsContainer));
        barChartContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.barChartContainer));
        myCertContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.myCertContainer));
        myResultTitle = ((TextView) hasViews.internalFindViewById(R.id.myResultTitle));
        myCertSeparator = hasViews.internalFindViewById(R.id.myCertSeparator);
        // init() runs only after every field above has been assigned. A view id missing from the
        // layout still leaves its field null.
        init();
    }

    @Override
    public void bind(final ProfileDTO profile) {
        // The base bind runs as a main-thread task with an empty id and zero delay, so callers may
        // invoke bind from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.bind(profile);
            }
        }
        , 0);
    }

    @Override
    public void getCertInfo() {
        // The base getCertInfo runs on the background executor with an empty id and serial and no
        // delay, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProgressFragment_.super.getCertInfo();
                } catch (Throwable e) {
                    // A failure on the worker thread is handed to the default uncaught-exception
                    // handler, so it is reported like a crash instead of being dropped inside the
                    // pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyProgressFragment_.FragmentBuilder_, MyProgressFragment>
    {


        @Override
        public MyProgressFragment build() {
            // Building the subclass rather than the base class gives the fragment this wiring, and
            // the builder's argument bundle becomes its arguments.
            MyProgressFragment_ fragment_ = new MyProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

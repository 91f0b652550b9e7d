/*
 * Wires CampaignLessonEvaluationFragment into the Android lifecycle. onCreate injects the
 * application and web service. onCreateView inflates the shared evaluation layout, onViewCreated
 * looks up the annotated views, and onDestroyView clears them. onCreate briefly installs this
 * fragment's own view-change notifier, so the registration in init_ goes to it; onViewCreated
 * later fires that notifier, which calls onViewChanged. bind, dismissLoading and showFinishButton
 * are overridden to post the parent's work to the main thread. New instances come from builder().
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignLessonEvaluationFragment_ extends CampaignLessonEvaluationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of this fragment. It is null before onCreateView and after onDestroyView, and in
     * that time view lookups return null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance, so view lookups run against this fragment's own views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active. Restoring it after super.onCreate
        // confines the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view found for that id.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins. Otherwise the shared layout is inflated without attaching
        // it, since the fragment's container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references stops a destroyed view hierarchy from being held.
        // onViewChanged assigns them again if the view is recreated.
        super.onDestroyView();
        contentView_ = null;
        loadingIcon = null;
        root = null;
        scrollView = null;
        doneButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are inherited and are filled before super.onCreate runs.
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the layout exists when onViewChanged looks up the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_. An id absent from the
        // layout leaves its field null.
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        // Puts the screen into its loading state as soon as the views are found. It stays there
        // until bind calls dismissLoading.
        loading();
    }

    @Override
    public void showFinishButton(final ButtonView view, final boolean show) {
        // An empty id and zero delay post the parent's method to the main thread; the caller's
        // thread does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(view, show);
            }

        }
        , 0);
    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.dismissLoading();
            }

        }
        , 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster, final LessonType lessonType) {
        // The parent's bind touches views and fragments. Posting it here keeps that work on the
        // main thread wherever bind is called from.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster, lessonType);
            }

        }
        , 0);
    }

    /**
     * Collects the arguments bundle in FragmentBuilder's args. build attaches it to a new
     * instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CampaignLessonEvaluationFragment>
    {


        @Override
        public CampaignLessonEvaluationFragment build() {
            // Although the declared result type is the parent class, this subclass is what gets
            // created, so the lifecycle wiring above always applies.
            CampaignLessonEvaluationFragment_ fragment_ = new CampaignLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclass of SkillsExpandableView that inflates view_skills_expendable into itself and then
 * assigns the parent's view fields, including two lists built from per-skill views. Constructors
 * register the instance with its own notifier. The first onFinishInflate inflates the layout and
 * fires that notifier, which runs onViewChanged: it looks up the five skill icons, the containers,
 * the title and the arrow, gathers the progress and plus-point views, and finally calls init().
 * Views inflated from XML get onFinishInflate from the framework, and the build factories call it
 * directly.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillsExpandableView_
    extends SkillsExpandableView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice; it is set before inflate, so a second
     * onFinishInflate call only reaches the parent's method.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkillsExpandableView_(Context context) {
        super(context);
        init_();
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creating the view in code skips the framework's onFinishInflate, so this factory calls it to
     * make the children and fields ready before returning.
     */
    public static SkillsExpandableView build(Context context) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children, so the later
            // lookups through findViewById find them.
            inflate(getContext(), R.layout.view_skills_expendable, this);
            // Triggers onViewChanged, so the fields are set and init() has run before the parent's
            // onFinishInflate below.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration call, then puts the
        // previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong class fails only at the caller's explicit
        // cast, with ClassCastException; an unknown id yields null.
        return ((T) findViewById(id));
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        writingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.writingIcon));
        readingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.readingIcon));
        speakingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon));
        listeningIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon));
        vocabularyIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.vocabularyIcon));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        titleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        skillsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.skillsContainer));
        plusContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.plusContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        progressViewsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.progressViewsContainer));
        // The lists are filled in a fixed order: writing, reading, speaking, listening,
        // vocabulary. Each view is added only if its id was found, so a missing one shortens the
        // list and shifts the rest. For example, without readingProgress the list has four entries
        // and speakingProgress sits at index 1, not 2.
        ArrayList<ProgressChangeView> progressesList = new ArrayList<>();
        ProgressChangeView _progresses_writingProgress = ((ProgressChangeView) hasViews.internalFindViewById(R.id.writingProgress));
        ProgressChangeView _progresses_readingProgress = ((ProgressChangeView) hasViews.internalFindViewById(R.id.readingProgress));
        ProgressChangeView _progresses_speakingProgress = ((ProgressChangeView) hasViews.internalFindViewById(R.id.speakingProgress));
        ProgressChangeView _progresses_listeningProgress = ((ProgressChangeView) hasViews.internalFindViewById(R.id.listeningProgress));
        ProgressChangeView _progresses_vocabularyProgress = ((ProgressChangeView) hasViews.internalFindViewById(R.id.vocabularyProgress));
        // Plus-point texts follow the same order and null rule as the progress views, so the two
        // lists line up index for index only when both have all five entries.
        ArrayList<TextView> plusPointsList = new ArrayList<>();
        TextView _plusPoints_writingPlusText = ((TextView) hasViews.internalFindViewById(R.id.writingPlusText));
        TextView _plusPoints_readingPlusText = ((TextView) hasViews.internalFindViewById(R.id.readingPlusText));
        TextView _plusPoints_speakingPlusText = ((TextView) hasViews.internalFindViewById(R.id.speakingPlusText));
        TextView _plusPoints_listeningPlusText = ((TextView) hasViews.internalFindViewById(R.id.listeningPlusText));
        TextView _plusPoints_vocabularyPlusText = ((TextView) hasViews.internalFindViewById(R.id.vocabularyPlusText));
        if (_progresses_writingProgress!= null) {
            progressesList.add(_progresses_writingProgress);
        }

        if (_progresses_readingProgress!= null) {
            progressesList.add(_progresses_readingProgress);
        }

        if (_progresses_speakingProgress!= null) {
            progressesList.add(_progresses_speakingProgress);
        }

        if (_progresses_listeningProgress!= null) {
            progressesList.add(_progresses_listeningProgress);
        }

        if (_progresses_vocabularyProgress!= null) {
            progressesList.add(_progresses_vocabularyProgress);
        }

        if (_plusPoints_writingPlusText!= null) {
            plusPointsList.add(_plusPoints_writingPlusText);
        }

        if (_plusPoints_readingPlusText!= null) {
            plusPointsList.add(_plusPoints_readingPlusText);
        }

        if (_plusPoints_speakingPlusText!= null) {
            plusPointsList.add(_plusPoints_speakingPlusText);
        }

        if (_plusPoints_listeningPlusText!= null) {
            plusPointsList.add(_plusPoints_listeningPlusText);
        }

        if (_plusPoints_vocabularyPlusText!= null) {
            plusPointsList.add(_plusPoints_vocabularyPlusText);
        }

        // The parent's fields get the finished lists only after all adds, and init() runs last so
        // it sees every field assigned above.
        progresses = progressesList;
        plusPoints = plusPointsList;
        init();
    }

}

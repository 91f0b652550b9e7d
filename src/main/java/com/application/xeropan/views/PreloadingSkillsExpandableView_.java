/*
 * Concrete subclass that inflates the skills layout into itself, looks up its child views into the
 * superclass's fields and then runs the superclass's init and bindTitle. Each constructor
 * registers the instance with its own OnViewChangedNotifier. The first onFinishInflate inflates
 * the layout and fires that notifier, which calls back onViewChanged. The static build methods
 * construct an instance and call onFinishInflate at once, for creation from code; when inflated
 * from XML the framework makes that call. Progress views and plus-point labels are gathered in the
 * order writing, reading, speaking, listening, vocabulary.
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
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreloadingSkillsExpandableView_
    extends PreloadingSkillsExpandableView
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards the inflation so the layout is added only once; build calls onFinishInflate directly
     * and the framework may call it again, and a second inflate would add a duplicate set of
     * children.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier, so the view lookup in onViewChanged is triggered only for this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreloadingSkillsExpandableView_(Context context) {
        super(context);
        init_();
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs){
        super(context, attrs);
        init_();
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init_();
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Use this instead of the constructor when creating from code: a bare constructor never
     * inflates the layout, leaving every view field null until onFinishInflate runs.
     */
    public static PreloadingSkillsExpandableView build(Context context){
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate(){
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_skills_expendable, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass's onFinishInflate runs on every call, after the first-time inflation and
        // view lookup.
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to the statically current notifier, so this instance's
     * notifier is made current just for that call and the previous one is restored, keeping other
     * views' registrations apart.
     */
    private void init_(){
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id){
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, and an absent id yields null.
        return ((T) findViewById(id));
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs){
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs, int defStyle){
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once, from the first onFinishInflate, after the layout is inflated; the casts assume
     * the layout's views have exactly these types.
     */
    @Override
    public void onViewChanged(HasViews hasViews){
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
        List<ProgressChangeView> progresses_table = new ArrayList<>();
        View view_ = hasViews.internalFindViewById(R.id.writingProgress);
        ProgressChangeView progressChangeView_;
        progressChangeView_=((ProgressChangeView) view_);
        View view_0 = hasViews.internalFindViewById(R.id.readingProgress);
        ProgressChangeView progressChangeView_0;
        progressChangeView_0=((ProgressChangeView) view_0);
        View view_1 = hasViews.internalFindViewById(R.id.speakingProgress);
        ProgressChangeView progressChangeView_1;
        progressChangeView_1=((ProgressChangeView) view_1);
        View view_2 = hasViews.internalFindViewById(R.id.listeningProgress);
        ProgressChangeView progressChangeView_2;
        progressChangeView_2=((ProgressChangeView) view_2);
        View view_3 = hasViews.internalFindViewById(R.id.vocabularyProgress);
        ProgressChangeView progressChangeView_3;
        progressChangeView_3=((ProgressChangeView) view_3);
        List<TextView> plusPoints_table = new ArrayList<>();
        View view_4 = hasViews.internalFindViewById(R.id.writingPlusText);
        TextView textView_;
        textView_=((TextView) view_4);
        View view_5 = hasViews.internalFindViewById(R.id.readingPlusText);
        TextView textView_0;
        textView_0=((TextView) view_5);
        View view_6 = hasViews.internalFindViewById(R.id.speakingPlusText);
        TextView textView_1;
        textView_1=((TextView) view_6);
        View view_7 = hasViews.internalFindViewById(R.id.listeningPlusText);
        TextView textView_2;
        textView_2=((TextView) view_7);
        View view_8 = hasViews.internalFindViewById(R.id.vocabularyPlusText);
        TextView textView_3;
        textView_3=((TextView) view_8);
        // Views missing from the layout are skipped rather than added as null, so a list can hold
        // fewer than five entries and later views shift to lower indexes; the superclass's binding
        // methods read indexes up to 4.
        if (progressChangeView_!= null) {
            progresses_table.add(progressChangeView_);
        }
        if (progressChangeView_0!= null) {
            progresses_table.add(progressChangeView_0);
        }
        if (progressChangeView_1!= null) {
            progresses_table.add(progressChangeView_1);
        }
        if (progressChangeView_2!= null) {
            progresses_table.add(progressChangeView_2);
        }
        if (progressChangeView_3!= null) {
            progresses_table.add(progressChangeView_3);
        }
        if (textView_!= null) {
            plusPoints_table.add(textView_);
        }
        if (textView_0!= null) {
            plusPoints_table.add(textView_0);
        }
        if (textView_1!= null) {
            plusPoints_table.add(textView_1);
        }
        if (textView_2!= null) {
            plusPoints_table.add(textView_2);
        }
        if (textView_3!= null) {
            plusPoints_table.add(textView_3);
        }
        // Assigned before the callbacks below so those see the bound views.
        this.progresses = progresses_table;
        this.plusPoints = plusPoints_table;
        // Superclass init runs before bindTitle, which needs title assigned above.
        init();
        bindTitle();
    }

}

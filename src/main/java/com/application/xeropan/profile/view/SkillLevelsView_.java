/*
 * Extends SkillLevelsView with layout inflation and view lookup. Construction registers the
 * instance on its own notifier. onFinishInflate inflates view_skill_levels once and fires that
 * notifier, and onViewChanged then fills the single view fields and builds the icons and
 * progresses lists that bind depends on. The static build methods run the inflation step for views
 * created in code.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.CircleIcon;
import com.application.xeropan.views.NewProgressChangeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillLevelsView_ extends SkillLevelsView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the fields are set only on the first onFinishInflate
     * call, whether that call comes from the framework or from build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkillLevelsView_(Context context) {
        super(context);
        init_();
    }

    public SkillLevelsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SkillLevelsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public SkillLevelsView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because no XML inflation will. Without it every view field
     * stays null and bind fails.
     */
    public static SkillLevelsView build(Context context) {
        SkillLevelsView_ instance = new SkillLevelsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_skill_levels, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the current one so the listener registration
     * targets it, then puts back whichever notifier was there before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SkillLevelsView build(Context context, AttributeSet attrs) {
        SkillLevelsView_ instance = new SkillLevelsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillLevelsView build(Context context, AttributeSet attrs, int defStyle) {
        SkillLevelsView_ instance = new SkillLevelsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillLevelsView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        SkillLevelsView_ instance = new SkillLevelsView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myResultTitle = (TextView) hasViews.internalFindViewById(R.id.myResultTitle);
        // speakingProgress is assigned first and reused below as the second progresses entry, so
        // the field and the list refer to the same view.
        speakingProgress = (NewProgressChangeView) hasViews.internalFindViewById(R.id.speakingProgress);
        // Icons are added in the order vocabulary, speaking, listening, writing, reading, which is
        // the order bind consumes them.
        List<CircleIcon> _icons = new ArrayList<CircleIcon>();
        CircleIcon _icon_0 = (CircleIcon) hasViews.internalFindViewById(R.id.vocabularyIcon);
        CircleIcon _icon_1 = (CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon);
        CircleIcon _icon_2 = (CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon);
        CircleIcon _icon_3 = (CircleIcon) hasViews.internalFindViewById(R.id.writingIcon);
        CircleIcon _icon_4 = (CircleIcon) hasViews.internalFindViewById(R.id.readingIcon);
        List<NewProgressChangeView> _progresses = new ArrayList<NewProgressChangeView>();
        NewProgressChangeView _progress_0 = (NewProgressChangeView) hasViews.internalFindViewById(R.id.vocabularyProgress);
        NewProgressChangeView _progress_1 = (NewProgressChangeView) hasViews.internalFindViewById(R.id.listeningProgress);
        NewProgressChangeView _progress_2 = (NewProgressChangeView) hasViews.internalFindViewById(R.id.writingProgress);
        NewProgressChangeView _progress_3 = (NewProgressChangeView) hasViews.internalFindViewById(R.id.readingProgress);
        // A view missing from the layout is skipped rather than added as null. A missing id
        // therefore shortens the list and shifts every later entry down one position. bind would
        // then pair later skills with the wrong view or index past the end.
        if (_icon_0 != null) {
            _icons.add(_icon_0);
        }
        if (_icon_1 != null) {
            _icons.add(_icon_1);
        }
        if (_icon_2 != null) {
            _icons.add(_icon_2);
        }
        if (_icon_3 != null) {
            _icons.add(_icon_3);
        }
        if (_icon_4 != null) {
            _icons.add(_icon_4);
        }
        if (_progress_0 != null) {
            _progresses.add(_progress_0);
        }
        // Inserted between vocabulary and listening so that progresses keeps the same skill order
        // as icons.
        if (speakingProgress != null) {
            _progresses.add(speakingProgress);
        }
        if (_progress_1 != null) {
            _progresses.add(_progress_1);
        }
        if (_progress_2 != null) {
            _progresses.add(_progress_2);
        }
        if (_progress_3 != null) {
            _progresses.add(_progress_3);
        }
        // Both fields are replaced only after both lists are complete.
        icons = _icons;
        progresses = _progresses;
    }

}

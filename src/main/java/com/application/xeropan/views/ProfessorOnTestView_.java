/*
 * Concrete subclass that inflates the professor layout into itself, binds the four child views to
 * the superclass fields and then runs the superclass init. Constructors register the instance with
 * its own OnViewChangedNotifier; the first onFinishInflate inflates and fires it, which calls
 * onViewChanged. The static build methods construct an instance and call onFinishInflate at once,
 * for creation from code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfessorOnTestView_
    extends ProfessorOnTestView
    implements HasViews, OnViewChangedListener
{
    /**
     * Ensures the layout is inflated once even though build and the framework may both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfessorOnTestView_(Context context) {
        super(context);
        init_();
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs){
        super(context, attrs);
        init_();
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init_();
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * A bare constructor leaves every view field null until onFinishInflate runs, so code-created
     * instances should come from build.
     */
    public static ProfessorOnTestView build(Context context){
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate(){
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_professor_on_test, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the one-time inflation.
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current just while registering, then restores the previous
     * one, so each view's lookup callback stays with its own notifier.
     */
    private void init_(){
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id){
        // Unchecked cast; an absent id yields null.
        return ((T) findViewById(id));
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs){
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs, int defStyle){
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called once by the notifier after inflation; init needs indicatorText and professorIcon
     * assigned first, since it sets the factory and the normal image.
     */
    @Override
    public void onViewChanged(HasViews hasViews){
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        professorIcon = ((ImageView) hasViews.internalFindViewById(R.id.professorIcon));
        indicatorContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.indicatorContainer));
        indicatorText = ((TextSwitcher) hasViews.internalFindViewById(R.id.indicatorText));
        init();
    }

}

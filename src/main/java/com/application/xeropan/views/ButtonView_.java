/*
 * Subclass of ButtonView that inflates R.layout.view_button into itself and then fills
 * ButtonView's view fields from it. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate, called by a build factory or by the framework after XML
 * inflation, inflates the layout once and fires that notifier, which calls onViewChanged to look
 * up the views. Both bind overloads forward to ButtonView on the main thread through
 * UiThreadExecutor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonView_
    extends ButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is added only once, even when both build and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ButtonView_(Context context) {
        super(context);
        init_();
    }

    public ButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from an inflater, so the factory calls it here to
     * inflate the layout and bind the fields before returning the view.
     */
    public static ButtonView build(Context context) {
        ButtonView_ instance_ = new ButtonView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own while registering, then
        // restored. This ties the listener to this view's notifier and not to one belonging to
        // another view being built at the same time.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type than the caller expects fails with
        // ClassCastException at the caller's cast, and a missing id gives null.
        return ((T) findViewById(id));
    }

    public static ButtonView build(Context context, AttributeSet attrs) {
        ButtonView_ instance_ = new ButtonView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ButtonView build(Context context, AttributeSet attrs, int defStyle) {
        ButtonView_ instance_ = new ButtonView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout leaves its field null.
        retryLessonText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.retryLessonText));
        finishLessonText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.finishLessonText));
        retryLesson = ((RelativeLayout) hasViews.internalFindViewById(R.id.retryLesson));
        finishLessonTextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.finishLessonTextContainer));
        finishLesson = ((RelativeLayout) hasViews.internalFindViewById(R.id.finishLesson));
    }

    @Override
    public void bind(final View.OnClickListener finishListener, final View.OnClickListener retryListener) {
        // The parent bind is queued on the main thread with zero delay, so this overload can be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ButtonView_.super.bind(finishListener, retryListener);
            }
        }
        , 0L);
    }

    @Override
    public void bind(final View.OnClickListener finishListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ButtonView_.super.bind(finishListener);
            }
        }
        , 0L);
    }

}

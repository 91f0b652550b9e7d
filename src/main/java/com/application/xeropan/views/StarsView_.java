/*
 * Subclass of StarsView that inflates view_stars into itself and then fills the parent's star
 * container and three star image fields. Each constructor registers the view with a private
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, which reaches
 * onViewChanged, and that method ends by calling the parent's init(), which draws any rating bound
 * earlier. The build overloads are for code, where onFinishInflate must be called by hand.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StarsView_
    extends StarsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen once; it flips to true before inflating, so later onFinishInflate
     * calls just defer to the parent.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StarsView_(Context context) {
        super(context);
        init_();
    }

    public StarsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StarsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StarsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static StarsView build(Context context) {
        StarsView_ instance = new StarsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_stars, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in briefly
        // and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static StarsView build(Context context, AttributeSet attrs) {
        StarsView_ instance = new StarsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StarsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StarsView_ instance = new StarsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static StarsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        StarsView_ instance = new StarsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are assigned before init(), which reads them through bind.
        starContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starContainer));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        // Views are only now ready, so a StarsView.bind call made before inflation takes effect
        // here.
        init();
    }

}

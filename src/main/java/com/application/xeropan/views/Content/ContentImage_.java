/*
 * Builds the image view: each constructor registers the instance for view-change notification.
 * onFinishInflate inflates content_imageview into it once and then fills the two view fields
 * through onViewChanged. The build factories construct the view and call onFinishInflate directly,
 * so a view created in code has its fields set when build returns, before bind is called.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentImage_
    extends ContentImage
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a second onFinishInflate call, one from build and one from XML
     * inflation, does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentImage_(Context context) {
        super(context);
        init_();
    }

    public ContentImage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContentImage_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ContentImage build(Context context) {
        ContentImage_ instance = new ContentImage_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.content_imageview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering, then the previous one is
        // restored, so the registration lands on this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails at the caller's cast.
        return ((T) findViewById(id));
    }

    public static ContentImage build(Context context, AttributeSet attrs) {
        ContentImage_ instance = new ContentImage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContentImage build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContentImage_ instance = new ContentImage_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        content_imageview = ((ImageView) hasViews.internalFindViewById(R.id.content_imageview));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
    }
}

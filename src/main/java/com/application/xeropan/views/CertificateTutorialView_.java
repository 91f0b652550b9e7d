/*
 * Subclass of CertificateTutorialView that inflates R.layout.view_certificate_tutorial, supplies
 * the application instance to app, finds the button container and routes its clicks to
 * handleButtonClick. Constructors register the view with its own OnViewChangedNotifier and set
 * app. onFinishInflate inflates once and fires the notifier, which calls onViewChanged, and the
 * build factories do both steps for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificateTutorialView_
    extends CertificateTutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CertificateTutorialView_(Context context) {
        super(context);
        init_();
    }

    public CertificateTutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CertificateTutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made in code never get onFinishInflate from an inflater, so the factory calls it
     * before returning.
     */
    public static CertificateTutorialView build(Context context) {
        CertificateTutorialView_ instance_ = new CertificateTutorialView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_certificate_tutorial, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is set in the constructor, before any click can reach handleButtonClick, which reads
        // its settings.
        app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CertificateTutorialView build(Context context, AttributeSet attrs) {
        CertificateTutorialView_ instance_ = new CertificateTutorialView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static CertificateTutorialView build(Context context, AttributeSet attrs, int defStyle) {
        CertificateTutorialView_ instance_ = new CertificateTutorialView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonContainer = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        // If the layout lacks the container, the field stays null and no click handler is
        // attached, so handleButtonClick is never triggered from here.
        if (buttonContainer!= null) {
            buttonContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CertificateTutorialView_.this.handleButtonClick();
                }
            });
        }
        // Called after the field and click handler are set, so init sees a bound view.
        init();
    }

}

/*
 * Layout-backed skip button that records a SKIP_TUTORIAL analytics event before handing each click
 * on its root layout to a listener supplied by the caller. The listener can be given before or
 * after the views are bound. bind stores it, and init, which runs once the views exist, calls bind
 * again so the click handler is attached at that point.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_skip_button)
public class TutorialSkipButtonView extends LinearLayout {

    /**
     * False until init runs; root is not bound before then, so bind must not touch it.
     */
    private boolean isAfterViews;
    private View.OnClickListener onClickListener;

    @ViewById
    RelativeLayout root;

    /**
     * Assigned by the AndroidAnnotations subclass before the layout is inflated.
     */
    @Bean
    AnalyticsManager analyticsManager;


    public TutorialSkipButtonView(Context context) {
        super(context);
        isAfterViews = false;
    }

    public TutorialSkipButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isAfterViews = false;
    }

    public TutorialSkipButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isAfterViews = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TutorialSkipButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isAfterViews = false;
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        bind(onClickListener);
    }

    public void bind(final View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (isAfterViews) {
            // Each bind replaces root's click listener, so only the latest listener gets clicks;
            // the analytics event is tracked before the caller's listener runs.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SKIP_TUTORIAL);
                    onClickListener.onClick(view);
                }
            });
        }
    }
}

/*
 * Wraps an indeterminate progress circle in a layout that AndroidAnnotations inflates. init()
 * starts the animation as soon as the views are bound, and stopAnimation() ends it on request.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A spinning progress circle shown while a lesson page loads. It spins from inflation until
 * stopAnimation().
 */
@EViewGroup(R.layout.view_loading_icon)
public class LoadingIconView extends RelativeLayout {

    @ViewById
    CircularProgressView loadingView;

    public LoadingIconView(Context context) {
        super(context);
    }

    public LoadingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the views are bound, so loadingView is set by now. Because the circle is
     * indeterminate, no progress value ever needs to be supplied.
     */
    @AfterViews
    void init() {
        loadingView.setIndeterminate(true);
        loadingView.startAnimation();
    }

    public void stopAnimation() {
        // The null check lets stopAnimation() be called before the views are bound; in that case
        // it does nothing.
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
    }
}

/*
 * Subclass that WebViewTestFragment_.builder() creates and that the screen actually runs. It
 * inflates the web-view layout, finds the container and calls setWebView once the view exists.
 * onCreate briefly installs its own notifier so the fragment registers as a listener.
 * onViewCreated then fires onViewChanged, which assigns webViewContainer before calling
 * setWebView.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewTestFragment_
    extends WebViewTestFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current only during init_, which attaches this fragment to
        // it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when no content view exists, which would leave webViewContainer null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * The fragment layout is inflated only if the parent class supplies no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web_view_test, container, false);
        }
        return contentView_;
    }

    /**
     * Only the container reference is dropped here; the web view itself is released by clear() in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        webViewContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebViewTestFragment_.FragmentBuilder_ builder() {
        return new WebViewTestFragment_.FragmentBuilder_();
    }

    /**
     * The container must be assigned first because setWebView adds the new web view to it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        setWebView();
    }

    /**
     * Builds a WebViewTestFragment_ with whatever arguments were collected; this fragment defines
     * no argument setters of its own.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WebViewTestFragment_.FragmentBuilder_, WebViewTestFragment>
    {


        @Override
        public WebViewTestFragment build() {
            WebViewTestFragment_ fragment_ = new WebViewTestFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

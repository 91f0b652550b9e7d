/*
 * Fragment that puts a web view into its container once the layout exists, loads a short inline
 * HTML page into it, and tears it down in onDestroy. clear() removes the view from its parent
 * before destroying it and also runs when the fragment is destroyed.
 */
package com.application.xeropan.tests.fragments;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web_view_test)
public class WebViewTestFragment extends Fragment {

    @ViewById
    FrameLayout webViewContainer;

    XWebView webView;

    @AfterViews
    public void setWebView() {
        // The web view is built from the application context rather than the activity.
        webView = new XWebView(getActivity().getApplicationContext());
        webViewContainer.addView(webView);
        webView.loadData("Mivaaaaan?", "text/html", "utf-8");
    }

    /**
     * Order matters: the view is detached and blanked before destroy(), and the reference is
     * nulled so a second call does nothing.
     */
    public void clear() {
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }
}

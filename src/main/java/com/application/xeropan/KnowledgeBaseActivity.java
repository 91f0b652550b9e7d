/*
 * Once the views are bound, init sets the title bar and a JavaScript-enabled web view, installs a
 * client that loads every navigation the page requests inside that same view, then opens the help
 * start page from a string resource; onBackPressed takes back presses while the view has history.
 */
package com.application.xeropan;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the app's help pages. Links between the pages open in the same view, and back steps back
 * through them before it closes the screen.
 */
@EActivity(R.layout.activity_knowledge_base)
public class KnowledgeBaseActivity extends XActivity {

    @FragmentById
    TitleBar titleBar;

    @ViewById
    RelativeLayout root;

    @ViewById
    XWebView webView;

    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.settings_help));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the client handled the URL itself; loading it
                // here adds it to the view's history, and that history is what lets onBackPressed
                // step back.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getString(R.string.knowledgeBaseLink));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

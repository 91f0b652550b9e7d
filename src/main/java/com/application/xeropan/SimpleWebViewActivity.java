/*
 * Shows either inline HTML or a remote page in a web view under a title bar, with an optional
 * share action. init runs once the views are bound: it starts the loading indicator, sets up the
 * title bar and web view, then loads either customHtml, hiding the loader at once, or url, hiding
 * it when the page finishes. Sharing either opens a system chooser with shareUrl directly or, when
 * shareHash is set, first asks the server through webServerService and shares only on a successful
 * reply.
 */
package com.application.xeropan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_simple_webview)
public class SimpleWebViewActivity extends XActivity {

    @FragmentById
    TitleBar titleBar;

    @ViewById
    XWebView webView;

    @Extra
    String title;

    @Extra
    String url;

    @Extra
    String shareUrl;

    @Extra
    String shareHash;

    @Extra
    String customHtml;

    @Extra
    boolean hideCoin;

    @AfterViews
    public void init() {
        // The loader is shown before anything loads, and each branch below has to hide it: the
        // inline HTML branch hides it immediately, and the URL branch hides it in onPageFinished.
        showXLoading(0, 0.6f);
        titleBar.init(this, title);
        if (hideCoin) {
            titleBar.hideCoin();
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // The share button appears only when a shareUrl extra was supplied; shareHash only chooses
        // whether a server call comes before the chooser.
        if (shareUrl != null) {
            titleBar.showShareOption(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(shareHash != null){
                        createShareableLinkForCert(shareHash);
                    }else{
                        share(shareUrl);
                    }

                }
            });
        }

        // Inline HTML wins over url whenever it is non-empty, and in that case the coin is hidden
        // even if hideCoin is false; a null or empty customHtml falls through to loading url.
        if (!TextUtils.isEmpty(customHtml)) {
            titleBar.hideCoin();
            webView.loadData(customHtml, "text/html; charset=utf-8", "UTF-8");
            hideXLoading();
        } else {
            webView.loadUrl(url);
            webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(this) {


                @Override
                public void onPageStarted(WebView view, final String u, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideXLoading();
                }

                // Keeps navigation inside this web view
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every link keeps all navigation in this view; only a link
                    // that differs from the starting url is loaded here, so a request for the
                    // starting URL itself is consumed without reloading.
                    if (!SimpleWebViewActivity.this.url.equals(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }
    }

    void createShareableLinkForCert(String certHash) {
        webServerService.shareCertification(certHash, new Callback<CertificationShareDTO>() {
            @Override
            public void success(CertificationShareDTO certificationShareDTO, Response response) {
                // The shared text always uses shareUrl, not the hash; an unsuccessful reply or a
                // network failure ends without opening the chooser.
                if(certificationShareDTO.isSuccess()){
                    share(shareUrl);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * The url is formatted into the share message string resource, and the chooser lets the user
     * pick the target app.
     */
    private void share(String url) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.Certification_Share_Subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Certification_Share_Message, url));

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Certification_Share)));
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set right after finish so that it replaces the default transition
        // for this activity.
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);

    }

}

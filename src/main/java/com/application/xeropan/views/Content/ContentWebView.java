/*
 * Loads HTML into an XWebView with JavaScript enabled and exposes this view to page scripts as
 * "android". A click on an expression in the page calls onClickExpression. The view then fetches
 * that expression through WebServerService on a background thread and shows its word dialog on the
 * UI thread. When a page finishes it calls contentEvent() in the page. If a tutorial callback was
 * registered through getFirstExpressionPositionInDom, it also asks the page for
 * getFirstExpressionData(). The page answers through onFirstExpressionLoaded, which converts the
 * rectangle to screen pixels and hands it to the callback once.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.viewmodel.TutorialExpressionVM;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialFirstExpressionLoadedCallback;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Renders expressions from HTML with full featured WebView
 */
@EViewGroup(R.layout.content_webview)
public class ContentWebView extends LinearLayout {

    @Bean
    ExpressionPopupHelper expressionPopupHelper;

    @ViewById
    XWebView webView;

    @ViewById
    LinearLayout root;

    @Bean
    WebServerService webServerService;

    /**
     * Lets one word-card request run at a time: a click closes it, and notifyUi or a failed
     * request reopens it.
     */
    boolean wordCardOpenEnabled;
    private TutorialFirstExpressionLoadedCallback firstExpressionCallback;

    public ContentWebView(Context context) {
        super(context);

        isLoading = false;
        isLoaded = false;
        wordCardOpenEnabled = true;
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        isLoading = false;
        isLoaded = false;
        wordCardOpenEnabled = true;
    }

    public void bind(final String html){
        webView.setBackgroundColor(getResources().getColor(R.color.testBackground));

        setWebView(html);
    }

    boolean isLoading;
    boolean isLoaded;

    public void setWebView(final String html){
        // The cast requires the view's context to be an XActivity.
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient((XActivity) getContext()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                // Calls contentEvent in the loaded page, so the HTML must define that function.
                webView.loadUrl("javascript:contentEvent()");

                // Covers a callback registered before the page finished;
                // getFirstExpressionPositionInDom serves one registered afterwards at once.
                if (firstExpressionCallback != null) {
                    getFirstExpressionData();
                }

                isLoaded = true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                XLog.i("CONSOLE CONTENT:", consoleMessage.message());

                // Each console error during a load stops it and loads the same HTML again; errors
                // after the page has finished are only logged.
                if(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && isLoading){
                    webView.stopLoading();
                    webView.setPureHtml(html);
                }

                return false;
            }
        } );
        webView.setPureHtml(html);

        // Exposes the @JavascriptInterface methods to page scripts under the name android.
        webView.addJavascriptInterface(this, "android");

        XLog.d("WebViewContent", html);
    }

    @JavascriptInterface
    public void onClickExpression(String id) {
        if (wordCardOpenEnabled) {
            wordCardOpenEnabled = false;

            getContentExpression(Integer.parseInt(id), null);
        }
    }

    @UiThread
    public void notifyUi(ExpressionDTO expressionDTO, DialogInterface.OnCancelListener onCancelListener) {
        if (expressionPopupHelper != null) {
            expressionPopupHelper.showWordInfoDialog(getContext(), expressionDTO,  onCancelListener);
        }

        // Reopened even when the helper is null, as it is after closeWordDialogs.
        wordCardOpenEnabled = true;
    }

    @Background
    public void getContentExpression(int id, final DialogInterface.OnCancelListener onCancelListener) {
        webServerService.getExpression(id, new Callback<ExpressionDTO>() {
                @Override
                public void success(ExpressionDTO expressionDTO, Response response) {
                    notifyUi(expressionDTO, onCancelListener);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request shows nothing and only reopens the gate.
                    wordCardOpenEnabled = true;
                }
            });
    }

    public void clear(){
        root.removeAllViews();

        webView.clear();
    }

    public void closeWordDialogs() {
        if (expressionPopupHelper != null) {
            expressionPopupHelper.closeDialogs();
            // Nulled so later successful requests show no dialog.
            expressionPopupHelper = null;
        }
    }

    public void getFirstExpressionPositionInDom(TutorialFirstExpressionLoadedCallback callback) {
        this.firstExpressionCallback = callback;

        if (isLoaded) {
            getFirstExpressionData();
        }
    }

    @UiThread
    public void getFirstExpressionData() {
        webView.loadUrl("javascript:getFirstExpressionData()");
    }

    @JavascriptInterface
    public void onFirstExpressionLoaded(int id, int top, int left, int width, int height) {
        Log.d("onFirstExpressionLoaded", "top: " + top + "px | left:  " + left + "px width: " + width + "px");

        if (firstExpressionCallback != null) {
            int[] location = new int[2];
            this.getLocationOnScreen(location);

            int fixedLeft = (int) UiUtils.convertDpToPixel(left, getContext());
            int fixedTop = (int) UiUtils.convertDpToPixel(top, getContext());
            int fixedWidth = (int) UiUtils.convertDpToPixel(width, getContext());
            int fixedHeight = (int) UiUtils.convertDpToPixel(height, getContext());

            Log.d("onFirstExpressionLoade2", "top: " + fixedTop + "px | left:  " + fixedLeft + "px width: " + fixedWidth + "px");

            TutorialExpressionVM vm = new TutorialExpressionVM(id, fixedLeft + location[0], fixedTop + location[1] + fixedHeight / 2, this);
            firstExpressionCallback.success(vm);
            firstExpressionCallback = null;
        }
    }
}

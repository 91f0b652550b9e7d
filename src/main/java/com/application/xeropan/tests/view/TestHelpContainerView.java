/*
 * Help panel for a test that shows grammar or lesson content as HTML in a web view, or methodic
 * text in a plain text view, under a matching title. bind may arrive before AndroidAnnotations
 * injects the views; in that case it only stores type and text, and init replays it. In web mode
 * the page calls back through the android JavaScript bridge: a tapped expression is fetched in the
 * background and shown as a word dialog on the UI thread, and tapped text is translated into a
 * toast. wordCardOpenEnabled allows one expression fetch in flight at a time.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialFirstExpressionLoadedCallback;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_test_help_container)
public class TestHelpContainerView extends FrameLayout {

    /**
     * Chooses the title and which of webView or helpText is shown; GRAMMAR and LESSON_CONTENT
     * differ only in title.
     */
    public enum TestHelpContainerType {
        GRAMMAR,
        LESSON_CONTENT,
        METHODIC
    }

    @ViewById
    TextView title;
    @ViewById
    XWebView webView;
    @ViewById
    TextView helpText;

    @Bean
    WebServerService webServerService;

    @Bean
    ExpressionPopupHelper expressionPopupHelper;

    @Bean
    ToastHelper toastHelper;

    private String text;
    private TestHelpContainerView.TestHelpContainerType type;

    /**
     * isLoading spans onPageStarted to onPageFinished and gates the console-error reload; isLoaded
     * becomes true after a page finishes.
     */
    boolean isLoading = false;
    boolean isLoaded = false;
    /**
     * False while an expression request is out; notifyUi and the failure callback set it back.
     */
    boolean wordCardOpenEnabled = true;

    /**
     * True once the views are injected; before that, bind only records its arguments.
     */
    private boolean isAfterViews = false;
    /**
     * Passed to the translation toast; stays 0 until setViewPagerHeight is called.
     */
    private int viewPagerHeight = 0;

    private TutorialFirstExpressionLoadedCallback firstExpressionCallback;

    public TestHelpContainerView(Context context) {
        super(context);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;

        // Apply a bind that arrived before the views were injected
        if (this.type != null && this.text != null) {
            bind(type, text);
        }
    }

    public void bind(TestHelpContainerType type, String text) {
        this.text = text;
        this.type = type;

        if (!this.isAfterViews) {
            return;
        }

        // type must not be null, since switching on a null enum throws NullPointerException.
        switch (type) {
            case GRAMMAR:
                helpText.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                setWebView(text);

                this.title.setText(getResources().getString(R.string.TestHelpContainerView_grammar));
                break;
            case LESSON_CONTENT:
                helpText.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                setWebView(text);

                this.title.setText(getResources().getString(R.string.TestHelpContainerView_lesson_content));
                break;
            case METHODIC:
                helpText.setVisibility(VISIBLE);
                webView.setVisibility(GONE);

                this.title.setText(getResources().getString(R.string.TestHelpContainerView_methodic));
                // Methodic text is rendered as HTML spans in the text view, not in the web view.
                helpText.setText(Html.fromHtml(text));
                break;
        }
    }

    public void setWebView(final String text) {
        // Captured so the anonymous clients act on the web view current at this call.
        final XWebView currWebView = this.webView;

        // The context must be an XActivity, or the cast throws ClassCastException.
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient((XActivity) getContext()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;

                // Runs the page's contentEvent function once the content has loaded.
                currWebView.loadUrl("javascript:contentEvent()");

                // When a first-expression callback is present, the page is asked to report its
                // first expression.
                if (firstExpressionCallback != null) {
                    getFirstExpressionData();
                }
                isLoaded = true;
            }
        });

        WebSettings settings = currWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript is needed for the bridge and for the contentEvent and getFirstExpressionData
        // calls.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        currWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                XLog.i("CONSOLE CONTENT:", cm.message());

                // On an error-level console message while loading, reload the content
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR && isLoading) {
                    // Reloads the same HTML to retry; this only happens while loading, so errors
                    // after onPageFinished are just logged.
                    currWebView.stopLoading();
                    currWebView.setPureHtml(text);
                }

                // Returning false keeps the default console handling.
                return false;
            }

        });

        currWebView.setPureHtml(text);
        // Exposes this object's @JavascriptInterface methods to page scripts as window.android.
        currWebView.addJavascriptInterface(this, "android");

        XLog.d("WebViewContent", text);
    }

    @JavascriptInterface
    public void onClickExpression(String expressionId) {
        if (wordCardOpenEnabled) {
            wordCardOpenEnabled = false;
            getContentExpression(Integer.parseInt(expressionId), null);
        }
    }

    @JavascriptInterface
    public void onClickTextForTranslation(String text) {
        // Uses the stored pager height, or 0 if it was never set.
        toastHelper.translateWordAndShowInToast(getContext(), text, viewPagerHeight);
    }

    @UiThread
    public void notifyUi(ExpressionDTO expression, DialogInterface.OnCancelListener cancelListener) {
        if (expressionPopupHelper != null) {
            expressionPopupHelper.showWordInfoDialog(getContext(), expression, cancelListener);
        }
        wordCardOpenEnabled = true;
    }

    @Background
    public void getContentExpression(int expressionId, final DialogInterface.OnCancelListener cancelListener) {
        webServerService.getExpression(expressionId, new Callback<ExpressionDTO>() {

            @Override
            public void success(ExpressionDTO expressionDTO, Response response) {
                notifyUi(expressionDTO, cancelListener);
            }

            @Override
            public void failure(RetrofitError error) {
                wordCardOpenEnabled = true;
            }
        });
    }

    public void clear() {
        webView.clear();
    }

    @UiThread
    public void getFirstExpressionData() {
        webView.loadUrl("javascript:getFirstExpressionData()");
    }

    public void setViewPagerHeight(int viewPagerHeight) {
        this.viewPagerHeight = viewPagerHeight;
    }

}

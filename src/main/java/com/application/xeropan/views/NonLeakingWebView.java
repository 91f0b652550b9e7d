package com.application.xeropan.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * WebView built on the application context, so a page kept alive by the WebView does not keep its
 * activity alive. The activity is held only weakly, by MyWebViewClient, to open links outside.
 */
public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context.getApplicationContext());
        init(context);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(context);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            setWebViewClient(new MyWebViewClient((Activity) context));
        }
    }

    /**
     * Opens links in an outside browser through the weakly held activity. Once the activity is
     * gone, links are not followed.
     */
    public static class MyWebViewClient extends WebViewClient {

        protected WeakReference<Activity> activityRef;

        public MyWebViewClient(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }
}

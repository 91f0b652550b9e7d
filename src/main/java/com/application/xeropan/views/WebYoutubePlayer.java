package com.application.xeropan.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.presentation.SimpleSuccessCallback;

/**
 * Plays a lesson video in a web page: a YouTube embed (through the iframe player API) when the
 * asset has a video id, else an HTML5 video of the asset URL. It fills its parent, which sets the
 * 16:9 size. The page reports the start of playback back through the "android" bridge.
 */
public class WebYoutubePlayer extends NonLeakingWebView {

    // A system property of the same name points the player page elsewhere (runs and tests).
    private static final String YOUTUBE_BASE_URL = System.getProperty("YOUTUBE_BASE_URL", "https://www.youtube.com");

    public interface OnStartVideoListener {
        void onEvent();
    }

    private OnStartVideoListener listener;
    private SimpleSuccessCallback startCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebYoutubePlayer(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(this, "android");
    }

    public void bind(ContentAssetModel model) {
        String html;
        if (model.getYoutubeVideoId() != null) {
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                    + "<body style=\"margin:0;padding:0;background:transparent;\"><div id=\"player\"></div>"
                    + "<script src=\"" + YOUTUBE_BASE_URL + "/iframe_api\"></script><script>"
                    + "var player;"
                    + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                    + "videoId:'" + model.getYoutubeVideoId() + "',playerVars:{playsinline:1,rel:0,showinfo:0"
                    + (model.getStartTime() > 0 ? ",start:" + model.getStartTime() : "")
                    + (model.getEndTime() > 0 ? ",end:" + model.getEndTime() : "")
                    + "},events:{onStateChange:function(e){if(e.data==YT.PlayerState.PLAYING){android.onVideoStarted();}}}});}"
                    + "function stopVideo(){if(player&&player.stopVideo){player.stopVideo();}}"
                    + "</script></body></html>";
        } else {
            html = "<html><body style=\"margin:0;padding:0;background:transparent;\">"
                    + "<video id=\"player\" style=\"width:100%;height:100%\" controls src=\"" + model.getUrl() + "\""
                    + " onplay=\"android.onVideoStarted()\"></video><script>"
                    + "function stopVideo(){var v=document.getElementById('player');v.pause();v.currentTime=0;}"
                    + "</script></body></html>";
        }
        loadDataWithBaseURL(YOUTUBE_BASE_URL, html, "text/html", "utf-8", null);
    }

    /**
     * Called by the page when playback starts; the listener and the start callback run on the
     * main thread.
     */
    @JavascriptInterface
    public void onVideoStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent();
                }
                if (startCallback != null) {
                    startCallback.success();
                }
            }
        });
    }

    public void setListener(OnStartVideoListener listener) {
        this.listener = listener;
    }

    public void setStartCallback(SimpleSuccessCallback startCallback) {
        this.startCallback = startCallback;
    }

    public void stopVideo() {
        loadUrl("javascript:stopVideo()");
    }

    /**
     * Replaces the page with an empty one, which ends the playback and frees the player.
     */
    public void unloadHtml() {
        loadUrl("about:blank");
    }

    /**
     * The view cannot be used afterwards.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        stopLoading();
        unloadHtml();
        removeJavascriptInterface("android");
        setWebChromeClient(null);
        destroy();
    }
}

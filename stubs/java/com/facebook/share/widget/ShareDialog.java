// Stand-in for the Facebook SDK's ShareDialog: shows nothing, and every share is reported as a success.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * The registered callback gets the success on the main thread, with a post id made from the
     * content's hash.
     */
    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> callback = this.callback;
        final String postId = String.valueOf(System.identityHashCode(content));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}

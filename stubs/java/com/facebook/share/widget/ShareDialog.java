// Stand-in for the Facebook SDK's ShareDialog: opens the Facebook app's share screen for a result (as the SDK does), and
// every share is reported as a success.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    /** The SDK's request code of a share (its callback offset 0xface, plus 2 for Share). */
    public static final int REQUEST_CODE = 0xface + 2;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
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
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana"), REQUEST_CODE);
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

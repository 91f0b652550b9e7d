/*
 * RelativeLayout that shows one chat image attachment. A loading placeholder stays on screen until
 * the image has loaded; then the attachment image is made visible and the placeholder fades out.
 * Taps on the root child are forwarded to this view's own click handling, and isLoaded reports
 * whether a load has been started.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_image)
public class ChatImageView extends RelativeLayout {

    /**
     * Becomes true when a load starts, not when it finishes, and nothing sets it back, so it stays
     * true after a failed or cancelled load.
     */
    private boolean isLoaded = false;

    @ViewById
    ImageView attachmentImage;

    @ViewById
    RelativeLayout root;

    @ViewById
    SelectableRoundedImageView loadingImage;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty hook that runs once the widget fields are bound; nothing is set up here.
     */
    @AfterViews
    void init() {
    }

    /**
     * A tap on the image lands on root, which fills this view; it is passed on to this view's own
     * click listener (a chat bubble's, which opens the image preview).
     */
    @Click(R.id.root)
    void imageClicked(){
        performClick();
    }


    /**
     * Hands url to UiUtils.displayImage with the CHAT_IMAGE option; the listener below reacts to
     * the load's progress.
     */
    public void startImageBinding(String url){
        UiUtils.displayImage(url, attachmentImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // Set at load start, so isLoaded() also returns true for a load that later fails.
                isLoaded = true;
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Runs only on success; on failure or cancel the image stays hidden and the
                // placeholder stays visible.
                attachmentImage.setVisibility(VISIBLE);
                AnimationHelper.alphaFadeOutAnimation(loadingImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, UiUtils.ImageOption.CHAT_IMAGE);
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}

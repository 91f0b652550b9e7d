/*
 * Shares a screenshot, received as a byte-array extra, through the Facebook share dialog. After
 * the views are set up, init records an analytics event and starts the share. publishImage decodes
 * the bytes into a bitmap and either shows the dialog or closes the activity. When any activity
 * result arrives, the fields are cleared and the activity closes, so it lives for one share
 * attempt.
 */
package com.application.xeropan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.CustomCTAEvent;
import com.facebook.CallbackManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_show_screenshot)
public class ShowScreenShotActivity extends XActivity{

    @Extra
    byte[] screenshot;
    protected CallbackManager callbackManager;
    protected com.facebook.share.widget.ShareDialog shareDialog;

    @AfterViews
    void init(){
        AnalyticsManager_.getInstance_(ShowScreenShotActivity.this).trackEvent(new CustomCTAEvent("ProfHelp", "Facebook Share", "Start"));
        shareScreenshotOnFacebook();
    }

    @UiThread
    public void shareScreenshotOnFacebook() {
        callbackManager = CallbackManager.Factory.create();
        publishImage();
    }

    private void publishImage() {
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        // Offset 0 and the array's length decode the entire byte array as one image.
        Bitmap image = BitmapFactory.decodeByteArray(screenshot, 0, screenshot.length);
        // The dialog is shown only when this check passes; otherwise the activity closes at once.
        // The bitmap is recycled either way.
        if (com.facebook.share.widget.ShareDialog.canShow(SharePhotoContent.class)){
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            shareDialog.show(sharePhotoContent);
        } else {
            finish();
        }
        image.recycle();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // References are dropped before finish, so this instance no longer holds the screenshot
        // bytes or the share objects.
        screenshot = null;
        shareDialog = null;
        callbackManager = null;
        finish();
    }
}

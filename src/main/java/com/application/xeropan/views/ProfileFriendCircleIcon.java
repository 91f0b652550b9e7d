/*
 * Shows a round friend picture with an optional lesson-level badge. The picture comes either from
 * an image URI through Universal Image Loader or from a device contact's photo read through the
 * contacts provider. Both bind paths store their arguments first and touch views only after init()
 * has set isInitFinished; init() then replays whichever binds were stored, so callers may bind
 * before or after the views exist. A level of zero or less hides the badge, and a positive level
 * is shown as its decimal text, so 7 becomes "7".
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pkmmte.view.CircularImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_friend_circle_icon)
public class ProfileFriendCircleIcon extends LinearLayout {


    @ViewById
    CircularImageView circlePicture;

    @ViewById
    TextView lessonLevel;

    @ViewById
    RelativeLayout lessonLevelContainer;

    /**
     * Image URI kept for replay; a non-null value means a URI bind was requested.
     */
    private String imageRes;
    private int lessonLevelRes;
    /**
     * Contact id for the stream path, read only when hasStreamBind is set.
     */
    private int id;
    private boolean hasStreamBind = false;
    /**
     * Stays false until init(); until then both bind methods only record their arguments.
     */
    private boolean isInitFinished = false;


    public ProfileFriendCircleIcon(Context context) {
        super(context);
    }

    public ProfileFriendCircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendCircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileFriendCircleIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void bind(String imageRes, int lessonLevelRes) {
        this.imageRes = imageRes;
        this.lessonLevelRes = lessonLevelRes;

        if (isInitFinished) {

            if (this.imageRes != null) {

                // The picture is decoded at 250 by 250 with crop scaling without being attached to
                // a view, then pushed into circlePicture on completion. Failures and cancellations
                // are ignored, leaving the previous picture in place.
                ImageLoader.getInstance().displayImage(this.imageRes, new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circlePicture.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            if (lessonLevelRes <= 0) {
                lessonLevelContainer.setVisibility(GONE);
            } else {
                lessonLevelContainer.setVisibility(VISIBLE);
                lessonLevel.setText(String.valueOf(lessonLevelRes));
            }
        }
    }


    public void bindImageWithInputStream(int id, int lessonLevelRes) {

        this.id = id;
        this.lessonLevelRes = lessonLevelRes;
        this.hasStreamBind = true;


        if (isInitFinished) {

            // Reads the photo synchronously on the calling thread; a contact without a photo gets
            // the silhouette drawable instead.
            InputStream testContactImage =  openPhoto(id);

            if (testContactImage != null) {
                Bitmap image =  BitmapFactory.decodeStream(testContactImage);
                circlePicture.setImageBitmap(image);
            } else {
                circlePicture.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
            }


            if (lessonLevelRes <= 0) {
                lessonLevelContainer.setVisibility(GONE);
            } else {
                lessonLevelContainer.setVisibility(VISIBLE);
                lessonLevel.setText(String.valueOf(lessonLevelRes));
            }
        }
    }

    /**
     * Appends the id and the photo directory to Contacts.CONTENT_URI, so id 42 gives
     * .../contacts/42/photo, and reads the PHOTO blob from the first row. Returns null when the
     * provider gives no cursor, no row or a null blob.
     */
    public InputStream openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri,
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        Cursor cursor = getContext().getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);

        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);

                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        } finally {
            // Runs on every exit, including the return inside the try, so the cursor is closed
            // before the byte stream is handed back.
            cursor.close();
        }

        return null;
    }



    @AfterViews
    public void init() {
        isInitFinished = true;
        // Both stored binds can replay. The URI path loads asynchronously, so its bitmap may
        // arrive after the contact photo that is set synchronously below and replace it.
        if (imageRes != null) {
            bind(imageRes, lessonLevelRes);
        }

        if (hasStreamBind) {
            bindImageWithInputStream(id, lessonLevelRes);
        }
    }
}

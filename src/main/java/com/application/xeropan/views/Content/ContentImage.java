/*
 * Shows an image loaded from a URL and, once it arrives, sets the container's height so the image
 * spans the width from UiUtils.getWidth at its original aspect ratio.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.content_imageview)
public class ContentImage extends LinearLayout {
	
	@ViewById
	ImageView content_imageview;

	@ViewById
	LinearLayout container;
	
	
	public ContentImage(Context context) {
        super(context);
    }

    public ContentImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void bind(String url){
    	
    	UiUtils.displayImage(url, content_imageview, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				int originalImageHeight = loadedImage.getHeight();
		        int originalImageWidth = loadedImage.getWidth();
		        // Multiplying before dividing keeps integer precision: an 800 x 600 image with a
		        // width of 1080 gives 600 * 1080 / 800 = 810; a bitmap of zero width would throw
		        // ArithmeticException.
		        int scaledImageHeight = originalImageHeight*UiUtils.getWidth(getContext())/originalImageWidth;

		        // The container, not the image view, is resized; start, failure and cancel leave
		        // the layout unchanged.
		        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, scaledImageHeight);
		        container.setLayoutParams(params);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
    }
}

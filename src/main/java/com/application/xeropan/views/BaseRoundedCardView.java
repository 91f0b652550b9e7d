/*
 * A RelativeLayout card whose layout supplies a cover image, an overlay and a badge. The @ViewById
 * fields are filled in by BaseRoundedCardView_ after inflation, so they stay null on an instance
 * made directly with these constructors.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_base_rounded_card)
public class BaseRoundedCardView extends RelativeLayout {

    @ViewById
    protected ImageView coverImage;

    @ViewById
    protected View overlayCover;

    @ViewById
    protected View badge;

    public BaseRoundedCardView(Context context) {
        super(context);
    }

    public BaseRoundedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRoundedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRoundedCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null bitmap is ignored and the image already shown stays; coverImage must be bound before
     * this is called.
     */
    public void bind(final Bitmap bitmap) {
        if(bitmap != null) {
            coverImage.setImageBitmap(bitmap);
        }
    }

    /**
     * The getters hand out the bound child views, so callers can style the overlay or badge
     * directly.
     */
    public ImageView getCoverImage() {
        return coverImage;
    }

    public View getOverlayCover() {
        return overlayCover;
    }

    public View getBadge() {
        return badge;
    }
}

/*
 * Shows one rank hint as an image and a caption. bind() picks both resources from the rank type,
 * on views that AndroidAnnotations binds after inflation.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.ImageHintType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One rank of the profile level hints: the rank's image with its name and level band below.
 */
@EViewGroup(R.layout.view_image_hint)
public class ImageHintView extends LinearLayout {

    /**
     * Both views are null until AndroidAnnotations binds them, so call bind() only after that.
     */
    @ViewById
    ImageView imageHintIcon;

    @ViewById
    TextView imageHintText;

    public ImageHintView(Context context) {
        super(context);
    }

    public ImageHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, which is why this
     * constructor carries the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The level bands match the profile messages of OverlayActivity: 0-2, 3-6, 7-11, 12-17, 18-24
     * and 25 and above.
     */
    public void bind(ImageHintType type) {
        // Each case sets the image and the caption together, so a bound view never shows parts of
        // two ranks. A type without a case leaves both views as they were. A null type throws a
        // NullPointerException from the switch itself.
        switch (type) {
            // For example, bind(WOOD) shows the image_hint_wood drawable above the
            // ImageHintView_wood caption.
            case WOOD:
                imageHintIcon.setImageResource(R.drawable.image_hint_wood);
                imageHintText.setText(R.string.ImageHintView_wood);
                break;
            case BRONZE:
                imageHintIcon.setImageResource(R.drawable.image_hint_bronze);
                imageHintText.setText(R.string.ImageHintView_bronze);
                break;
            case SILVER:
                imageHintIcon.setImageResource(R.drawable.image_hint_silver);
                imageHintText.setText(R.string.ImageHintView_silver);
                break;
            case GOLD:
                imageHintIcon.setImageResource(R.drawable.image_hint_gold);
                imageHintText.setText(R.string.ImageHintView_gold);
                break;
            case ULTRON:
                imageHintIcon.setImageResource(R.drawable.image_hint_ultron);
                imageHintText.setText(R.string.ImageHintView_ultron);
                break;
            case ULTRON2:
                imageHintIcon.setImageResource(R.drawable.image_hint_ultron2);
                imageHintText.setText(R.string.ImageHintView_ultron2);
                break;
        }
    }
}

/*
 * Shows an active expression count as formatted text next to an image whose width and height can
 * be set in pixels, with the layout inflated through AndroidAnnotations. bind may be called before
 * the child views are injected, so it stores its arguments, and init replays them once the views
 * exist.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_active_expression)
public class ActiveExpressionView extends LinearLayout {
    /**
     * Set only by init; until then the injected views are null, so bind only stores its arguments.
     */
    private boolean isInitFinished = false;
    private int activeExpression;
    @ViewById
    TextView activeExpressionValue;
    @ViewById
    ImageView image;
    @ViewById
    TextView activeExpressionText;
    private int imageSize;

    public ActiveExpressionView(Context context) {
        super(context);
    }

    public ActiveExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActiveExpressionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(int activeExpression,int imageSizeInPixel){
        if (isInitFinished){
            activeExpressionValue.setText(getResources().getString(R.string.ActiveExpressionView_text,
                    String.valueOf(activeExpression)));
            // The existing layout params are changed in place, so requestLayout is needed for the
            // new size to be applied.
            image.getLayoutParams().height = imageSizeInPixel;
            image.getLayoutParams().width = imageSizeInPixel;
            image.requestLayout();
        }else {
            // Example: bind(5, 48) before injection stores 5 and 48, and init later calls bind(5,
            // 48) to set the text and a 48px square image.
            this.activeExpression = activeExpression;
            this.imageSize = imageSizeInPixel;
        }
    }

    @AfterViews
    void init(){
        isInitFinished = true;
        // A stored count of 0 is never replayed, so a deferred bind(0, size) leaves both the text
        // and the image size unchanged.
        if (activeExpression != 0){
            bind(activeExpression,imageSize);
        }
    }

    public void setTextColor(int textColor){
        // 0 means "keep current colors", so a fully transparent color value of 0 cannot be applied
        // here.
        if (textColor != 0){
            activeExpressionText.setTextColor(textColor);
            activeExpressionValue.setTextColor(textColor);
        }
    }
}

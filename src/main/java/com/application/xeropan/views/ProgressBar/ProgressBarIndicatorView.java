/*
 * Hexagon badge that shows either a number or a finish icon on a blue, green or grey hexagon
 * background. setText and setFinish each switch which of the two child views is visible and pick
 * the background from HexaColor. setBackground picks the call that suits the device's Android
 * version.
 */
package com.application.xeropan.views.ProgressBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.ImageHelper;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_progress_bar_indicator)
public class ProgressBarIndicatorView extends LinearLayout {

    @ViewById LinearLayout root;
    @ViewById AutofitTextView numberText;
    @ViewById ImageView finish;

    public ProgressBarIndicatorView(Context context) {
        super(context);
    }

    public ProgressBarIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public ProgressBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets a hexagon drawable on root and white text; a null color matches no branch, so the
     * background stays as it was while the text is still shown.
     */
    public void setText(String text, HexaColor color){

        if(color == HexaColor.BLUE){
            setBackground(root, getResources().getDrawable(R.drawable.blue_hexa));
            numberText.setTextColor(getResources().getColor(R.color.white));
        } else if(color == HexaColor.GREEN){
            setBackground(root, getResources().getDrawable(R.drawable.green_hexa));
            numberText.setTextColor(getResources().getColor(R.color.white));
        } else if(color == HexaColor.GREY){
            setBackground(root, getResources().getDrawable(R.drawable.grey_hexa));
            numberText.setTextColor(getResources().getColor(R.color.white));
        }
        finish.setVisibility(GONE);
        numberText.setVisibility(VISIBLE);
        numberText.setText(text);

    }


    /**
     * Shows the finish icon, tinted white through ImageHelper.applyColorFilter, as the image
     * view's background; a null color leaves both hexagon and icon unchanged but still swaps
     * visibility.
     */
    public void setFinish(HexaColor color){

        numberText.setVisibility(GONE);
        finish.setVisibility(VISIBLE);
        if(color == HexaColor.BLUE){
            root.setBackgroundResource(R.drawable.blue_hexa);
            setBackground(finish, ImageHelper.applyColorFilter(getResources().getDrawable(R.drawable.icon_finish_lesson), getResources().getColor(R.color.white)));
        } else if(color == HexaColor.GREEN){
            root.setBackgroundResource(R.drawable.green_hexa);
            setBackground(finish, ImageHelper.applyColorFilter(getResources().getDrawable(R.drawable.icon_finish_lesson), getResources().getColor(R.color.white)));
        } else if(color == HexaColor.GREY){
            root.setBackgroundResource(R.drawable.grey_hexa);
            setBackground(finish, ImageHelper.applyColorFilter(getResources().getDrawable(R.drawable.icon_finish_lesson), getResources().getColor(R.color.white)));
        }

    }

    /**
     * View.setBackground exists from API 16 (Jelly Bean), so older devices fall back to the
     * deprecated setBackgroundDrawable.
     */
    public void setBackground(View view, Drawable drawable){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Package-private, so only classes in this package can pass a color to setText or setFinish.
     */
    enum HexaColor{
        BLUE,
        GREEN,
        GREY
    }
}

/*
 * Lays out a finish-lesson button and a retry-lesson button from view_button and sets them up in
 * one of two modes. The two-listener bind keeps both buttons and fits both labels between the tiny
 * and extra-large text sizes. The one-listener bind hides the retry button and reshapes the finish
 * button to fill the row alone, with rounded ends, side margins, a smaller maximum text size and
 * its text container freed from its side anchor. Both binds are @UiThread methods, which
 * AndroidAnnotations runs on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_button)
public class ButtonView extends LinearLayout {

    public enum ButtonType {
        DONE_BUTTON,
        RETRY_BUTTON
    }

    @ViewById
    RelativeLayout finishLesson;

    @ViewById
    AutoResizeTextView finishLessonText;

    @ViewById
    LinearLayout finishLessonTextContainer;

    @ViewById
    RelativeLayout retryLesson;

    @ViewById
    AutoResizeTextView retryLessonText;

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @UiThread
    public void bind(View.OnClickListener finishLessonClickListener, View.OnClickListener retryLessonClickListener) {
        finishLesson.setOnClickListener(finishLessonClickListener);
        retryLesson.setOnClickListener(retryLessonClickListener);
        retryLessonText.setMaxTextSize(getResources().getDimension(R.dimen.text_x_large));
        retryLessonText.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        retryLessonText.resizeText();
        finishLessonText.setMaxTextSize(getResources().getDimension(R.dimen.text_x_large));
        finishLessonText.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        finishLessonText.resizeText();
    }

    @UiThread
    public void bind(View.OnClickListener finishLessonClickListener) {
        // GONE removes the retry button from the row's layout, leaving its space to the finish
        // button.
        retryLesson.setVisibility(GONE);
        finishLesson.setBackgroundResource(R.drawable.finish_button_bg_both_side_radius);
        ((LinearLayout.LayoutParams) finishLesson.getLayoutParams()).weight = 2;
        ((ViewGroup.MarginLayoutParams) finishLesson.getLayoutParams()).
                setMargins((int) getResources().getDimension(R.dimen.gap_x_small), 0, (int) getResources().getDimension(R.dimen.gap_x_small), 0);
        // Requests layout after the weight and margin changes so they take effect.
        finishLesson.requestLayout();
        finishLesson.setOnClickListener(finishLessonClickListener);
        // The single button uses a smaller maximum size, text_big instead of text_x_large.
        finishLessonText.setMaxTextSize(getResources().getDimension(R.dimen.text_big));
        finishLessonText.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        finishLessonText.resizeText();
        ((LinearLayout.LayoutParams) finishLessonText.getLayoutParams()).weight = 1;
        ((RelativeLayout.LayoutParams) finishLessonTextContainer.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        // Anchor 0 removes the LEFT_OF rule above and, here, the START_OF rule; START_OF exists
        // only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((RelativeLayout.LayoutParams) finishLessonTextContainer.getLayoutParams()).addRule(RelativeLayout.START_OF, 0);
        }
        // Layout and redraw follow the weight and rule changes so the label is placed and drawn
        // again.
        finishLessonText.requestLayout();
        finishLessonText.invalidate();
    }

    /**
     * Returns the finish label, the button present in both modes.
     */
    public TextView getButtonTitle() {
        return finishLessonText;
    }

}

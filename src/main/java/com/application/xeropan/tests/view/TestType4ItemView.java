/*
 * Titled box made of a TextView inside a root layout. The title, colour and padding flag may be
 * set by constructors or by bind before the views exist. init runs once the views are bound,
 * applies those values and sets afterviews; after that, bind reapplies them at once. isAnimated is
 * a flag owned by callers and has no effect here.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_4_item)
public class TestType4ItemView extends RelativeLayout {
    /**
     * 0 means no colour override, so the layout's own background is kept.
     */
    private int colorRes = 0;
    @ViewById
    TextView textView;
    private String title;
    private boolean isAnimated = false;
    @ViewById
    RelativeLayout root;
    /**
     * Becomes true after the first init, which lets bind reapply the title immediately.
     */
    private boolean afterviews = false;
    private boolean addPadding = false;

    public TestType4ItemView(Context context) {
        super(context);
    }

    public TestType4ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType4ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TestType4ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes only the title from the other item; its colour is not copied. Padding is forced on and
     * the listener is attached.
     */
    public TestType4ItemView(Context context, TestType4ItemView testType3ItemViewContainer, View.OnTouchListener myTouchListener) {
        super(context);
        title = testType3ItemViewContainer.getTitle();
        addPadding = true;
        setOnTouchListener(myTouchListener);
    }


    @AfterViews
    public void init() {
        // With a null title nothing is applied, even if padding or a colour was requested.
        if (title != null) {
            textView.setText(title);
            if (addPadding) {
                // This padding covers all four sides, unlike addPadding.
                root.setPadding((int) getResources().getDimension(R.dimen.gap_mini_half), (int) getResources().getDimension(R.dimen.gap_mini_half), (int) getResources().getDimension(R.dimen.gap_mini_half), (int) getResources().getDimension(R.dimen.gap_mini_half));
            }
            if (colorRes != 0) {
                // The background drawable is cleared first so the flat colour replaces it.
                textView.setBackground(null);
                textView.setBackgroundColor(getResources().getColor(colorRes));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
        afterviews = true;
    }

    public TestType4ItemView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public TestType4ItemView(Context context, String title, int colorRes) {
        super(context);
        this.title = title;
        this.colorRes = colorRes;
    }

    public TestType4ItemView(Context context, String title, View.OnTouchListener onSelectedListener) {
        super(context);
        this.title = title;
        setOnTouchListener(onSelectedListener);
    }

    /**
     * Before the views exist this only stores the title, and init applies it later.
     */
    public void bind(String title) {
        this.title = title;
        if (afterviews)
            init();
    }

    /**
     * Applied now only if root exists, and then to the left and right edges only. If init runs
     * later with a title, it overwrites this with padding on all four sides.
     */
    public void addPadding() {
        addPadding = true;
        if (root != null)
            root.setPadding((int) getResources().getDimension(R.dimen.gap_mini_half), 0, (int) getResources().getDimension(R.dimen.gap_mini_half), 0);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setIsAnimated(boolean animated) {
        isAnimated = animated;
    }
}

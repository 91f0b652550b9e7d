/*
 * LinearLayout whose context-based constructors inflate view_autofit_text and add it as the first
 * child, which getTextView returns. It also keeps the option DTO it was built with and an order
 * value.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;

public class TestType1Item extends LinearLayout {
    public int order;
    private TestOptionsDTO model;

    public TestType1Item(Context context) {
        super(context);
        // A null root means the layout's own root params are not applied. addView then gives the
        // child default LinearLayout params.
        View v = LayoutInflater.from(context).inflate(R.layout.view_autofit_text, null);
        addView(v);
    }

    public TestType1Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType1Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestType1Item(Context context, TestOptionsDTO testOptionsDTO) {
        // Delegating to this(context) inflates and adds the child before the model is stored.
        this(context);
        model = testOptionsDTO;

    }

    public void bind(String text) {
    }

    /**
     * The cast assumes child 0 is the AppCompatTextView added by the context constructors. The
     * AttributeSet constructors add no child, so child 0 is whatever the XML placed there.
     */
    public AppCompatTextView getTextView() {
        return (AppCompatTextView) getChildAt(0);
    }

    public int getOrder() {
        return order;
    }

    public TestOptionsDTO getModel() {
        return model;
    }
}

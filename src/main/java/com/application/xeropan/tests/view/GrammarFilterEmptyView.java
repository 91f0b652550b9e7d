package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Layout root for view_grammar_filter_empty, shown when a grammar filter leaves no lesson. title
 * and icon are injected by GrammarFilterEmptyView_.
 */
@EViewGroup(R.layout.view_grammar_filter_empty)
public class GrammarFilterEmptyView extends LinearLayout {

    @ViewById
    TextView title;

    @ViewById
    ImageView icon;

    public GrammarFilterEmptyView(Context context) {
        super(context);
    }

    public GrammarFilterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrammarFilterEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

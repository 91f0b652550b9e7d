/*
 * Empty-state LinearLayout for grammar search. Its layout, view_grammar_search_empty, and its
 * subTitle text view are supplied by AndroidAnnotations through the GrammarSearchEmptyView_
 * subclass. The constructors here add nothing, so the view has to be created through that subclass
 * to get its layout and field.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_grammar_search_empty)
public class GrammarSearchEmptyView extends LinearLayout {

    @ViewById
    TextView subTitle;

    public GrammarSearchEmptyView(Context context) {
        super(context);
    }

    public GrammarSearchEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrammarSearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

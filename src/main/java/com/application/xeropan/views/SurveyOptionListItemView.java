/*
 * Row view for one survey option: bind fills the option text, shows or hides the check mark from
 * the container's checked state, and shows the written comment only for editable rows that have
 * one. The editable flag is kept so callers can read it back.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.SurveyOptionContainer;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One answer row of a survey page, with a check mark when chosen. An editable row takes a written
 * answer, which it shows once given.
 */
@EViewGroup(R.layout.view_survey_option_list_item)
public class SurveyOptionListItemView extends LinearLayout {

    @ViewById
    TextView optionText;

    @ViewById
    TextView commentText;

    @ViewById
    ImageView checkIcon;

    private boolean editable;

    public SurveyOptionListItemView(Context context) {
        super(context);
    }

    public SurveyOptionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyOptionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(SurveyOptionContainer container, boolean editable) {
        this.editable = editable;
        optionText.setText(container.getText());
        // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows line
        // up.
        checkIcon.setVisibility(container.isChecked() ? VISIBLE : INVISIBLE);
        String comment = container.getComment();
        // A null or empty comment, or a row bound as not editable, hides the comment text
        // entirely.
        if (editable && comment != null && !comment.isEmpty()) {
            commentText.setText(comment);
            commentText.setVisibility(VISIBLE);
        } else {
            commentText.setVisibility(GONE);
        }
    }

    /**
     * False until bind has run.
     */
    public boolean isEditable() {
        return editable;
    }
}

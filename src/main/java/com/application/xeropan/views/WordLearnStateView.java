/*
 * Row built in code rather than from a layout: every constructor calls init, which adds an icon, a
 * count and a name side by side, vertically centred. bind then picks the icon, label and colour
 * for the vocabulary type and colours both texts with it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * One line of the lesson's learned-words summary: the active or passive vocabulary icon, the
 * number of words in that state and the state's name, in the state's colour.
 */
public class WordLearnStateView extends LinearLayout {

    public enum VocabularyType {
        ACTIVE,
        PASSIVE
    }

    private ImageView icon;
    private TextView count;
    private TextView name;

    public WordLearnStateView(Context context) {
        super(context);
        init();
    }

    public WordLearnStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordLearnStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(getContext());
        count = new TextView(getContext());
        name = new TextView(getContext());
        // getDimension gives pixels as a float, truncated here; the same gap on both sides of the
        // count separates it from the icon and the name.
        int gap = (int) getResources().getDimension(R.dimen.gap_small);
        count.setPadding(gap, 0, gap, 0);
        addView(icon);
        addView(count);
        addView(name);
    }

    public void bind(VocabularyType type, int wordCount) {
        int color;
        // Anything but ACTIVE, null included, takes the passive branch.
        if (type == VocabularyType.ACTIVE) {
            icon.setImageResource(R.drawable.icon_active_vocabulary);
            name.setText(R.string.expressionLearnerActive);
            color = getResources().getColor(R.color.activeExpressionsColor);
        } else {
            icon.setImageResource(R.drawable.icon_passive_vocabulary);
            name.setText(R.string.expressionLearnerPassive);
            color = getResources().getColor(R.color.passiveExpressionsColor);
        }
        // For example 12 shows as "12" in the state's colour; a negative count is shown as it is.
        count.setText(String.valueOf(wordCount));
        count.setTextColor(color);
        name.setTextColor(color);
    }
}

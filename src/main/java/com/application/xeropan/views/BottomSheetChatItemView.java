/*
 * Shows one chat bottom-sheet row: a label whose click runs the item's listener, and a divider
 * shown on every row except the first. bind may be called before the views exist; it then stores
 * the model and position, and init replays the bind once the views are bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_bottom_sheet_chat_item)
public class BottomSheetChatItemView extends LinearLayout {

    @ViewById
    LinearLayout root;

    @ViewById
    TextView label;

    @ViewById
    FrameLayout divider;

    /**
     * Set only by init and stays true for the rest of the view's life.
     */
    protected boolean isAfterViews = false;
    protected BottomSheetItemVM bottomSheetItemVM;

    private String itemTitle;
    View.OnClickListener itemClicker;
    private int position;

    public BottomSheetChatItemView(Context context) {
        super(context);
    }

    public BottomSheetChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(BottomSheetItemVM bottomSheetItemVM, int position) {
        this.bottomSheetItemVM = bottomSheetItemVM;
        this.position = position;

        itemTitle = bottomSheetItemVM.getTitle();
        itemClicker = bottomSheetItemVM.getOnClickListener();

        // The divider and label are set only once the views exist; before that, the values wait
        // in the fields.
        if (isAfterViews) {
            // Example: at position 0 the divider is GONE; at position 1 or later it is VISIBLE.
            divider.setVisibility(position == 0 ? GONE : VISIBLE);
            label.setText(itemTitle);
            label.setOnClickListener(itemClicker);
            root.requestLayout();
        }
    }

    @AfterViews
    void init() {
        isAfterViews = true;

        // Replays a bind that arrived before the views existed; with no earlier bind the row stays
        // empty until bind is called.
        if (bottomSheetItemVM != null) {
            bind(bottomSheetItemVM, position);
        }
    }
}

/*
 * Renders one bottom-bar item from a BottomBarVM. The icon and label are chosen by item type, paid
 * items get a coin badge, and items can also show a notification dot or a check mark for
 * selection. A click handler is attached only when the item is available. Unavailable items get a
 * faded text colour and, for the help, lesson-content and methodic types, an alternate icon. bind
 * reads the views directly, so it must run after they are bound.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BottomBarVM;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_bottom_sheet_item)
public class BottomSheetItemView extends FrameLayout {

    /**
     * The coin badge shows this value whatever the item type.
     */
    private static final int GRAMMAR_COIN_VALUE = 1;

    @ViewById
    RelativeLayout root;

    @ViewById
    ImageView icon;

    @ViewById
    AutofitTextView text;

    @ViewById
    LinearLayout coinContainer;

    @ViewById
    TextView coinValue;

    @ViewById
    ImageView selectedIcon;

    @ViewById
    FrameLayout notificationIndicator;

    public BottomSheetItemView(Context context) {
        super(context);
    }

    public BottomSheetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomSheetItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final BottomBarVM model) {
        // The container's existing params are edited and then set back, so rules added by an
        // earlier bind stay in place unless they are cleared.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coinContainer.getLayoutParams();

        if (model.isNotification()) {
            notificationIndicator.setVisibility(VISIBLE);
            // With the dot shown, the coins sit to its left, and passing 0 clears the right-edge
            // rule that an earlier bind without a notification may have set.
            params.addRule(RelativeLayout.LEFT_OF, R.id.notificationIndicator);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            notificationIndicator.setVisibility(GONE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (model.isNeedToPay()) {
            coinContainer.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            coinContainer.setVisibility(INVISIBLE);
        }
        coinContainer.setLayoutParams(params);
        coinContainer.requestLayout();

        boolean available = model.isAvailable();

        if (available) {
            // The model's listener is fetched at click time, so the click runs whatever listener
            // the model returns at that moment.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.getOnClickListener().onClick(v);
                }
            });
        } else {
            // Passing null drops any listener set by an earlier bind.
            root.setOnClickListener(null);
        }

        coinValue.setText(String.valueOf(GRAMMAR_COIN_VALUE));

        int resColor = getResources().getColor(R.color.evaluationTextGrey1);
        int resColor2 = getResources().getColor(R.color.evaluationTextGrey1Fade);

        if (available) {
            text.setTextColor(resColor);
        } else {
            text.setTextColor(resColor2);
        }

        // Both flags must be true; a selected item that is not selectable shows no check mark.
        if (model.isSelectable() && model.isSelected()) {
            selectedIcon.setVisibility(VISIBLE);
        } else {
            selectedIcon.setVisibility(GONE);
        }

        Resources resources = getResources();

        // A type not listed here leaves the icon and text from any earlier bind. The two grammar
        // filter types use one icon regardless of availability, but their text colour still fades.
        switch (model.getType()) {
            case HELP:
                if (available) {
                    icon.setImageResource(R.drawable.segitseg);
                } else {
                    icon.setImageResource(R.drawable.segitseg2);
                }
                text.setText(resources.getString(R.string.BottomBarView_ask_help));
                break;
            case LESSON_CONTENT:
                if (available) {
                    icon.setImageResource(R.drawable.lecke_szovege);
                } else {
                    icon.setImageResource(R.drawable.lecke_szovege2);
                }
                text.setText(resources.getString(R.string.BottomBarView_lesson_text));
                break;
            case METHODIC:
                if (available) {
                    icon.setImageResource(R.drawable.metodika);
                } else {
                    icon.setImageResource(R.drawable.metodika2);
                }
                text.setText(resources.getString(R.string.BottomBarView_description));
                break;
            case GRAMMAR_FILTER_BOUGHT:
                icon.setImageResource(R.drawable.xc_flat);
                text.setText(resources.getString(R.string.BottomBarView_grammarFilterBought));
                break;
            case GRAMMAR_FILTER_ALL:
                icon.setImageResource(R.drawable.szem);
                text.setText(resources.getString(R.string.BottomBarView_grammarFilterAll));
                break;
        }
    }
}

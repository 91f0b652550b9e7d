/*
 * Shows a header card for an expression list. bind either fills the card from an expression or,
 * when given null, hides the content and shows a progress view in its place. The filled card shows
 * the expression text, its translation, a caption, a status dot and an image. The stored model is
 * what the inherited click and audio handlers act on.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionStatus;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_list_header)
public class ExpressionListHeaderView extends ExpressionListItemBaseView {

    private static final String EXPRESSION_PROGRESS_PREFIX = "expression_progress_";

    @ViewById
    ImageView indicator;
    @ViewById
    ImageView icon;
    @ViewById
    AutofitTextView name;
    @ViewById
    ImageView progressImage;
    @ViewById
    TextView headerText;
    @ViewById
    RelativeLayout iconContainer;
    @ViewById
    PercentRelativeLayout nameContainer;
    @ViewById
    AutofitTextView name_hun;
    @ViewById
    CircularProgressView progressView;

    public ExpressionListHeaderView(Context context) {
        super(context);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For a non-null expression, its status and image must be non-null, and formatted must be
     * non-null, because they are dereferenced below. A null expression leaves model with its
     * previous value.
     */
    public void bind(int lesson, ExpressionDTO expressionDTO, String formatted) {
        if (expressionDTO != null) {
            model = expressionDTO;
            name.setText(expressionDTO.getExpression());
            name_hun.setText(expressionDTO.getTranslatedExpression());
            // toUpperCase uses the device's default locale.
            headerText.setText(formatted.toUpperCase());

            // Green means ACTIVE, red means PASSIVE and grey means NONE; any other status leaves
            // the indicator background as it was.
            if (expressionDTO.getStatus().equals(ExpressionStatus.ACTIVE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.green_circle));
            } else if (expressionDTO.getStatus().equals(ExpressionStatus.PASSIVE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.red_circle));
            } else if (expressionDTO.getStatus().equals(ExpressionStatus.NONE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.expression_grey_circle));
            }
            // Loads the image URL into the icon with rounded-square styling.
            UiUtils.displayImage(expressionDTO.getImage().getUrl(), icon, UiUtils.ImageOption.ROUNDED_SQUARE);
            playIcon.setVisibility(VISIBLE);
            headerText.setVisibility(VISIBLE);
            iconContainer.setVisibility(VISIBLE);
            nameContainer.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden parts' space in the layout while the
            // placeholder shows.
            headerText.setVisibility(INVISIBLE);
            playIcon.setVisibility(INVISIBLE);
            iconContainer.setVisibility(INVISIBLE);
            nameContainer.setVisibility(INVISIBLE);
            // When animations are off, a fixed full ring at progress 100 replaces the
            // indeterminate spinner.
            if (UiUtils.isAnimationEnabled(getContext())) {
                progressView.setIndeterminate(true);
            } else {
                progressView.setProgress(100);
                progressView.setIndeterminate(false);
            }
            progressView.setVisibility(VISIBLE);
        }
    }
}

/*
 * Shows one expression as a list row, or a loading placeholder while the row has no data yet. bind
 * fills the original text, its translation, a status-coloured indicator and a rounded image from
 * an ExpressionDTO and reveals the content. When the model is null, it hides the content and shows
 * the progress ring instead. Annotated fields are bound from view_expression_list_item; root and
 * playIcon come from the base class.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionStatus;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_list_item)
public class ExpressionListItemView extends ExpressionListItemBaseView {

    public static final String EXPRESSION_PROGRESS_PREFIX = "expression_progress_";

    @ViewById
    RelativeLayout iconContainer;

    @ViewById
    PercentRelativeLayout nameContainer;

    @ViewById
    ImageView icon, progressImage, indicator;

    @ViewById
    AutofitTextView name, name_hun;

    @ViewById
    CircularProgressView progressView;

    public ExpressionListItemView(Context context) {
        super(context);
    }

    public ExpressionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Precondition for a non-null model: getStatus() and getImage() must not be null, because
     * equals and getUrl are called on them. A status other than the three checked leaves the
     * indicator's previous background in place.
     */
    public void bind(int position, ExpressionDTO model, boolean expressionClickEnabled) {
        // Only sets white; passing false leaves whatever background the row already has.
        if (expressionClickEnabled) {
            root.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (model != null) {
            // Stored before any view is updated, so the base class's click and play handlers act
            // on this model.
            this.model = model;
            name.setText(model.getExpression());
            name_hun.setText(model.getTranslatedExpression());

            if (model.getStatus().equals(ExpressionStatus.ACTIVE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.green_circle));
            } else if (model.getStatus().equals(ExpressionStatus.PASSIVE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.red_circle));
            } else if (model.getStatus().equals(ExpressionStatus.NONE)) {
                indicator.setBackground(getResources().getDrawable(R.drawable.expression_grey_circle));
            }

            UiUtils.displayImage(model.getImage().getUrl(), icon, UiUtils.ImageOption.ROUNDED_SQUARE);

            iconContainer.setVisibility(View.VISIBLE);
            nameContainer.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);

            progressView.setIndeterminate(false);
            progressView.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.INVISIBLE);
            iconContainer.setVisibility(View.INVISIBLE);
            nameContainer.setVisibility(View.INVISIBLE);

            // Placeholder ring: it spins when animations are enabled; otherwise it is drawn as a
            // static full ring at progress 100.
            if (UiUtils.isAnimationEnabled(getContext())) {
                progressView.setIndeterminate(true);
            } else {
                progressView.setProgress(100);
                progressView.setIndeterminate(false);
            }

            progressView.setVisibility(View.VISIBLE);
        }
    }
}

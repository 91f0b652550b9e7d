/*
 * A square grid item for an expression category that shows the category's name, an icon and, for
 * purchasable categories, a price. bind copies the DTO's fields into the views and keeps the DTO
 * for getModel. It falls back to a default icon when the DTO names no icon or the name cannot be
 * resolved. pulseIcon plays a single pulse animation on the icon container.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.utils.UiUtils;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_category_list_item)
public class ExpressionCategoryListItemView extends LinearLayout {

    private static int darkColor;
    private static int whiteColor;

    @ViewById
    ImageView icon;

    @ViewById
    AutofitTextView name;

    @ViewById
    TextView price;

    @ViewById
    LinearLayout priceContainer;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout iconContainer;

    private ExpressionCategoryDTO model;

    public ExpressionCategoryListItemView(Context context) {
        super(context);
        darkColor = getResources().getColor(R.color.expressionLearnerDark);
        whiteColor = getResources().getColor(R.color.white);
    }

    public ExpressionCategoryListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionCategoryListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height is forced to the width, keeping the item square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY));
    }

    public void bind(int index, ExpressionCategoryDTO model){
        this.model = model;
        name.setText(model.getName());

        // Default icon, used when the DTO's icon is null or the lookup throws
        // Resources.NotFoundException.
        int iconRes = R.drawable.otthon;
        try{
            if (model.getIcon() == null){
                // Throwing here sends a null icon name through the same fallback as an unknown
                // one.
                throw new Resources.NotFoundException();
            }
            iconRes = UiUtils.getDrawableResName(getContext(), model.getIcon());
        }
        catch (Resources.NotFoundException e){
            // keep the default icon
        }

        // Only PURCHASABLE categories show a price; any other status hides the container, undoing
        // an earlier bind that showed it.
        if(model.getPaymentStatus().equals(PaymentStatus.PURCHASABLE)) {
            priceContainer.setVisibility(VISIBLE);
            // A purchasable category without pricing shows 0.
            if (model.getPricing() == null) {
                price.setText(String.valueOf(0));
            } else {
                price.setText(String.valueOf(model.getPricing().getPrice()));
            }
        }
        else{
            priceContainer.setVisibility(GONE);
        }

        // The icon resource and the icon_normal dimension go to UiUtils.getScaledDrawable, and the
        // bitmap it returns is shown.
        icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), iconRes, R.dimen.icon_normal));
    }

    /**
     * AndroidAnnotations runs this method on the UI thread, so it may be called from other
     * threads.
     */
    @UiThread
    public void pulseIcon(){
        // A new Animation is loaded on each call, so separate pulses do not share a listener or
        // state.
        final Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.indicator_pulse);
        iconContainer.startAnimation(pulse);

        pulse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation when it ends detaches the finished animation from the
                // container.
                iconContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public ExpressionCategoryDTO getModel() {
        return model;
    }
}

/*
 * Concrete subclass of ShopListItemView that inflates view_shop_item into itself and assigns every
 * view field so that bind can be used. Each constructor registers this object as a listener on its
 * own notifier. onFinishInflate inflates once and then notifies, which runs onViewChanged to look
 * the children up by id. The static build methods call onFinishInflate right after construction,
 * so views created in code are ready at once, while for views inflated from XML the framework
 * makes that call.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopListItemView_
    extends ShopListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice, since build calls onFinishInflate directly and
     * the framework can call it again for an inflated instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopListItemView_(Context context) {
        super(context);
        init_();
    }

    public ShopListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShopListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ShopListItemView build(Context context) {
        ShopListItemView_ instance = new ShopListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopListItemView build(Context context, AttributeSet attrs) {
        ShopListItemView_ instance = new ShopListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShopListItemView_ instance = new ShopListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_shop_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration adds to whichever notifier is current, so this view's notifier is made
        // current only for that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type shows up only at the explicit cast in onViewChanged, as a
        // ClassCastException.
        return ((T)(findViewById(id)));
    }

    /**
     * A missing id leaves its field null, and bind then fails on the first use of that field.
     */
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        name = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.name));
        saving = ((TextView) hasViews.internalFindViewById(R.id.saving));
        hottest = ((ImageView) hasViews.internalFindViewById(R.id.hottest));
        price = ((TextView) hasViews.internalFindViewById(R.id.price));
        discount = ((TextView) hasViews.internalFindViewById(R.id.discount));
        obtainedCoinsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.obtainedCoinsContainer));
        obtainedCoins = ((TextView) hasViews.internalFindViewById(R.id.obtainedCoins));
        couponDiscount = ((AutofitTextView) hasViews.internalFindViewById(R.id.couponDiscount));
        couponDiscountContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.couponDiscountContainer));
        ripple = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.ripple));
        disabledView = hasViews.internalFindViewById(R.id.disabledView);
        loading = ((CircularProgressView) hasViews.internalFindViewById(R.id.loading));
    }

}

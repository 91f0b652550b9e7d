/*
 * Renders one shop entry from a ShopItemDTO. bind sets the visibility, text, colors and background
 * of the row's child views, which the subclass below finds and assigns before bind can run. bind
 * works through its steps in order and later steps override earlier ones, so the price and
 * obtained-coins container can each change more than once in a single call. startLoading and
 * stopLoading switch the spinner against the obtained-coins container, and bind calls them
 * according to the item's view type. Clicks go to the ripple wrapper, and getModel returns the
 * last bound item.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.enums.ShopListItemViewType;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_shop_item)
public class ShopListItemView extends LinearLayout {

    @ViewById
    MaterialRippleLayout ripple;
    @ViewById
    TextView price;
    @ViewById
    ImageView hottest;
    @ViewById
    TextView saving;
    @ViewById
    ImageView icon;
    @ViewById
    TextView discount;
    @ViewById
    LinearLayout obtainedCoinsContainer;
    @ViewById
    TextView obtainedCoins;
    @ViewById
    AutofitTextView couponDiscount;
    @ViewById
    LinearLayout couponDiscountContainer;
    @ViewById
    RelativeLayout root;
    @ViewById
    AutoResizeTextView name;
    @ViewById
    View disabledView;
    @ViewById
    CircularProgressView loading;

    /**
     * Last item passed to bind; null until bind is first called.
     */
    private ShopItemDTO model;

    public ShopListItemView(Context context) {
        super(context);
    }

    public ShopListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * pos is not read. Most branches only hide or restyle views and do not restore them, so a
     * reused instance keeps settings from an earlier bind; for example, saving set GONE for a
     * coupon item stays GONE for a later item that has a saving.
     */
    public void bind(int pos, ShopItemDTO item) {
        model = item;

        if (!model.isHot() || model.isActiveCoupon())
            hottest.setVisibility(View.INVISIBLE);

        // Coupon styling applies only when a coupon is active and the item is not AD_FREE; an
        // AD_FREE item with a coupon falls through to the saving check instead.
        if (model.isActiveCoupon() && model.getId() != ShopItemDTO.ShopItem.AD_FREE) {
            saving.setVisibility(View.GONE);

            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setTextColor(getResources().getColor(R.color.white));
            price.setTextColor(getResources().getColor(R.color.white));

            couponDiscountContainer.setVisibility(VISIBLE);
            // The saving value is formatted into an HTML string resource, then drawn struck
            // through by OR-ing the strike flag into the existing paint flags so the other flags
            // are kept.
            couponDiscount.setText(Html.fromHtml(getResources().getString(R.string.shopCouponDiscount, String.valueOf(item.getSaving()))));
            couponDiscount.setPaintFlags(couponDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discount.setTextColor(getResources().getColor(R.color.shopItemDiscount));
            discount.setBackgroundResource(R.drawable.shop_discount_bg_inverse);
            root.setBackgroundResource(R.drawable.shop_item_bg_green);
        } else if (item.getSaving() != 0) {
            saving.setText(getResources().getString(R.string.shopSavingText, String.valueOf(item.getSaving())));

            // The cast requires name's parent to be a LinearLayout; any other parent type throws
            // ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
            // Pulls name down by half the small gap: with gap_small of 8 px, 8 / 2 = 4 and the
            // margin becomes -4 px; integer division drops an odd remainder, so 7 px gives -3 px.
            params.bottomMargin = - (getResources().getDimensionPixelOffset(R.dimen.gap_small) / 2);
            name.setLayoutParams(params);
            name.setGravity(Gravity.BOTTOM);
        } else {
            saving.setVisibility(View.GONE);
        }

        // Translatable items show a string resource looked up by the id's name; others show the
        // coin count with a plus sign, so 500 coins gives +500.
        if (model.isTranslatable()) {
            name.setText(buildName(model.getId().getName()));
        } else {
            name.setText("+" + model.getCoin());
        }

        // A zero price hides the price view; a nonzero one is formatted through the currency
        // resource, followed by a space and the currency code.
        if (model.getPrice() != 0) {
            price.setText(formatPrice(model.getPrice(), model.getCurrency()));
        } else {
            price.setVisibility(View.GONE);
        }

        if (model.getObtainedCoins() != 0) {
            // Obtained coins take the price slot: INVISIBLE keeps the price's space while the
            // container shows the count, for example +20.
            price.setVisibility(View.INVISIBLE);

            obtainedCoinsContainer.setVisibility(View.VISIBLE);
            obtainedCoins.setText("+" + model.getObtainedCoins());
        } else {
            obtainedCoinsContainer.setVisibility(View.GONE);
        }

        if (item.getDiscountPercent() != 0) {
            discount.setText(getResources().getString(R.string.shopDiscount, String.valueOf(item.getDiscountPercent())));
        } else {
            discount.setVisibility(View.INVISIBLE);
        }

        hottest.setVisibility(View.GONE);

        // resizeText runs after the name text and both size bounds are set, so it works on the
        // final text.
        name.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
        name.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        name.resizeText();

        // Disabled items are dimmed to 70% opacity and lose the obtained-coins container; alpha is
        // set back to 1 otherwise so a reused view does not stay dimmed.
        if (item.isDisabled()) {
            setAlpha(0.7f);
            obtainedCoinsContainer.setVisibility(GONE);
        } else {
            setAlpha(1.0f);
        }

        // A null view type leaves the loading state as it was. Any type other than SHOW_LOADING
        // and FADE_CELL calls stopLoading, then hides the obtained-coins container again for a
        // disabled item or one with no obtained coins.
        if (model.getShopListItemViewType() != null) {
            // startLoading makes the container INVISIBLE, which replaces a GONE set above for a
            // disabled item or one with zero obtained coins.
            if (model.getShopListItemViewType() == ShopListItemViewType.SHOW_LOADING) {
                startLoading();
            } else if (model.getShopListItemViewType() == ShopListItemViewType.FADE_CELL) {
                // FADE_CELL dims the row like a disabled one and hides the spinner without
                // touching the obtained-coins container.
                setAlpha(0.7f);
                loading.setVisibility(GONE);
            } else {
                stopLoading();
                if (item.isDisabled() || model.getObtainedCoins() == 0)
                    obtainedCoinsContainer.setVisibility(GONE);
            }
        }

        // The icon is chosen by item id and scaled to the large icon dimension.
        icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), getIconResName(model.getId()), R.dimen.icon_large));
    }

    /**
     * The format resource receives the price as a double, so its pattern must take a
     * floating-point argument; with %.2f, 4.5 and EUR give 4.50 EUR under an English default
     * locale.
     */
    private String formatPrice(double price, String currency) {
        return String.format(getResources().getString(R.string.currencyFormatter), price) + " " + currency;
    }

    /**
     * Resolves a string resource named shopItem_ plus the given name, so a name of AD_FREE looks
     * up shopItem_AD_FREE.
     */
    private int buildName(String itemName) {
        return UiUtils.getResourceId(getContext(), "shopItem_" + itemName, "string", getContext().getPackageName());
    }

	/**
	 * Any id without a case keeps coin_pakk1. A null item throws NullPointerException at the
	 * switch.
	 */
	private int getIconResName(ShopItemDTO.ShopItem item) {
        int iconResId = R.drawable.coin_pakk1;
        switch(item) {
            case XC_M_PACKAGE:
                iconResId = R.drawable.coin_pakk2;
                break;
            case XC_L_PACKAGE:
                iconResId = R.drawable.coin_pakk3;
                break;
            case XC_XL_PACKAGE:
                iconResId = R.drawable.coin_pakk4;
                break;
            case AD_FREE:
                iconResId = R.drawable.no_ads;
                break;
            case FREE_XC:
                iconResId = R.drawable.free_coins;
                break;
            case INVITE_FRIENDS:
                iconResId = R.drawable.hivj_baratokat;
                break;
            case WATCH_ADS:
                iconResId = R.drawable.nezz_reklamot;
                break;
            case FACEBOOK_LIKE:
                iconResId = R.drawable.fb_like;
                break;
            case TWITTER_FOLLOW:
                iconResId = R.drawable.twitter_like;
                break;
        }

        return iconResId;
    }

    public ShopItemDTO getModel() {
        return model;
    }

    /**
     * The listener goes on the ripple wrapper rather than on this view, and clearRippleCallback
     * removes it by setting null.
     */
    public void setClickListener(OnClickListener listener) {
        ripple.setOnClickListener(listener);
    }

    public MaterialRippleLayout getRipple() {
        return ripple;
    }

    public void clearRippleCallback() {
        ripple.setOnClickListener(null);
    }

    /**
     * INVISIBLE keeps the container's space while the spinner runs, so the row does not shift.
     */
    public void startLoading() {
        obtainedCoinsContainer.setVisibility(INVISIBLE);
        loading.setVisibility(VISIBLE);
        loading.startAnimation();
    }

    /**
     * Shows the container unconditionally, which is why bind hides it again afterwards for
     * disabled items or zero obtained coins.
     */
    public void stopLoading() {
        loading.setVisibility(GONE);
        obtainedCoinsContainer.setVisibility(VISIBLE);
    }
}

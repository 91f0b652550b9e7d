/*
 * Menu item with a one-line auto-sized label and a scaled icon. bind sets the text, icon, listener
 * and position and installs the click handler. A click with a listener set pulses the icon when
 * animations are enabled, then reports the position and this view to the listener on a background
 * thread. The key is a tag callers set and read, and getIcon hands out a mutated copy of the
 * icon's drawable.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.HudItemClickListener;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_hud_menu_item)
public class HudMenuItemView extends RelativeLayout {

    @ViewById
    AutoResizeTextView menuText;

    @ViewById
    ImageView icon;

    /**
     * Stays null until bind; while it is null, clicks do nothing.
     */
    HudItemClickListener hudItemClickListener;
    /**
     * Index handed back to the listener in openAction.
     */
    int position;
    private String key;

    public HudMenuItemView(Context context) {
        super(context);
    }

    public HudMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HudMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HudMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The icon bitmap is scaled to the icon_medium dimension.
     */
    public void bind(String menuTextName, int iconResId, HudItemClickListener hudItemClickListener, int position) {

        resize(menuTextName);
        icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), iconResId, R.dimen.icon_medium));

        this.hudItemClickListener = hudItemClickListener;
        this.position = position;

        // Replaces any earlier click handler, so binding again only swaps the listener and
        // position used by later clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("MENU", "Button Click");
                // Without a listener there is neither a pulse nor a callback.
                if (HudMenuItemView.this.hudItemClickListener != null) {
                    pulsePlayButton();
                }

            }
        });

    }

    @UiThread
    void pulsePlayButton() {
        Log.d("MENU", "Button Anim");
        // With animations disabled, the listener is called at once with no pulse.
        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet set = new AnimatorSet();

            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 0.8f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 0.8f);
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(icon, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(icon, "scaleY", 0.8f, 1f);

            scaleDownX.setDuration(200L);
            scaleDownY.setDuration(200L);
            scaleUpX.setDuration(200L);
            scaleUpY.setDuration(200L);

            set.setInterpolator(new AccelerateDecelerateInterpolator());

            // X and Y shrink together to 0.8 over 200 ms, then grow back to 1 over another 200 ms,
            // about 400 ms in all. The interpolator set on the AnimatorSet applies to all four
            // animators.
            set.play(scaleDownX).with(scaleDownY);
            set.play(scaleUpX).with(scaleUpY).after(scaleDownX);

            // The listener sits on scaleDownX, so openAction fires at the midpoint, about 200 ms
            // in, while the icon is still growing back.
            scaleDownX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    openAction();

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            set.start();
        } else {
            openAction();
        }

    }


    /**
     * Runs on a background thread, so the listener must move any view work to the UI thread
     * itself.
     */
    @Background
    void openAction() {
        hudItemClickListener.onClick(position, this);
    }

    /**
     * Keeps the label on one line, letting resizeText pick a size between the text_small and
     * text_nano dimensions.
     */
    @UiThread
    public void resize(String menuTextName) {
        menuText.setText(menuTextName);
        menuText.setMaxTextSize(getResources().getDimension(R.dimen.text_small));
        menuText.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        menuText.setMaxLines(1);
        menuText.resizeText();

    }

    public Drawable getIcon() {
        // mutate gives a drawable whose state is not shared with other drawables from the same
        // resource, so changing it does not alter those.
        return icon.getDrawable().mutate();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}

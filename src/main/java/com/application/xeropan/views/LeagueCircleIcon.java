/*
 * Builds a round picture with a small round flag over it, entirely in code and without a layout
 * file. bind() loads the picture and the flag and records whether the icon is the user's own. That
 * record decides the flag's visibility, both in bind() and in setSmallCircleIconVisible().
 * onSizeChanged() sizes the flag as a share of the icon's smaller side.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.LanguageSelection;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A league member's round profile picture with a small round flag of the member's language at its
 * lower right. The own user's picture is ringed, and its flag always shows; the others' flags show
 * only when setSmallCircleIconVisible(true) is called.
 */
public class LeagueCircleIcon extends RelativeLayout {

    /**
     * The flag's diameter as a fraction of the icon's smaller side. For example, a 100 x 80 px
     * icon gets a 28 px flag, since 80 * 0.35 = 28.
     */
    private static final float SMALL_CIRCLE_SCALE = 0.35f;
    /**
     * The ring width for the own picture, in dp. At density 3, 2 dp becomes 6 px.
     */
    private static final float SELF_BORDER_DP = 2f;

    private CircleImageView circlePicture;
    private CircleImageView smallCircleIcon;
    /**
     * Set by bind(). setSmallCircleIconVisible() reads it, so the own flag cannot be hidden.
     */
    private boolean isSelf = false;

    public LeagueCircleIcon(Context context) {
        super(context);
        init();
    }

    public LeagueCircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeagueCircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so both child views exist before any bind().
     */
    private void init() {
        circlePicture = new CircleImageView(getContext());
        circlePicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(circlePicture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallCircleIcon = new CircleImageView(getContext());
        // The flag starts at 0 x 0 and gone. onSizeChanged() gives it its real size.
        LayoutParams params = new LayoutParams(0, 0);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(smallCircleIcon, params);
        smallCircleIcon.setVisibility(GONE);
    }

    public void bind(String imageUrl, String languageCode, boolean isSelf) {
        this.isSelf = isSelf;
        // Cancelling the pending load stops a reused icon from receiving an earlier member's
        // picture late. The placeholder then shows until the new load ends, and it stays when the
        // URL is null.
        ImageLoader.getInstance().cancelDisplayTask(circlePicture);
        circlePicture.setImageResource(R.drawable.profile_placeholder);
        if (imageUrl != null) {
            ImageLoader.getInstance().displayImage(imageUrl, circlePicture);
        }
        circlePicture.setBorderColor(Color.WHITE);
        // Other members get a border width of 0, which removes a ring left over from an earlier
        // bind of the own user.
        circlePicture.setBorderWidth(isSelf ? (int) (SELF_BORDER_DP * getResources().getDisplayMetrics().density) : 0);
        // An unknown or missing language gets the English flag.
        int flag;
        try {
            flag = LanguageSelection.findByIdentifier(languageCode).getDrawableId();
        } catch (Exception e) {
            flag = R.drawable.login_flag_en;
        }
        smallCircleIcon.setImageResource(flag);
        // bind() resets the flag's visibility. A caller that wants other members' flags shown must
        // call setSmallCircleIconVisible(true) again after each bind.
        smallCircleIcon.setVisibility(isSelf ? VISIBLE : GONE);
    }

    public void setSmallCircleIconVisible(boolean visible) {
        smallCircleIcon.setVisibility(visible || isSelf ? VISIBLE : GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag keeps its share of the picture whatever size the league view gives the icon.
        final int size = (int) (Math.min(w, h) * SMALL_CIRCLE_SCALE);
        // onSizeChanged runs during a layout pass, so the change to the layout params and the
        // requestLayout() call are posted to run after that pass ends.
        post(new Runnable() {
            @Override
            public void run() {
                smallCircleIcon.getLayoutParams().width = size;
                smallCircleIcon.getLayoutParams().height = size;
                smallCircleIcon.requestLayout();
            }
        });
    }
}

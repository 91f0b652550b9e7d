/*
 * Shows one skill score as a logo, a progress bar and a points label. The bar and logo drawables
 * come from XML attributes read by the constructors that take an AttributeSet and are applied in
 * init once the views exist; a view made from a Context alone leaves both null. bind writes the
 * label and either fills the bar at once for a single-number score or animates it from empty to
 * the achieved share over three seconds.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.SkillRateVM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_skill_rate)
public class SkillRateView extends LinearLayout {

    @ViewById
    ImageView logo;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView value;

    private Drawable background;
    private Drawable logoDrawable;

    public SkillRateView(Context context) {
        super(context);
    }

    public SkillRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpAttrs(attrs);
    }

    public SkillRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkillRateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUpAttrs(attrs);
    }

    public void setUpAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index, so the styleable must list the bar background first
            // and the logo second.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SkillRateView_);
            background = a.getDrawable(0);
            logoDrawable = a.getDrawable(1);
            a.recycle();
        }
    }

    @AfterViews
    public void init() {
        progressBar.setProgressDrawable(background);
        logo.setImageDrawable(logoDrawable);
    }

    /**
     * showRate false hides the bar with INVISIBLE, keeping its space, and clears the logo padding;
     * a later bind with true does not show the bar again or restore the padding.
     */
    public void bind(SkillRateVM vm, boolean showRate) {
        if (!showRate) {
            progressBar.setVisibility(INVISIBLE);
            logo.setPadding(0, 0, 0, 0);
            logo.requestLayout();
        }
        if (vm.isSingleNumber()) {
            value.setText(getResources().getString(R.string.plus_point, String.valueOf(vm.getAchievedPoint())));

            // A single-number score always shows a full bar: max 1, progress 1.
            progressBar.setMax(1);
            progressBar.setProgress(1);
        } else {
            value.setText(getResources().getString(R.string.points, String.valueOf(vm.getAchievedPoint()), String.valueOf(vm.getMaxPoint())));
            setSkillProgressBar(vm.getMaxPoint(), vm.getAchievedPoint());
        }
    }

    /**
     * Sets progress on each frame by linear interpolation, so from 0 to 300 at interpolated time
     * 0.5 gives 150; the cast to int drops the fraction.
     */
    public class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private float  to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }

    /**
     * Scaling by 100 gives the animation finer steps than whole points: max 5 and point 3 give max
     * 500 and an animation from 0 to 300 over 3000 ms.
     */
    private void setSkillProgressBar(int maxpoint, int point) {
        progressBar.setMax(maxpoint * 100);

        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, 0f, point * 100);
        anim.setDuration(3000);
        progressBar.startAnimation(anim);
    }
}

/*
 * Shows one map entry: an island image, a label chosen by the model's label type, and a cloud
 * overlay for unavailable entries. bind sets the image, builds and binds the label, then takes one
 * of two paths. An available entry enables the label and hides the cloud; an unavailable one grays
 * the image, disables the label and schedules a cloud animation staggered by position. The label
 * is placed by dp margins from the model and added to labelContainer last.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.utils.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_map_fallback_item)
public class MapFallbackItemView extends LinearLayout {

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView bg;
    @ViewById
    RelativeLayout labelContainer;
    @ViewById
    ImageView cloud;
    View labelView;

    private MapFallbackItemVM model;

    public MapFallbackItemView(Context context) {
        super(context);
    }

    public MapFallbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapFallbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(final int position, MapFallbackItemVM model) {
        this.model = model;

        bg.setImageResource(model.getImageResourceId());
        if (model.getLabelType().equals(MapFallbackItemVM.LabelType.LEFT_TO_RIGHT)) {
            labelView = MapFallbackLabelView_.build(getContext());
        } else {
            labelView = MapFallbackLabelReverseView_.build(getContext());
        }

        ((MapFallbackLabel) labelView).bind(model);
        if (model.isAvailable()) {
            bg.setImageResource(model.getImageResourceId());
            ((MapFallbackLabel) labelView).enable();
            cloud.setVisibility(GONE);
        } else {
            bg.setImageResource(model.getImageResourceId());
            // The grayscale copy is made from the drawable set one line above, so the order of
            // these two calls matters.
            bg.setImageDrawable(UiUtils.convertToGrayscale(bg.getDrawable()));
            ((MapFallbackLabel) labelView).disable();
            animateCloud(position);
            cloud.setVisibility(VISIBLE);
            // Only island id 12 gets an extra top margin on the cloud; other ids keep the layout's
            // margin.
            if (model.getIslandId() == 12) {
                ((RelativeLayout.LayoutParams) cloud.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.gap_xx_large);
            }
        }
        ((RelativeLayout.LayoutParams) labelContainer.getLayoutParams()).topMargin = (int) UiUtils.convertDpToPixel(model.getLabelPosX(), getContext());
        ((RelativeLayout.LayoutParams) labelContainer.getLayoutParams()).leftMargin = (int) UiUtils.convertDpToPixel(model.getLabelPosY(), getContext());
        // Each bind call adds a newly built label here, and nothing in this class removes one
        // added earlier.
        labelContainer.addView(labelView);
    }

    /**
     * Starts the cloud animation after position times 400 ms, e.g. position 3 waits 1200 ms and
     * position 0 starts at once; each call uses its own Timer, which is cancelled after its one
     * run.
     */
    private void animateCloud(int pos) {
        if (!model.isAvailable()) {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    startAnim();
                    timer.cancel();
                }
            };

            timer.schedule(timerTask, pos * 400);
        }
    }

    @UiThread
    public void startAnim() {
        cloud.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fallback_cloud_movement));
    }
}

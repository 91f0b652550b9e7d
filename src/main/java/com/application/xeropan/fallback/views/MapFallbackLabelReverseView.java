/*
 * Label variant using the reverse layout and reverse background drawables, otherwise matching
 * MapFallbackLabelView. bind picks a green background and text color when the island's percentage
 * is exactly 100 and blue otherwise, then fills the name, age and percentage text. disable and
 * enable then swap the background and icon between grayscale and color, using the resource id and
 * model that bind stored.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.utils.UiUtils;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_map_fallback_label_reverse)
public class MapFallbackLabelReverseView extends LinearLayout implements MapFallbackLabel {

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView bg;
    @ViewById
    AutofitTextView mapName;
    @ViewById
    AutofitTextView mapAge;
    @ViewById
    TextView percentage;
    @ViewById
    ImageView icon;

    private MapFallbackItemVM model;
    /**
     * disable and enable need bind to have run first: before it these ids are 0 and model is null.
     */
    int labelBgResId = 0;
    int mapNameColor = 0;

    public MapFallbackLabelReverseView(Context context) {
        super(context);
    }

    public MapFallbackLabelReverseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapFallbackLabelReverseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MapFallbackItemVM model) {
        this.model = model;
        // Only exactly 100 counts as complete; 99, for example, gets the blue background and
        // color.
        if (model.getMapIsland().getPercentage() == 100) {
            labelBgResId = R.drawable.zold_alap_reverse_fallback;
            mapNameColor = R.color.mapGreenFontColor;
        } else {
            labelBgResId = R.drawable.kek_alap_reverse_fallback;
            mapNameColor = R.color.mapBlueFontColor;
        }
        icon.setImageResource(model.getIconResourceId());
        bg.setImageResource(labelBgResId);
        mapName.setTextColor(getResources().getColor(mapNameColor));
        // The string resource name is built from the island id, e.g. island 5 looks up
        // mapName_island_5, and UiUtils.getStringResName turns that name into an id.
        mapName.setText(getResources().getString(UiUtils.getStringResName(getContext(), "mapName_island_" + model.getIslandId())));
        mapAge.setText(getResources().getString(UiUtils.getStringResName(getContext(), "mapAge_island_" + model.getIslandId())));
        percentage.setText(getResources().getString(R.string.mapIslandPercentage, model.getMapIsland().getPercentage()));
    }

    @Override
    public void disable() {
        // Grayscale copies are made from fresh resource drawables, not from what the views
        // currently show.
        bg.setImageDrawable(UiUtils.convertToGrayscale(getResources().getDrawable(labelBgResId)));
        icon.setImageDrawable(UiUtils.convertToGrayscale(getResources().getDrawable(model.getIconResourceId())));
    }

    @Override
    public void enable() {
        bg.setImageResource(labelBgResId);
        icon.setImageResource(model.getIconResourceId());
    }
}

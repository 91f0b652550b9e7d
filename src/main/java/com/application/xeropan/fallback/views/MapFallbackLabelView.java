/*
 * Label shown for entries whose label type is LEFT_TO_RIGHT, with the island icon, a background,
 * the island's name and age strings and its completion percentage. bind chooses the green drawable
 * and color at exactly 100 percent and blue below it, stores the background id and model, and
 * fills the texts. disable grays the background and icon from those stored ids, and enable puts
 * the colored ones back.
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

@EViewGroup(R.layout.view_map_fallback_label)
public class MapFallbackLabelView extends LinearLayout implements MapFallbackLabel {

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
     * Both are 0 until bind runs; disable and enable rely on labelBgResId and model, so they need
     * bind first.
     */
    int labelBgResId = 0;
    int mapNameColor = 0;

    public MapFallbackLabelView(Context context) {
        super(context);
    }

    public MapFallbackLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapFallbackLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MapFallbackItemVM model) {
        this.model = model;
        if (model.getMapIsland().getPercentage() == 100) {
            labelBgResId = R.drawable.zold_alap_fallback;
            mapNameColor = R.color.mapGreenFontColor;
        } else {
            labelBgResId = R.drawable.kek_alap_fallback;
            mapNameColor = R.color.mapBlueFontColor;
        }
        icon.setImageResource(model.getIconResourceId());
        bg.setImageResource(labelBgResId);
        mapName.setTextColor(getResources().getColor(mapNameColor));
        // Name and age strings are looked up by building a name from the island id, e.g. id 7
        // gives mapAge_island_7 for the age line.
        mapName.setText(getResources().getString(UiUtils.getStringResName(getContext(), "mapName_island_" + model.getIslandId())));
        mapAge.setText(getResources().getString(UiUtils.getStringResName(getContext(), "mapAge_island_" + model.getIslandId())));
        // The percentage value is passed as the format argument of mapIslandPercentage.
        percentage.setText(getResources().getString(R.string.mapIslandPercentage, model.getMapIsland().getPercentage()));
    }

    @Override
    public void disable() {
        bg.setImageDrawable(UiUtils.convertToGrayscale(getResources().getDrawable(labelBgResId)));
        icon.setImageDrawable(UiUtils.convertToGrayscale(getResources().getDrawable(model.getIconResourceId())));
    }

    @Override
    public void enable() {
        bg.setImageResource(labelBgResId);
        icon.setImageResource(model.getIconResourceId());
    }
}

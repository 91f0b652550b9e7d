/*
 * List row for one island's certification: it shows the island name and the earned-over-maximum
 * star count, and stays greyed out and disabled until the island is completed. bind is the only
 * entry point and uses the bound view fields, so it must run after the views are found.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_certification_item)
public class CertificationItemView extends FrameLayout {

    @ViewById
    protected RelativeLayout contentRoot;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView score;

    @ViewById
    protected FrameLayout nextButtonContainer;

    @ViewById
    protected MaterialRippleLayout root;

    private IslandProgressionDTO islandProgressionDTO;

    /**
     * Alpha for rows of islands not yet completed; OPAQUE restores full visibility.
     */
    private static final float TRANSPARENT = 0.5f;

    private static final float OPAQUE = 1;

    public CertificationItemView(Context context) {
        super(context);
    }

    public CertificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificationItemView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CertificationItemView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final IslandProgressionDTO islandProgressionDTO){
        // A null argument changes nothing, so the row keeps whatever it showed before.
        if(islandProgressionDTO != null) {
            this.islandProgressionDTO = islandProgressionDTO;
            title.setText(islandProgressionDTO.getIslandName());
            // Both star counts are turned into strings and placed into the Certification_Score
            // format.
            score.setText(getContext().getResources().getString(R.string.Certification_Score, String.valueOf(islandProgressionDTO.getEarnedStars()), String.valueOf(islandProgressionDTO.getMaxStars())));

            // For example, 12 of 15 stars on an incomplete island gives a row with no next button,
            // a disabled ripple root and content at half opacity. Once the island is completed,
            // the row shows the button, takes clicks and is fully opaque. Each branch sets all
            // three properties, so a reused row is fully reset.
            if(islandProgressionDTO.isIslandIsCompleted()){
                nextButtonContainer.setVisibility(VISIBLE);
                root.setEnabled(true);
                contentRoot.setAlpha(OPAQUE);
            }
            else {
                nextButtonContainer.setVisibility(GONE);
                root.setEnabled(false);
                contentRoot.setAlpha(TRANSPARENT);
            }

        }
    }

}

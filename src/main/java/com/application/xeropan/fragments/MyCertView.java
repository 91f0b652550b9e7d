/*
 * Card showing the certification progress of the current island: its name, stars earned out of the
 * maximum, a progress bar, and a goal image that changes once the island is complete. bind stores
 * the list and picks the entry to show. Tapping the button opens the certification screen with the
 * full list.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.IslandProgressionDTO;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Custom view for my certification screen.
 */
@EViewGroup(R.layout.view_my_cert)
public class MyCertView extends RelativeLayout {

    @ViewById
    TextView certTitle;

    @ViewById
    TextView achievedCerts;

    @ViewById
    TextView score;

    @ViewById
    ShimmerLayout progressBarShimmerLayout;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ImageView certGoalImage;

    @ViewById
    RelativeLayout certButtonLayout;

    @App
    CodeYardApplication app;

    /**
     * Set by bind. The click handler does nothing while it is null.
     */
    List<IslandProgressionDTO> islandProgressionDTOS;

    public MyCertView(Context context) {
        super(context);
    }

    public MyCertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // Mode 1 is uniform auto-sizing, so long texts shrink to fit instead of being cut off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(certTitle, 1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(achievedCerts, 1);
    }

    @Click(R.id.certButtonLayout)
    public void onCertificationClick() {
        // The intent extra takes an ArrayList, so the bound list must be one or the cast throws.
        if (islandProgressionDTOS != null) {
            CertificationActivity_.intent(getContext())
                    .islandProgressionDTOS((ArrayList<IslandProgressionDTO>) islandProgressionDTOS)
                    .start();
        }
    }

    /**
     * Starts from the first entry and replaces it with each entry whose island level equals the
     * app's current island. The last match wins, and the first entry is the fallback when none
     * match. An empty list throws from get(0).
     */
    public IslandProgressionDTO getCurrentProgression(List<IslandProgressionDTO> islandProgressionDTOS) {
        IslandProgressionDTO biggestProgressionDTO = islandProgressionDTOS.get(0);

        for (IslandProgressionDTO progressionDTO : islandProgressionDTOS) {
            if (progressionDTO.getIslandLevel() == app.getCurrentIsland()) {
                biggestProgressionDTO = progressionDTO;
            }
        }

        return biggestProgressionDTO;
    }

    public void bind(List<IslandProgressionDTO> islandProgressionDTOS) {
        this.islandProgressionDTOS=  islandProgressionDTOS;
        IslandProgressionDTO progressionDTO = getCurrentProgression(islandProgressionDTOS);

        // Guards against a null element being picked from the list.
        if (progressionDTO != null) {
            certTitle.setText(progressionDTO.getIslandName());

            score.setText(getContext().getResources().getString(R.string.Certification_Score_On_Profile,
                    String.valueOf(progressionDTO.getEarnedStars()),
                    String.valueOf(progressionDTO.getMaxStars())));


            int progress = calculateProgress(progressionDTO.getEarnedStars(), progressionDTO.getMaxStars());
            progressBar.setProgress(progress);

            // Only a full 100 shows the completed goal image.
            certGoalImage.setImageResource(progress == 100 ? R.drawable.cert_goal_blue : R.drawable.cert_goal_grey);
        }
    }

    /**
     * Percentage of stars earned, truncated and capped at 100: 7 of 30 gives 23, and 45 of 30
     * gives 150, which is capped to 100. With maxStars 0, float division gives infinity, capped to
     * 100, or for 0/0 gives NaN, which casts to 0.
     */
    private int calculateProgress(int earnedStars, int maxStars) {
        int progress = (int) ((earnedStars * 100f) / maxStars);
        return progress <= 100 ? progress : 100;
    }

}

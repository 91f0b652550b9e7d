/*
 * Fills a five-skill progress panel with per-skill levels, progress rings and optional plus-point
 * labels, or with zeroed placeholders while real data is still loading. bind first derives a
 * square item size from the display width. Once the inherited views are bound, it hands a non-null
 * list to bindNormally and a null one to bindForLoading; before that it only stores the list. Both
 * paths write into the superclass's five icons, progress views and plus-point labels.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProgressChangeVM;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_skills_expendable)
public class PreloadingSkillsExpandableView extends SkillsExpandableView {

    public PreloadingSkillsExpandableView(Context context) {
        super(context);
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once the views are bound, so title is non-null here; it sets the preloading-specific
     * heading from string resources.
     */
    @AfterViews
    void bindTitle() {
        this.title.setText(getResources().getString(R.string.ContentStartActivity_PreloadingSkills_title));
    }

    public void bind(List<ProgressChangeVM> progressChangeVMs) {

        // The cast requires the view's context to be an XActivity itself; any other or wrapped
        // context throws ClassCastException. getSize fills the point with the display size in
        // pixels.
        Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // five skill items share the screen width minus the side gaps
        itemSize = (int) (width - getResources().getDimension(R.dimen.gap_normal) * 2) / 5;

        if (isAfterViews) {
            if (progressChangeVMs!= null) bindNormally(progressChangeVMs);
            else bindForLoading();
        } else {
            // Before the views exist nothing can be bound, so the list, null included, is only
            // kept in the inherited field and this call binds nothing.
            this.progressChangeVMs = progressChangeVMs;
        }

    }

    /**
     * Requires at least five items, because indexes 0 to 4 are read and a shorter list throws
     * IndexOutOfBoundsException. Items are not taken in slot order: speaking and slot 0 use item
     * 2, listening and slot 1 use item 3, writing and slot 2 use item 0, reading and slot 3 use
     * item 1, vocabulary and slot 4 use item 4.
     */
    private void bindNormally(List<ProgressChangeVM> progressChangeVMs) {

        this.speakingIcon.reBind(true, String.valueOf(progressChangeVMs.get(2).getLevel()));
        this.progresses.get(0).bind(progressChangeVMs.get(2), false, false);
        this.progresses.get(0).customizeProgress(R.color.speakingLevelCircle, R.color.speakingIconCircle, 3000);
        this.progresses.get(0).hidePlusPoints();

        this.listeningIcon.reBind(true, String.valueOf(progressChangeVMs.get(3).getLevel()));
        this.progresses.get(1).bind(progressChangeVMs.get(3), false, false);
        this.progresses.get(1).customizeProgress(R.color.listeningLevelCircle, R.color.listeningIconCircle, 3000);
        this.progresses.get(1).hidePlusPoints();

        this.writingIcon.reBind(true, String.valueOf(progressChangeVMs.get(0).getLevel()));
        this.progresses.get(2).bind(progressChangeVMs.get(0), false, false);
        this.progresses.get(2).customizeProgress(R.color.writingLevelCircle, R.color.writingIconCircle, 3000);
        this.progresses.get(2).hidePlusPoints();

        this.readingIcon.reBind(true, String.valueOf(progressChangeVMs.get(1).getLevel()));
        this.progresses.get(3).bind(progressChangeVMs.get(1), false, false);
        this.progresses.get(3).customizeProgress(R.color.readingLevelCircle, R.color.readingIconCircle, 3000);
        this.progresses.get(3).hidePlusPoints();

        this.vocabularyIcon.reBind(true, String.valueOf(progressChangeVMs.get(4).getLevel()));
        this.progresses.get(4).bind(progressChangeVMs.get(4), false, false);
        this.progresses.get(4).customizeProgress(R.color.vocabularyLevelCircle, R.color.vocabularyIconCircle, 3000);
        this.progresses.get(4).hidePlusPoints();

        // The labels follow the same item-to-slot mapping as the progress views, so label 0 shows
        // item 2's plus point; setupPlusPoints runs only after all five texts are set.
        if (isShowPlusPoints) {

            this.plusPoints.get(0).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(2).getPlusPoint())));
            this.plusPoints.get(1).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(3).getPlusPoint())));
            this.plusPoints.get(2).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(0).getPlusPoint())));
            this.plusPoints.get(3).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(1).getPlusPoint())));
            this.plusPoints.get(4).setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVMs.get(4).getPlusPoint())));

            setupPlusPoints();
        }

    }

    /**
     * Public, but it reads itemSize, which bind computes, so calling it without bind first uses
     * whatever size is already stored. Each icon gets its drawable and circle type with level text
     * "0", and each progress slot gets its own empty model; the colour pair is passed in the
     * reverse order from bindNormally.
     */
    public void bindForLoading() {

        this.speakingIcon.bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(0));
        this.progresses.get(0).bind(provideProgressionForLoading(), false, false);
        this.progresses.get(0).customizeProgress(R.color.speakingIconCircle, R.color.speakingLevelCircle, 3000);
        this.progresses.get(0).hidePlusPoints();

        this.listeningIcon.bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(0));
        this.progresses.get(1).bind(provideProgressionForLoading(), false, false);
        this.progresses.get(1).customizeProgress(R.color.listeningIconCircle, R.color.listeningLevelCircle, 3000);
        this.progresses.get(1).hidePlusPoints();

        this.writingIcon.bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(0));
        this.progresses.get(2).bind(provideProgressionForLoading(), false, false);
        this.progresses.get(2).customizeProgress(R.color.writingIconCircle, R.color.writingLevelCircle, 3000);
        this.progresses.get(2).hidePlusPoints();

        this.readingIcon.bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(0));
        this.progresses.get(3).bind(provideProgressionForLoading(), false, false);
        this.progresses.get(3).customizeProgress(R.color.readingIconCircle, R.color.readingLevelCircle, 3000);
        this.progresses.get(3).hidePlusPoints();

        this.vocabularyIcon.bind(R.drawable.aktiv_szokincs, true, CircleIcon.CircleType.VOCABULARY, String.valueOf(0));
        this.progresses.get(4).bind(provideProgressionForLoading(), false, false);
        this.progresses.get(4).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyLevelCircle, 3000);
        this.progresses.get(4).hidePlusPoints();

        // Editing LayoutParams fields in place does not start a new layout pass, so each icon
        // calls requestLayout after becoming an itemSize square.
        writingIcon.getLayoutParams().width = itemSize;
        writingIcon.getLayoutParams().height = itemSize;
        writingIcon.requestLayout();

        readingIcon.getLayoutParams().width = itemSize;
        readingIcon.getLayoutParams().height = itemSize;
        readingIcon.requestLayout();

        speakingIcon.getLayoutParams().width = itemSize;
        speakingIcon.getLayoutParams().height = itemSize;
        speakingIcon.requestLayout();

        listeningIcon.getLayoutParams().width = itemSize;
        listeningIcon.getLayoutParams().height = itemSize;
        listeningIcon.requestLayout();

        vocabularyIcon.getLayoutParams().width = itemSize;
        vocabularyIcon.getLayoutParams().height = itemSize;
        vocabularyIcon.requestLayout();

        if (isShowPlusPoints)  setupPlusPoints();

    }

    /**
     * Protected hook for subclasses to supply another placeholder; a new instance per call means
     * no two progress views share one object.
     */
    protected ProgressChangeVM provideProgressionForLoading() {
        return new ProgressChangeVM();
    }

}

/*
 * Shows five skill icons with matching progress views. bind reads five ProgressChangeVM entries by
 * fixed index and pairs each with an icon and a progress view in the order vocabulary, speaking,
 * listening, writing, reading. It then sizes the icons to share the screen width. The
 * SkillLevelsView_ subclass fills the icons and progresses lists and the single view fields from
 * view_skill_levels, so that inflation must have happened before bind is called.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.CircleIcon;
import com.application.xeropan.views.NewProgressChangeView;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_skill_levels)
public class SkillLevelsView extends FrameLayout {

    @ViewById
    protected NewProgressChangeView speakingProgress;

    @ViewById
    protected TextView myResultTitle;

    /**
     * The order of the ids sets the list order, and bind indexes by position, so reordering these
     * ids changes which skill each icon shows.
     */
    @ViewsById({R.id.vocabularyIcon, R.id.speakingIcon, R.id.listeningIcon, R.id.writingIcon, R.id.readingIcon})
    protected List<CircleIcon> icons;

    @ViewsById({R.id.vocabularyProgress, R.id.speakingProgress, R.id.listeningProgress, R.id.writingProgress, R.id.readingProgress})
    protected List<NewProgressChangeView> progresses;

    public SkillLevelsView(Context context) {
        super(context);
    }

    public SkillLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillLevelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkillLevelsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Expects list to hold at least five entries, read out of order: index 4 vocabulary, 2
     * speaking, 3 listening, 0 writing, 1 reading. With fewer entries it throws
     * IndexOutOfBoundsException. Each icon shows its entry's level as text.
     */
    public void bind(List<ProgressChangeVM> list, boolean changeTitle) {

        // When false, the title text from the layout stays unchanged.
        if (changeTitle) {
            myResultTitle.setText(getContext().getResources().getString(R.string.FriendProfile_Skill_Title));
        }

        // Both counters advance by one per skill, so icon k and progress k always describe the
        // same skill. After the fifth skill both stand at 5 and are not used again.
        int iconId = 0;
        int progressId = 0;

        icons.get(iconId++).bind(R.drawable.uj_aktiv_szokincs, true, CircleIcon.CircleType.VOCABULARY, String.valueOf(list.get(4).getLevel()));
        progresses.get(progressId).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyLevelCircle, 3000);
        progresses.get(progressId).bind(list.get(4), false, false, 0);
        progresses.get(progressId).showTitle();
        progresses.get(progressId++).hidePlusPoints();
        icons.get(iconId++).bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(list.get(2).getLevel()));
        progresses.get(progressId).customizeProgress(R.color.speakingIconCircle, R.color.speakingLevelCircle, 3000);
        progresses.get(progressId).bind(list.get(2), false, false, 0);
        progresses.get(progressId).showTitle();
        progresses.get(progressId++).hidePlusPoints();
        icons.get(iconId++).bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(list.get(3).getLevel()));
        progresses.get(progressId).customizeProgress(R.color.listeningIconCircle, R.color.listeningLevelCircle, 3000);
        progresses.get(progressId).bind(list.get(3), false, false, 0);
        progresses.get(progressId).showTitle();
        progresses.get(progressId++).hidePlusPoints();
        icons.get(iconId++).bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(list.get(0).getLevel()));
        progresses.get(progressId).customizeProgress(R.color.writingIconCircle, R.color.writingLevelCircle, 3000);
        progresses.get(progressId).bind(list.get(0), false, false, 0);
        progresses.get(progressId).showTitle();
        progresses.get(progressId++).hidePlusPoints();
        icons.get(iconId++).bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(list.get(1).getLevel()));
        progresses.get(progressId).customizeProgress(R.color.readingIconCircle, R.color.readingLevelCircle, 3000);
        progresses.get(progressId).bind(list.get(1), false, false, 0);
        progresses.get(progressId).showTitle();
        progresses.get(progressId++).hidePlusPoints();

        sizeViewToScreen();
    }


    /**
     * Gives each icon a square side of one fifth of the screen width, after subtracting gap_normal
     * on both sides. For a width of 1080 and a gap of 16, (1080 − 32) / 5 truncates to 209.
     */
    private void sizeViewToScreen() {
        float margins = getResources().getDimension(R.dimen.gap_normal)*2f;
        int width = (int) (UiUtils.getWidth(getContext()) - margins) / 5;

        for (CircleIcon icon : icons) {
            icon.getLayoutParams().width = width;
            icon.getLayoutParams().height = width;
            // Changing the layout params object in place does not trigger a new measure, so
            // requestLayout is needed for the new size to apply.
            icon.requestLayout();
        }
    }
}

/*
 * Fills a list row with a daily lesson's title, tag, read time, expression count, star rating and
 * either a cover image or a named icon. bind stores its arguments and draws only once the views
 * exist. init runs after the views are looked up and replays bind with the stored values, so bind
 * may be called before or after inflation. rebindCoins refreshes only the stars.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.UiUtils;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_daily_lesson_list_item)
public class DailyLessonListItemView extends LinearLayout {

    @ViewById
    LinearLayout root;

    @ViewById
    PercentRelativeLayout conteiner;

    @ViewById
    TextView tag;

    @ViewById
    ImageView icon;

    @ViewById
    AutoResizeTextView title;

    @ViewById
    AutoResizeTextView time;

    @ViewById
    AutoResizeTextView expressions;

    @ViewById
    ImageView star1;

    @ViewById
    ImageView star2;

    @ViewById
    ImageView star3;

    @ViewById
    SelectableRoundedImageView coverImage;

    /**
     * position and dailyLessonDTO keep the last bind arguments so init can replay them.
     */
    int position;
    LessonDTO dailyLessonDTO;

    /**
     * isAfterViews becomes true in init. Until then, bind only stores its arguments.
     */
    private boolean isAfterViews = false, centerize = false;

    public DailyLessonListItemView(Context context) {
        super(context);
    }

    @AfterViews
    public void init() {
        // The flag must be set before calling bind, which would otherwise skip all view work.
        isAfterViews = true;
        bind(this.position, this.dailyLessonDTO, this.centerize);
    }

    /**
     * With a null lesson nothing is drawn. This is the case when init runs before any bind.
     */
    public void bind(final int position, LessonDTO dailyLessonDTO, boolean centerize) {
        this.position = position;
        this.dailyLessonDTO = dailyLessonDTO;
        this.centerize = centerize;

        if (isAfterViews && dailyLessonDTO != null) {
            // Centering sets the container's gravity to center and clears its top margin. A later
            // bind with false does not reset these.
            if (centerize) {
                ((LayoutParams) conteiner.getLayoutParams()).gravity = Gravity.CENTER;
                ((LayoutParams) conteiner.getLayoutParams()).topMargin = 0;
            }
            // The title may grow up to text_big, and time and expressions up to text_large. All
            // three may shrink down to text_nano when resizeText fits them.
            float minSize = getResources().getDimension(R.dimen.text_nano);
            float maxSize = getResources().getDimension(R.dimen.text_large);

            float minSizeTitle = getResources().getDimension(R.dimen.text_nano);
            float maxSizeTitle = getResources().getDimension(R.dimen.text_big);

            title.setMinTextSize(minSizeTitle);
            title.setMaxTextSize(maxSizeTitle);
            time.setMinTextSize(minSize);
            time.setMaxTextSize(maxSize);
            expressions.setMinTextSize(minSize);
            expressions.setMaxTextSize(maxSize);

            // A literal backslash followed by n in the lesson name becomes a real line break.
            title.setText(dailyLessonDTO.getName().replace("\\n", "\n"));
            tag.setText(dailyLessonDTO.getTagName());
            time.setText(getResources().getString(R.string.x_minute, dailyLessonDTO.getReadTime()));
            expressions.setText(getResources().getString(R.string.x_expression, dailyLessonDTO.getExpressionsNumber()));

            // Resizing runs after setText so it measures the new text.
            title.resizeText();
            time.resizeText();
            expressions.resizeText();

            setStarNumber(dailyLessonDTO.getBestResult());

            // A non-null cover URL wins over the icon. Otherwise the icon is used only if a
            // drawable named by getIcon exists (nonzero id). If neither applies, both views keep
            // their previous visibility.
            if (dailyLessonDTO.getCoverImage() != null) {
                coverImage.setVisibility(View.VISIBLE);
                icon.setVisibility(View.INVISIBLE);
                UiUtils.displayImage(dailyLessonDTO.getCoverImage(), coverImage, UiUtils.ImageOption.RECTANGLE);
            } else if (UiUtils.getDrawableResName(getContext(), dailyLessonDTO.getIcon()) != 0) {
                coverImage.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), UiUtils.getDrawableResName(getContext(), dailyLessonDTO.getIcon()), R.dimen.icon_x_big));
            }

            root.setBackgroundResource(R.drawable.base_card);
        }
    }


    /**
     * Maps a best result to filled stars. For example, 2 fills star1 and star2 and grays star3.
     * Values of 0 or less, and values above 3, gray all three.
     */
    private void setStarNumber(int starNumber) {

        Log.d("STAR NUMBER IN METHOD", starNumber + ".");
        switch (starNumber) {
            case 1:
                star1.setImageResource(R.drawable.xc_flat);
                star2.setImageResource(R.drawable.xc_flat_gray);
                star3.setImageResource(R.drawable.xc_flat_gray);
                break;
            case 2:
                star1.setImageResource(R.drawable.xc_flat);
                star2.setImageResource(R.drawable.xc_flat);
                star3.setImageResource(R.drawable.xc_flat_gray);
                break;
            case 3:
                star1.setImageResource(R.drawable.xc_flat);
                star2.setImageResource(R.drawable.xc_flat);
                star3.setImageResource(R.drawable.xc_flat);
                break;
            default:
                star1.setImageResource(R.drawable.xc_flat_gray);
                star2.setImageResource(R.drawable.xc_flat_gray);
                star3.setImageResource(R.drawable.xc_flat_gray);
                break;
        }
    }

    public int getPosition() {
        return position;
    }


    public View getFocusView() {
        return icon;
    }

    /**
     * Overrides View.getRootView to return the row's inner root layout instead of the top of the
     * view hierarchy.
     */
    @Override
    public LinearLayout getRootView() {
        return root;
    }


    /**
     * Only the stars are refreshed. The stored lesson is replaced so a later init replays bind
     * with the new data.
     */
    public void rebindCoins(LessonDTO dailyLessonDTO) {
        this.dailyLessonDTO = dailyLessonDTO;
        setStarNumber(dailyLessonDTO.getBestResult());
    }

}

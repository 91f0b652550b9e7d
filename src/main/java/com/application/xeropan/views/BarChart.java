/*
 * Draws a bar chart whose three axis labels read in minutes or hours. bind holds the list until
 * the @AfterViews init marks the views ready. setUpChart then copies the entries and divides each
 * value by 60 with rounding. It raises the axis maximum through getSuitableInterval, writes the
 * axis labels and bar captions, and sets each bar's max and progress, both scaled by ten. The max
 * field is kept between binds and is only ever raised, so a later, smaller data set is drawn
 * against the earlier, larger axis.
 */
package com.application.xeropan.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BarChartVM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_bar_chart)
public class BarChart extends LinearLayout {


    private static final int[] avalaibleMaxMinuteValues = {15,30,45,60};
    private int max = 0;
    @ViewById
    RelativeLayout root;
    @ViewsById({R.id.verticalNumber1, R.id.verticalNumber2, R.id.verticalNumber3})
    List<TextView> verticalNumbers;
    @ViewsById({R.id.verticalNumberType1, R.id.verticalNumberType2, R.id.verticalNumberType3})
    List<TextView> verticalNumbersTypes;
    @ViewsById({R.id.barChartProgressText1, R.id.barChartProgressText2, R.id.barChartProgressText3, R.id.barChartProgressText4, R.id.barChartProgressText5})
    List<TextView> barChartProgressTexts;
    @ViewsById({R.id.barChartProgress1, R.id.barChartProgress2, R.id.barChartProgress3, R.id.barChartProgress4, R.id.barChartProgress5})
    List<ProgressBar> barChartProgreses;
    /**
     * Set by init; until then bind only stores its list in datas so that init can replay it.
     */
    private boolean isInitComplete = false;
    private List<BarChartVM> datas;
    private ArrayList<BarChartVM> calculatedDatas;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bind(List<BarChartVM> datas) {
        // Draws at once when the views are bound; otherwise keeps only the latest list, so of
        // several early calls only the last one is drawn.
        if(isInitComplete) {
            setUpChart(datas);
        } else {
            this.datas = datas;
        }
    }

    @AfterViews
    public void init() {
        // Readiness is marked before the replay, so the replayed bind draws instead of storing the
        // list again.
        isInitComplete = true;
        if(datas!=null) {
            bind(datas);
        }
    }

    private void setUpChart(List<BarChartVM> datas)
    {
        final int hourLimit = 60;
        // Works on copies, so the conversion below leaves the caller's entries unchanged; their
        // dates still label the bars.
        calculatedDatas = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++)
        {
            calculatedDatas.add(new BarChartVM(datas.get(i).getDate(), datas.get(i).getValue()));
        }

        for (BarChartVM badge : calculatedDatas)
        {
            // Divides by 60 with half-up rounding, so 150 becomes 3 and 89 becomes 1.
            badge.setValue(Math.round((float)badge.getValue() / 60));
            if(max < getSuitableInterval((badge.getValue()))) {
                max = getSuitableInterval((badge.getValue()));
            }
        }

        for (int i = 0; i < 3; i++)
        {
            // Above 60 the labels show hours, so max 180 gives 3, 2, 1. Otherwise they show
            // minutes, so max 60 gives 60, 40, 20 and max 45 gives 45, 30, 15; exactly 60 stays in
            // minutes.
            if (max > hourLimit)
            {
                verticalNumbersTypes.get(i).setText(getResources().getText(R.string.hour));
                verticalNumbers.get(i).setText(String.valueOf((max - (max / 3) * i)/hourLimit));
            }
            else
            {
                verticalNumbersTypes.get(i).setText(getResources().getText(R.string.minute));
                verticalNumbers.get(i).setText(String.valueOf(max - (max / 3) * i));
            }
        }

        // Captions follow the original list in order, so it must have no more entries than there
        // are caption views.
        for (int i = 0; i < datas.size(); i++)
        {
            barChartProgressTexts.get(i).setText(datas.get(i).getDate());
        }

        for (ProgressBar progress : barChartProgreses)
        {
            // Max and progress are both multiplied by ten, so the ratio holds: max 30 with a value
            // of 12 gives 120 of 300, a 40% bar.
            progress.setMax(max * 10);
        }

        startAnimateProgressBars(calculatedDatas);
    }

    @UiThread
    public void startAnimateProgressBars(final List<BarChartVM> datas) {
        // Sets each bar's final progress at once, pairing entries and bars by index; an empty
        // list, or an empty bar list as after detachment, leaves the bars untouched.
        if (datas.size() > 0 && barChartProgreses.size() > 0)
        {
            for (int i = 0; i < datas.size(); i++)
            {
                if(barChartProgreses.get(i)!=null) {
                    barChartProgreses.get(i).setProgress(datas.get(i).getValue() * 10);
                }
            }
        }
    }

    // Up to an hour: next multiple of 15 minutes (at least 15); above an hour: next multiple of 180.
    private int getSuitableInterval(int value)
    {
        final int hourLimit = 60;
        // Values below 15, including 0 or negatives, start at 15. For example, 20 stops at 30, 61
        // climbs to 180, and 200 climbs to 360.
        int result = Math.max(15, value);

        while ((result % 3 != 0 || result % 5 != 0 || result> hourLimit) && (result % 180 != 0 || result <= hourLimit)){
            result++;
        }
        return result;
    }

    @UiThread
    public void animateProgressBar(ProgressBar progressView, int value, int period) {

        if(progressView!=null) {
            final  ProgressBar progressBar = progressView;

            // Runs from 0 to ten times the value, the same scale setUpChart uses. The start is
            // delayed by period times 500 ms, so period 2 starts after 1000 ms and then runs for
            // 2000 ms.
            ValueAnimator animator = ValueAnimator.ofInt(0, value * 10);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int animatedValue = (int) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                }
            });
            animator.setStartDelay(period * 500);
            animator.setDuration(2000);
            animator.start();
        }
    }

    public List<ProgressBar> getBarChartProgreses() {
        return barChartProgreses;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Emptying the shared list makes later setUpChart and startAnimateProgressBars calls skip
        // every bar, and a caller holding the list from getBarChartProgreses sees it empty too.
        barChartProgreses.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Moves a bar's progress linearly from from to to over 2000 ms; to is stored times 100, so a
     * to of 0.5 ends at progress 50, while from is used as given.
     */
    public class ProgressBarAnimation extends Animation {

        private float from;
        private float to;
        private ProgressBar progressBar;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to * 100;
            setDuration(2000);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }
}

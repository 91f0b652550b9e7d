/*
 * Draws a horizontal step bar: one indicator per step inside the root RelativeLayout, with a
 * progress segment between each neighbouring pair, and slides them to show a chosen step. Callers
 * use addSteps, which waits for a layout pass so the measured width is known before init builds
 * the views. After that, completeLesson, completeLessonPart, nextPosition, backPosition and
 * indicator clicks drive animateTo. Indicators before the shown position are packed against the
 * left edge and the rest against the right, so the segment right after the shown indicator is
 * stretched wide and the others stay short. The fields completed and actualPosition are shared by
 * the layout math, the animations and the colouring in updateStatus.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_progress_bar)
public class ProgressBarView extends LinearLayout {

    /**
     * True from the start to the end of the set run by makeAnimation; while true, clicks,
     * nextPosition, backPosition and completeLessonPart do nothing.
     */
    private boolean isAnimateNow = false;
    /**
     * Indicator clicks animate only when this is true; it is set through setIsAnimateOnTouch.
     */
    private boolean isAnimateOnTouch = false;
    /**
     * 1-based number of the current lesson, at least 1 after init. updateStatus colours from it,
     * and animateTo only starts a forward move while actualPosition is below it. completeLesson
     * can raise it to one above the indicator count.
     */
    private int completed;
    /**
     * 1-based shown position: indicators with an index below it sit in the left pack. animateTo
     * updates it while building the animators, before anything moves on screen.
     */
    private int actualPosition;
    /**
     * Measured width in pixels from onMeasure; every position is computed from it, so it must be
     * set before init runs.
     */
    private int width;
    private int indicatorNumber;
    /**
     * Rebuilt by each init. Segment i in currentProgressViews joins indicator i and i + 1, so that
     * list holds one entry fewer.
     */
    List<ProgressBarIndicatorView> progressBarIndicatorViews;
    List<CurrentProgressView> currentProgressViews;
    @ViewById
    RelativeLayout root;
    /**
     * Start values for the grow and shrink animators in animateProgressView, taken from the sizes
     * init computes. init does not reset them, so later inits only raise them or keep them.
     */
    int bigProgressSize = 0;
    int smallProgressSize = 0;
    private int progressBarIndicatorWidth;
    /**
     * Free space placed on each side of an indicator within its step's share of the width; see
     * init.
     */
    private int gapSize;
    /**
     * Duration in milliseconds of every set started by makeAnimation.
     */
    public static final int ANIM_LENGTH = 500;
    private ProgressChangeListener progressChangeListener;

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Builds all indicators and segments laid out for the starting lesson, then colours them.
     * completedLesson sets both completed and actualPosition, while the separate completed
     * argument is only the fill passed to the current lesson's segment. partNumbers needs one
     * entry per segment, that is stepNumber minus one entries.
     */
    private void init(int stepNumber, List<Integer> partNumbers, int completedLesson, int completed, boolean forLoading, ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        // Hidden while it is rebuilt; updateStatus makes it visible again.
        root.setVisibility(View.INVISIBLE);
        root.removeAllViews();
        // Values below 1 are clamped to 1 so that index completed - 1, used by the segments and
        // colours, is never negative.
        if (completedLesson < 1) {
            this.completed = 1;
            this.actualPosition = 1;
        } else {
            this.completed = completedLesson;
            this.actualPosition = completedLesson;
        }
        // Guards the division by stepNumber below.
        if (stepNumber == 0)
            stepNumber = 1;

        progressBarIndicatorViews = new ArrayList<>();
        currentProgressViews = new ArrayList<>();
        progressBarIndicatorWidth = (int) UiUtils.convertDpToPixel(30, getContext());
        // Each step owns width / stepNumber pixels; the indicator takes progressBarIndicatorWidth
        // and the rest is split into two gaps. Example: width 600, 4 steps and a 60 px indicator
        // give (150 - 60) / 2 = 45.
        gapSize = ((width / stepNumber) - progressBarIndicatorWidth) / 2;
        indicatorNumber = stepNumber;
        for (int i = 0; i < indicatorNumber; ++i) {
            ProgressBarIndicatorView progressBarIndicatorView = ProgressBarIndicatorView_.build(getContext());
            // Indicators below completed go to the left pack and the others to the right.
            // Continuing the example with completed 2, the indicators start at 45, 150, 390 and
            // 495.
            int position =getIndicatorStartPosition(i,this.completed);
            root.addView(progressBarIndicatorView);
            progressBarIndicatorView.setLayoutParams(getIndicatorLayoutParam(position));
            progressBarIndicatorViews.add(progressBarIndicatorView);
            final int finalI = i;
            progressBarIndicatorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an indicator beyond the current lesson returns to the current
                    // lesson. The last indicator maps to position indicatorNumber - 1, and any
                    // other indicator to finalI + 1, its own 1-based position. The listener is
                    // told the target.
                    if (!isAnimateNow && isAnimateOnTouch) {
                        if (ProgressBarView.this.completed < finalI + 1) {
                            animateTo(ProgressBarView.this.completed, true);
                        } else if (finalI == indicatorNumber - 1) {
                            animateTo(finalI, true);
                        } else
                            animateTo(finalI + 1, true);

                    }
                }
            });
            // Only indicatorNumber - 1 segments exist, because none follows the last indicator.
            if (i < indicatorNumber - 1) {
                int progresSize = getProgressSize(i, this.completed);
                // Tracks the wide and short segment sizes for use as starting values in later
                // animations. With the example sizes 41, 176 and 41, big becomes 41 and then 176,
                // and small becomes 41.
                if (bigProgressSize == 0 && smallProgressSize == 0) // first progress initializes the big size
                {
                    bigProgressSize = progresSize;
                }
                else if(progresSize>=bigProgressSize){
                    bigProgressSize = progresSize;
                } else if(progresSize>=smallProgressSize){
                    smallProgressSize = progresSize;
                }

                int progressPosition = getProgressStartPosition(i,this.completed);

                CurrentProgressView currentProgressView = CurrentProgressView_.build(getContext());
                // A segment before the current lesson is filled to its maximum and the current
                // lesson's segment gets the completed argument; later ones keep only the max set
                // here.
                currentProgressView.setMax(partNumbers.get(i));
                if (i + 1 < this.completed)
                    currentProgressView.max();
                else if (i + 1 == this.completed)
                    currentProgressView.toCompleted(completed);
                currentProgressView.refresh();

                // Placed 2 px after its left indicator's right edge and sized to the gap computed
                // above.
                root.addView(currentProgressView);
                currentProgressView.setLayoutParams(getProgressLayoutParam(progressPosition, progresSize));
                currentProgressViews.add(currentProgressView);

            }

        }
        // In ProgressBarView_ this call is posted through UiThreadExecutor, so root turns visible
        // and the callback fires after init returns.
        updateStatus(forLoading, progressBarLoadedCallBack);

    }

    /**
     * Entry point after construction: defers init to the next global layout so that onMeasure has
     * stored the width. If the tree observer is no longer alive, nothing is built.
     */
    public void addSteps(final int stepNumber, final List<Integer> partNumbers, final int completedLesson, final int completed, boolean forLoading, final ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so later layouts do not rebuild the bar.
                    XActivity.removeOnGlobalLayoutListener(ProgressBarView.this, this);
                    init(stepNumber, partNumbers,completedLesson, completed,forLoading, progressBarLoadedCallBack);
                }
            });
        }

    }


    /**
     * Advances the current lesson. While an indicator remains beyond the next one, the bar also
     * slides one step forward; at the end only the colours change. Example with 4 indicators:
     * completed 1 or 2 slides, 3 goes to 4 without sliding, 4 goes to 5, and 5 stays.
     */
    public void completeLesson() {
        if (completed < progressBarIndicatorViews.size() - 1) {
            ++completed;
            nextPosition();
            updateStatus();
        } else if (completed <= progressBarIndicatorViews.size()) {
            ++completed;
            updateStatus();
        }

    }

    /**
     * Shows one step earlier unless an animation is running; animateTo ignores it when the shown
     * position is already 1.
     */
    public void backPosition() {
        if (!isAnimateNow) {
            animateTo(actualPosition - 1, false);
        }
    }


    /**
     * Shows one step later; animateTo ignores it unless the shown position is below completed and
     * below the indicator count minus one.
     */
    public void nextPosition() {
        if (!isAnimateNow) {

            animateTo(actualPosition + 1, false);
        }
    }

    /**
     * Moves the shown position to to by collecting the animators for each step and playing them
     * all together. The listener is notified before the guards below, so it hears the target even
     * when nothing moves.
     */
    public void animateTo(int to, boolean notifyListener) {
        if (notifyListener && progressChangeListener != null) {
            progressChangeListener.progressChange(to);
        }
        List<Animator> animators = new ArrayList<>();
        // start and stop are the lower and higher of to and actualPosition, so the loops below run
        // once per step of distance, and zero times when to equals actualPosition.
        int start = actualPosition - to > to - actualPosition ? to : actualPosition;
        int stop = start == to ? actualPosition : to;
        if (actualPosition - to < 0) {

            // Checked once before the loop: the shown position must be below the second-to-last
            // index and below completed.
            if (actualPosition < progressBarIndicatorViews.size() - 1 && actualPosition < completed) {
                for (int i = start; i < stop; ++i) {
                    // Per step: shrink the wide segment behind the shown indicator, widen the next
                    // one, slide the next indicator into the left pack, then advance
                    // actualPosition so the next pass works one step further.
                    AnimatorSet progressSet = animateProgressView(Direction.LEFT, actualPosition - 1, false);
                    animators.addAll(progressSet.getChildAnimations());
                    progressSet = animateProgressView(Direction.LEFT, actualPosition, true);
                    animators.addAll(progressSet.getChildAnimations());
                    animators.add(animateProgressIndicator(Direction.LEFT, actualPosition));
                    ++actualPosition;
                }

                makeAnimation(to,animators);

            }
        } else {
            // Backward moves need a shown position above 1; the check runs once before the loop.
            if (actualPosition - to > 0 && actualPosition > 1) {
                for (int i = start; i < stop; ++i) {
                    // actualPosition drops first. The segment before the new shown indicator then
                    // widens, the old wide segment shrinks and slides right, and the indicator at
                    // the new index returns to the right pack.
                    --actualPosition;
                    AnimatorSet progressSet = animateProgressView(Direction.RIGHT, actualPosition - 1, true);
                    animators.addAll(progressSet.getChildAnimations());

                    progressSet = animateProgressView(Direction.RIGHT, actualPosition, false);
                    animators.addAll(progressSet.getChildAnimations());
                    animators.add(animateProgressIndicator(Direction.RIGHT, actualPosition));
                }

                makeAnimation(to,animators);


            }
        }
    }

    /**
     * Counts one part of the current lesson, but only while the current lesson is shown and
     * nothing is animating. When the segment's next() returns true, the lesson completes and the
     * bar advances.
     */
    public void completeLessonPart() {
        if (actualPosition == completed
                && !isAnimateNow) {
            if (currentProgressViews.get(actualPosition - 1).next()) {
                completeLesson();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the spec for the layout math; views already placed are not moved
        // when it changes.
        width = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * Same as the two-argument form below, but measured against the field actualPosition.
     */
    private int getIndicatorStartPosition(int number) {
        return actualPosition > number ? gapSize + (gapSize + progressBarIndicatorWidth) * number : width - ((indicatorNumber - number) * (gapSize + progressBarIndicatorWidth));
    }

    /**
     * In the left pack (index below actualPosition): one gap, then one gap plus indicator width
     * per earlier index. Otherwise in the right pack, counting back one slot per indicator to the
     * end. With width 600, gap 45, a 60 px indicator and four indicators, index 2 is at 255 in the
     * left pack and 390 in the right pack.
     */
    private int getIndicatorStartPosition(int number,int actualPosition) {
        return actualPosition > number ? gapSize + (gapSize + progressBarIndicatorWidth) * number : width - ((indicatorNumber - number) * (gapSize + progressBarIndicatorWidth));
    }

    private int getProgressStartPosition(int number) {
        return getIndicatorStartPosition(number) + progressBarIndicatorWidth + 2;
    }

    /**
     * A segment starts 2 px after its left indicator's right edge.
     */
    private int getProgressStartPosition(int number,int actualPosition) {
        return getIndicatorStartPosition(number,actualPosition) + progressBarIndicatorWidth + 2;
    }

    private int getProgressSize(int number) {
        return getIndicatorStartPosition(number + 1) - getIndicatorStartPosition(number) - progressBarIndicatorWidth - 4;
    }
    /**
     * Room between two indicators minus 2 px at each end. In the example, indices 1 and 2 at 150
     * and 390 give 390 - 150 - 60 - 4 = 176.
     */
    private int getProgressSize(int number,int actualPosition) {
        return getIndicatorStartPosition(number + 1,actualPosition) - getIndicatorStartPosition(number,actualPosition) - progressBarIndicatorWidth - 4;
    }

    /**
     * Horizontal placement is only the left margin inside root.
     */
    private RelativeLayout.LayoutParams getIndicatorLayoutParam(int left) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(left, 0, 0, 0);
        return p;
    }

    /**
     * Segments get an exact pixel width and are centred vertically in root.
     */
    private RelativeLayout.LayoutParams getProgressLayoutParam(int left, int size) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.setMargins(left, 0, 0, 0);
        return p;
    }

    /**
     * Builds the width and margin animators for one segment, aimed at the layout where the shown
     * position is position + 1 when growing and position when shrinking. The set is not started;
     * animateTo takes its children and makeAnimation runs them.
     */
    public AnimatorSet animateProgressView(Direction direction, final int position,final boolean expand) {
        AnimatorSet animatorSet = new AnimatorSet();
        currentProgressViews.get(position).setPivotY(0.5F);
        currentProgressViews.get(position).setPivotX(0);
        if (direction == Direction.LEFT) {
            if (expand) {
                // Grows from smallProgressSize to the wide size. The listener only ever enlarges
                // the width, so a segment already wider than a frame's value is left alone.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(smallProgressSize, getProgressSize(position, position + 1));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        if (params.width < value) {
                            params.width = value;
                            currentProgressViews.get(position).setLayoutParams(params);
                        }
                    }
                });

                // Slides the left edge from its current place to the start it has when its left
                // indicator sits in the left pack.
                ValueAnimator valueAnimator1 = ValueAnimator.ofInt(currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position + 1));
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        ((RelativeLayout.LayoutParams) params).leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(params);

                    }
                });
                animatorSet.playTogether(valueAnimator, valueAnimator1);

            } else {
                // Shrinking forward needs no margin change, since the segment's left indicator
                // stays in the left pack; the listener only ever reduces the width.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(bigProgressSize, getProgressSize(position, position));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        if (params.width > value) {
                            params.width = value;
                            currentProgressViews.get(position).setLayoutParams(params);
                        }

                    }
                });
                currentProgressViews.get(position).setPivotY(0.5F);
                currentProgressViews.get(position).setPivotX(0);
                animatorSet.playTogether(valueAnimator);
            }
        } else {
            if (expand) {
                // Backward growth uses the same targets as forward growth.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(smallProgressSize, getProgressSize(position, position + 1));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        if (params.width < value) {
                            params.width = value;
                            currentProgressViews.get(position).setLayoutParams(params);
                        }

                    }
                });

                ValueAnimator valueAnimator1 = ValueAnimator.ofInt(currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position + 1));
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        ((RelativeLayout.LayoutParams) params).leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(params);

                    }
                });
                currentProgressViews.get(position).setPivotY(0.5F);
                currentProgressViews.get(position).setPivotX(0);
                animatorSet.playTogether(valueAnimator, valueAnimator1);
            } else {
                // Backward shrinking also slides the left edge to where the segment starts once
                // its left indicator joins the right pack.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(bigProgressSize, getProgressSize(position, position));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        if (params.width > value) {
                            params.width = value;
                            currentProgressViews.get(position).setLayoutParams(params);
                        }

                    }
                });
                ValueAnimator valueAnimator1 = ValueAnimator.ofInt(currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position));
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        ViewGroup.LayoutParams params = currentProgressViews.get(position).getLayoutParams();
                        ((RelativeLayout.LayoutParams) params).leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(params);

                    }
                });
                currentProgressViews.get(position).setPivotY(0.5F);
                currentProgressViews.get(position).setPivotX(0);
                animatorSet.playTogether(valueAnimator, valueAnimator1);
            }
        }

        return animatorSet;
    }



    /**
     * Animates the indicator's x to its left-pack spot when moving forward, or to its right-pack
     * spot when moving back; the left margin set in init stays unchanged.
     */
    public ObjectAnimator animateProgressIndicator(Direction direction, int position) {
        float value = direction == Direction.LEFT ? getIndicatorStartPosition(position, position + 1) : getIndicatorStartPosition(position, position - 1);
        return ObjectAnimator.ofFloat(progressBarIndicatorViews.get(position), "x", value);
    }

    /**
     * Plays every collected animator at once, linearly, for ANIM_LENGTH. When it ends,
     * updateStatus is requested and then isAnimateNow clears.
     */
    @UiThread
    public void makeAnimation(int position, List<Animator> animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(ANIM_LENGTH);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set only once the set starts. Until then, including while the posted
                // makeAnimation call waits, the isAnimateNow checks still let calls through.
                isAnimateNow = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateStatus();
                isAnimateNow = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * Refreshes the colours without the loading state or a callback.
     */
    @UiThread
    public void updateStatus() {
        updateStatus(false);
    }
    private void updateStatus(boolean forLoading) {
        updateStatus(forLoading,null);
    }
    /**
     * Colours and labels every indicator from completed, not from the shown position, then shows
     * root and calls the callback if one was given. forLoading turns every indicator grey. Example
     * with 4 indicators and completed 2: the first is green, the second and third blue, and the
     * last grey.
     */
    @UiThread
    public void updateStatus(final boolean forLoading,final ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        for (int i = 0; i < progressBarIndicatorViews.size(); i++) {
            // The last indicator gets a finish mark instead of a number: blue when completed
            // equals its index, green when completed is one above its index, grey otherwise.
            if (i == progressBarIndicatorViews.size() - 1) {
                if (forLoading) {
                    progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.GREY);
                } else {
                    if (i == completed)
                        progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.BLUE);
                    else if (i == completed - 1)
                        progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.GREEN);
                    else
                        progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.GREY);
                }
            } else {
                if (forLoading) {
                    progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREY);
                } else {
                    // Index completed - 1 is the current lesson and index completed the next one;
                    // both are blue, earlier ones green and later ones grey.
                    if (i == completed - 1 || i == completed) {

                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.BLUE);
                    } else if (i < completed) {

                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREEN);
                    } else {
                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREY);
                    }
                }
            }
        }
        root.setVisibility(View.VISIBLE);
        if(progressBarLoadedCallBack != null)
            progressBarLoadedCallBack.progressBarLoaded();
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    /**
     * Receives the target of animateTo calls made with notifyListener true, which in this class
     * means indicator clicks.
     */
    public interface ProgressChangeListener {
        void progressChange(int position);
    }


    public boolean isAnimateOnTouch() {
        return isAnimateOnTouch;
    }

    public void setIsAnimateOnTouch(boolean isAnimateOnTouch) {
        this.isAnimateOnTouch = isAnimateOnTouch;
    }


    /**
     * Reads the percent from the first segment only.
     */
    public int getWordCardsPosition() {
        return  currentProgressViews.get(0).getPercent();
    }

    /**
     * Called after updateStatus has made root visible, when init was given a callback.
     */
    public interface ProgressBarLoadedCallBack {
        void progressBarLoaded();

    }

    /**
     * animateTo passes LEFT for forward moves, as indicators slide left, and RIGHT for backward
     * moves.
     */
    enum Direction {LEFT, RIGHT}
}

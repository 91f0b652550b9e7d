/*
 * Shows a test's title in a text view sized between a tiny and a normal text size, next to a
 * professor icon that reacts to ServiceBus events. setText fills the title and resets the counter,
 * downAnim slides the block in from above, and hideTestDescription makes it invisible. While the
 * view is attached it is subscribed: indicator counter events update the badge on the icon and
 * shake it when the count rises, and wrong answer events call setupCorrectionProf. Tapping the
 * icon while its state is WRONG_ANSWER posts a ShowOrHideCorrectionEvent.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowOrHideCorrectionEvent;
import com.application.xeropan.core.event.UpdateIndicatorCounter;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays the title of a test together with the professor icon.
 */
@EViewGroup(R.layout.view_test_description)
public class TestDescription extends LinearLayout {

    @ViewById
    AutoResizeTextView autoResizeDescription;

    @ViewById
    ProfessorOnTestView professorIconContainer;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout line;

    /**
     * Highest indicator count seen since the last setText; the icon shakes only when a new count
     * exceeds it.
     */
    private int count;
    private String infoTextKey;
    private LessonDTO lesson;
    private MediaPlayer mediaPlayer;

    /**
     * Set by the first downAnim and not cleared anywhere in this class, including
     * hideTestDescription, so later calls return at once unless a caller resets it.
     */
    public boolean isDown;

    public TestDescription(Context context) {
        super(context);
    }

    public TestDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoResizeTextView getTestDescription() {
        return autoResizeDescription;
    }

    public void setText(TestDTO test, LessonDTO lesson) {

        this.lesson = lesson;
        // Only the title is displayed; the instruction is kept in infoTextKey.
        this.infoTextKey = test.getInstruction();
        autoResizeDescription.setText(test.getTitle());
        autoResizeDescription.setMaxLines(2);

        // The size stays between R.dimen.text_tiny and R.dimen.TestFlow_text_size, and resizeText
        // applies it to the current title.
        autoResizeDescription.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        autoResizeDescription.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
        autoResizeDescription.resizeText();
        // Reset so that the first non-zero counter event after a new test shakes the icon; for
        // example, a count of 1 exceeds 0.
        count = 0;

        professorIconContainer.setupNormalProf();
    }

    @UiThread
    public void downAnim() {
        if (isDown) return;

        isDown = true;

        // Moves root from 500 px above its laid-out place down to it over 200 ms.
        ObjectAnimator upOrDownAnim = ObjectAnimator.ofFloat(root, "translationY", -500, 0);

        upOrDownAnim.setDuration(200);
        upOrDownAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored when the animation starts, since hideTestDescription may
                // have left root INVISIBLE.
                root.setVisibility(VISIBLE);
                professorIconContainer.setupNormalProf();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        upOrDownAnim.start();
    }

    public void hideTestDescription() {

        root.setVisibility(INVISIBLE);
    }

    @Click(R.id.professorIconContainer)
    void infoClick() {

        // Only a professor in the wrong-answer state toggles the correction; taps in other states
        // do nothing.
        if (professorIconContainer.getState().equals(ProfessorOnTestView.State.WRONG_ANSWER)) {
            ServiceBus.triggerEvent(new ShowOrHideCorrectionEvent());
        }
    }

    @Subscribe
    public void onUpdateIndicatorCounterEvent(UpdateIndicatorCounter event) {

        Rect out = new Rect();
        // Ignores the event unless some part of this view is visible on screen, so a hidden
        // instance keeps its old badge and count.
        if (getGlobalVisibleRect(out)) {
            if(event.getCount() == 0) {
                professorIconContainer.hideIndicator();
            }else{
                professorIconContainer.setIncidatorText(String.valueOf(event.getCount()));
                professorIconContainer.showIndicator();
            }
            // Shakes only on a rise. Counts 1, 2, 2 shake twice, while a drop from 3 to 1 neither
            // shakes nor lowers count, so the count must pass 3 again before the next shake.
            if (event.getCount() > count) {
                shake();
                count = event.getCount();
            }
        }
    }

    public void shake() {
        Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake_lightly);
        professorIconContainer.startAnimation(shakeAnim);
    }

    @Subscribe
    public void onTestCorrection(WrongAnswerSelected wrongAnswerSelected) {
        professorIconContainer.setupCorrectionProf();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so a detached view receives no counter or correction
        // events.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }
}

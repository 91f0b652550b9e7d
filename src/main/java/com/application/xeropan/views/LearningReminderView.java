/*
 * Lays out a learning-reminder form with a day picker, a weekday time picker and an optional
 * weekend time picker, whose container is shown or hidden by a switch. After the annotation
 * framework injects the child views, init wires the switch. Checking it reveals the weekend picker
 * and animates its height up to the main picker's height. Unchecking animates it down to zero and
 * then hides the container. getLearningReminderSettings reads the current selections of all three
 * pickers; scaleForPopUp enlarges paddings and text and registers a listener for each animated
 * height, and setActive blocks touches and deactivates the pickers.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.LearningReminderSettings;
import com.application.xeropan.models.enums.Day;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_learning_reminder)
public class LearningReminderView extends LinearLayout {

    /**
     * Duration in milliseconds of the weekend picker's height animation.
     */
    private static final int ANIM_TIME = 500;
    /**
     * Factor for horizontal paddings in scaleForPopUp, e.g. a 20 px left padding becomes (int)(20
     * * 1.1) = 22 px.
     */
    private static final float POPUP_SCALE = 1.1f;
    /**
     * Receives each intermediate height, in pixels, of the weekend picker while it animates; it is
     * only set through scaleForPopUp.
     */
    public interface AnimationListener {
        void valueAnimated(int currentValue);
    }

    @ViewById
    SwitchCompat weekendTimeToggle;
    @ViewById
    DayPickerView dayPicker;
    @ViewById
    TimePickerView timePicker;
    @ViewById
    TimePickerView weekendTimePicker;
    @ViewById
    LinearLayout weekendTimePickerContainer;
    @ViewById
    LinearLayout root;

    @ViewById
    TextView settingName;
    @ViewById
    TextView reminderTitle;
    @ViewById
    TextView reminderSubTitle;

    private ArrayList<Day> days;
    private String chosenTime;
    private String weekendTime;
    private boolean isPopUp;
    private AnimationListener animationListener;
    /**
     * The running height animation, kept so that the next toggle can cancel it before starting
     * another.
     */
    private ValueAnimator weekendAnimator;
    /**
     * When false, dispatchTouchEvent drops every touch meant for this view and its children.
     */
    private boolean touchingEnabled = true;
    private LearningReminderSettings learningReminderSettings;

    public LearningReminderView(Context context) {
        super(context);
    }

    public LearningReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearningReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the child views are bound, so the switch exists when its listener is attached.
     */
    @AfterViews
    void init() {
        Log.d("LearningReminder", "prepare succesful");
        weekendTimeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The container is made visible before the height animation starts, so the
                    // growing picker can be seen.
                    weekendTimePickerContainer.setVisibility(VISIBLE);
                    animateWeekendPicker(true);
                    weekendTimePicker.bind(weekendTimePicker.getSelectedTime());
                }
                else {
                    animateWeekendPicker(false);
                }
            }
        });
    }

    public void scaleForPopUp(AnimationListener animationListener) {
        isPopUp = true;
        this.animationListener = animationListener;
        // Padding is scaled from its current value, so a second call compounds the factor (20 → 22
        // → 24); the vertical padding is set to 0.
        settingName.setPadding((int)(settingName.getPaddingLeft() * POPUP_SCALE), 0, (int) (settingName.getPaddingRight() * POPUP_SCALE), 0);
        reminderTitle.setPadding((int)(reminderTitle.getPaddingLeft() * POPUP_SCALE), 0, (int)(reminderTitle.getPaddingLeft() * POPUP_SCALE), 0);
        reminderSubTitle.setPadding((int)(reminderSubTitle.getPaddingLeft() * POPUP_SCALE), 0, (int)(reminderSubTitle.getPaddingLeft() * POPUP_SCALE), 0);
        dayPicker.scaleDaysForPopUp();
        // The dimension resources are read in pixels, hence COMPLEX_UNIT_PX rather than sp.
        settingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
        reminderSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
        reminderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_big));
        requestLayout();
    }

    public LearningReminderSettings getLearningReminderSettings() {
        // Builds a new settings object from the three pickers' current state on every call.
        return new LearningReminderSettings(dayPicker.getSelectedDays(), timePicker.getSelectedTime(), weekendTimePicker.getSelectedTime());
    }

    public void animateWeekendPicker(final boolean value) {
        // Listeners are removed before cancelling because cancel would fire onAnimationEnd, and an
        // old collapse would then hide the container during a new expand.
        if (weekendAnimator != null) {
            weekendAnimator.removeAllListeners();
            weekendAnimator.cancel();
        }
        // Starts from the picker's current height, so a reversal midway continues from where it
        // stopped. E.g. collapsing from 300 px runs 300 → 0 linearly over 500 ms.
        ValueAnimator va = ValueAnimator.ofFloat(weekendTimePicker.getHeight(), value ? timePicker.getHeight() : 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // Cast to LinearLayout.LayoutParams, so the weekend picker's parent must supply
                // that params type.
                LayoutParams layoutParams = (LayoutParams) weekendTimePicker.getLayoutParams();
                layoutParams.height = (int)val;
                weekendTimePicker.requestLayout();
                if (animationListener != null) animationListener.valueAnimated((int)val);
            }
        });
        va.setDuration(ANIM_TIME);
        va.setInterpolator(new LinearInterpolator());
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a collapse hides the container, and only after the height has reached zero.
                if (!value) {
                    weekendTimePickerContainer.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        weekendAnimator = va;
        va.start();
    }

    /**
     * Disabling also unchecks the switch, which collapses the weekend picker through its listener;
     * enabling leaves the switch unchanged.
     */
    public void setActive(boolean active) {
        touchingEnabled = active;
        dayPicker.setActive(active);
        timePicker.setActive(active);
        if (!active) {
            weekendTimeToggle.setChecked(active);
        }
    }

    public SwitchCompat getWeekendTimeToggle() {
        return weekendTimeToggle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps children from receiving any event while the
        // view is inactive.
        return !touchingEnabled ? false : super.dispatchTouchEvent(ev);
    }
}

/*
 * Tutorial card in the daily lesson list with one button. A tap posts a
 * DailyLessonTutorialOkButtonPressedEvent carrying the position from bind, at most once per card
 * instance. The card is registered on the default EventBus only while it is attached to a window,
 * and bind also sets its top margin.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.event.DailyLessonTutorialOkButtonPressedEvent;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_daily_lesson_tutorial)
public class DailyLessonTutorialCardView extends LessonCardView {

    /**
     * Set after the first event is posted, so further taps post nothing. Nothing resets it, so
     * binding again does not re-enable the button.
     */
    private boolean alreadyClicked;
    @ViewById
    protected MaterialRippleLayout buttonContainer;
    @ViewById
    protected RelativeLayout tutorialCardRoot;
    private int position;

    public DailyLessonTutorialCardView(Context context) {
        super(context);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The position is only stored here; it is read when the button event is posted.
     */
    public void bind(int position) {
        this.position = position;
        setMargin();
    }

    /**
     * Unlike the basic lesson card, the tutorial card always gets the activity vertical margin,
     * whatever its position.
     */
    private void setMargin() {
        int topMargin = Math.round(getContext().getResources().getDimension(R.dimen.activity_vertical_margin));
        UiUtils.setMargin(tutorialCardRoot, topMargin, null, null, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach. EventBus requires at least one
        // @Subscribe method on a registered object, which onCoreEvent provides.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCoreEvent(Event event) {
    }

    @Click(R.id.buttonContainer)
    protected void handleButtonClick() {
        if (!alreadyClicked) {
            EventBus.getDefault().post(new DailyLessonTutorialOkButtonPressedEvent(position));
            alreadyClicked = true;
        }
    }
}

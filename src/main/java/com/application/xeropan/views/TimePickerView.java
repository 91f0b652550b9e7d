package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.TimePickerAdapter;
import com.application.xeropan.utils.CustomPickerLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Horizontal wheel of times of day in half-hour steps. Five items are visible, the middle one is
 * the selected time; two blank items at each end let the first and last times reach the middle.
 */
@EViewGroup(R.layout.view_time_picker)
public class TimePickerView extends LinearLayout {

    private static final String DEFAULT_TIME = "18:00";
    private static final int BLANK_ITEMS = 2;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout root;

    private TimePickerAdapter adapter;
    private CustomPickerLayoutManager layoutManager;
    private String selectedTime = DEFAULT_TIME;
    private boolean active = true;

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
        layoutManager = new CustomPickerLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOnScrollStopListener(new CustomPickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {
                // Blank padding items are never a selection.
                if (view instanceof TimePickerNumberView && !((TimePickerNumberView) view).getText().isEmpty()) {
                    selectedTime = ((TimePickerNumberView) view).getText();
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);

        adapter = new TimePickerAdapter();
        List<String> times = new ArrayList<>();
        for (int i = 0; i < BLANK_ITEMS; i++) {
            times.add("");
        }
        for (int hour = 0; hour < 24; hour++) {
            times.add(String.format(Locale.US, "%02d:00", hour));
            times.add(String.format(Locale.US, "%02d:30", hour));
        }
        for (int i = 0; i < BLANK_ITEMS; i++) {
            times.add("");
        }
        adapter.addAll(times);
        recyclerView.setAdapter(adapter);
        bind(selectedTime);
    }

    /**
     * Scrolls so that the given time is in the middle; an unknown or null time keeps the current
     * selection.
     */
    public void bind(String time) {
        if (time != null && adapter != null) {
            for (int i = 0; i < adapter.size(); i++) {
                if (time.equals(adapter.getItem(i))) {
                    selectedTime = time;
                    // The first visible item is two before the middle one.
                    layoutManager.scrollToPositionWithOffset(i - BLANK_ITEMS, 0);
                    break;
                }
            }
        }
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    /**
     * An inactive picker is dimmed and ignores touches.
     */
    public void setActive(boolean active) {
        this.active = active;
        setAlpha(active ? 1f : 0.5f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !active || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !active || super.onTouchEvent(event);
    }
}

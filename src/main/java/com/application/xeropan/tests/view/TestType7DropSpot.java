package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A place a TestType7 tile can be dropped into. It is booked while a tile sits in it.
 */
public class TestType7DropSpot extends LinearLayout {

    private boolean booked = false;

    public TestType7DropSpot(Context context) {
        super(context);
    }

    public TestType7DropSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}

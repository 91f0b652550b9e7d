package com.application.xeropan.chat;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

// Intercepts every touch so the attached list can't be scrolled or tapped.
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // Claiming every event routes it to the empty onTouchEvent, so child views never receive a
        // touch.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {


    }
}

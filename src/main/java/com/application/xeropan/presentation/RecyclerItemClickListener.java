/*
 * Watches touches on a RecyclerView without consuming them and reports the row under the finger. A
 * single tap up counts as a click, a down event counts as a tap, and every other event counts as a
 * release. onInterceptTouchEvent always returns false, so the list's own scrolling and child touch
 * handling still run.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemTapped(View view, int position);
        public void onItemReleased(View view, int position);
    }

    /**
     * Only a completed single tap up makes this detector return true, which is what turns a tap
     * into onItemClick.
     */
    GestureDetector mGestureDetector;
    GestureDetector mTapDetector;
    private OnItemClickListener mListener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
               return true;
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
             @Override
            public boolean onDown(MotionEvent e) {
                 return true;
             }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Null when the touch lands on no row, for example in padding or the empty space below the
        // last item; no click is reported then.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildPosition(childView));
        }else if (childView != null && mListener != null && mTapDetector.onTouchEvent(e)) {

        }
        // Runs for every intercepted event whether or not a click was reported. ACTION_DOWN
        // reports a tap, and every other action, including moves and cancels, reports a release.
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            mListener.onItemTapped(childView, view.getChildPosition(childView));
        }else{
            mListener.onItemReleased(childView, view.getChildPosition(childView));
        }
        // Returning false leaves the gesture with the list, so RecyclerView never routes events to
        // onTouchEvent below.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept){
        Log.d("disallowintercept", "" + disallowIntercept);
    }


}

/*
 * Extends BottomSheetView so it inflates view_bottom_sheet into itself, binds recyclerView and
 * then calls init, which builds the adapter and its reset item. The constructors register the view
 * on its own notifier. The first onFinishInflate inflates the layout and fires that notifier, and
 * the build factories call onFinishInflate for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetView_
    extends BottomSheetView
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps init from running twice, which would create a second adapter and replace the first.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetView_(Context context) {
        super(context);
        init_();
    }

    public BottomSheetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomSheetView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BottomSheetView build(Context context) {
        BottomSheetView_ instance = new BottomSheetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are added to this view, so internalFindViewById searches here.
            inflate(getContext(), R.layout.view_bottom_sheet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap is temporary: this view registers on its own notifier, and the notifier that
        // was current before is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BottomSheetView build(Context context, AttributeSet attrs) {
        BottomSheetView_ instance = new BottomSheetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomSheetView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetView_ instance = new BottomSheetView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // init needs recyclerView, so it runs only after the lookup.
        init();
    }

}

/*
 * Extends BottomSheetItemView so it inflates view_bottom_sheet_item into itself and assigns the
 * seven view fields that bind uses. The constructors attach the view to its own notifier. The
 * first onFinishInflate inflates the layout and fires the notifier, which calls onViewChanged.
 * Nothing runs after the lookups, so the owner must call bind itself once the view is built or
 * inflated.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetItemView_
    extends BottomSheetItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when both a build factory and the framework call
     * onFinishInflate; inflating again would add a duplicate set of children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetItemView_(Context context) {
        super(context);
        init_();
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BottomSheetItemView build(Context context) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_item, this);
            // The notification runs synchronously, so the fields are set by the time
            // onFinishInflate returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration, then restores the
        // previous one, so construction leaves the shared current notifier as it found it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches this view's own tree, which holds the inflated layout.
        return ((T) findViewById(id));
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and bind would then fail on that view.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        text = ((AutofitTextView) hasViews.internalFindViewById(R.id.text));
        coinContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.coinContainer));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        selectedIcon = ((ImageView) hasViews.internalFindViewById(R.id.selectedIcon));
        notificationIndicator = ((FrameLayout) hasViews.internalFindViewById(R.id.notificationIndicator));
    }

}

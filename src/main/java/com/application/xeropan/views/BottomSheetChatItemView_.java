/*
 * Extends the chat item row so it inflates view_bottom_sheet_chat_item into itself, binds its
 * label, root and divider fields, and then calls init, which applies any model passed to bind
 * earlier. The constructors register the view on its own notifier. The first onFinishInflate
 * inflates the layout and fires that notifier, and the build factories call onFinishInflate
 * themselves for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetChatItemView_
    extends BottomSheetChatItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetChatItemView_(Context context) {
        super(context);
        init_();
    }

    public BottomSheetChatItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomSheetChatItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a fully inflated row, ready for bind, without needing a parent layout to inflate it.
     */
    public static BottomSheetChatItemView build(Context context) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_chat_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this one is made current just for the call
        // and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BottomSheetChatItemView build(Context context, AttributeSet attrs) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomSheetChatItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        divider = ((FrameLayout) hasViews.internalFindViewById(R.id.divider));
        // Called only after all three fields are set, because init may call bind, which uses them.
        init();
    }

}

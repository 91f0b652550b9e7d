/*
 * Concrete subclass that wires up LevelChooserDotProgressView. It inflates
 * level_chooser_dot_progress_view into itself once, collects the dot images into the imageViews
 * list, and then calls init. Each of the three constructors registers the view on its own
 * OnViewChangedNotifier. Each build overload constructs the view and calls onFinishInflate, which
 * fires that notifier after inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelChooserDotProgressView_
    extends LevelChooserDotProgressView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and field lookup happen at most once, however often onFinishInflate is
     * called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelChooserDotProgressView_(Context context) {
        super(context);
        init_();
    }

    public LevelChooserDotProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LevelChooserDotProgressView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LevelChooserDotProgressView build(Context context) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.level_chooser_dot_progress_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static LevelChooserDotProgressView build(Context context, AttributeSet attrs) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LevelChooserDotProgressView build(Context context, AttributeSet attrs, int defStyle) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ImageView dot1;
        ImageView dot2;
        ImageView dot3;
        ImageView dot4;
        ImageView dot5;
        ImageView dot6;
        ImageView dot7;
        ImageView dot8;
        ImageView dot9;
        ImageView dot10;
        ImageView dot11;
        ImageView dot12;
        // Dots are added in id order, dot1 to dot12, and any dot that is not found is skipped. A
        // missing dot would shift the later indices down. The parent's bind indexes up to 11, so
        // it needs all twelve.
        List<ImageView> _myImageViews = new ArrayList<ImageView>();
        dot1 = ((ImageView) hasViews.internalFindViewById(R.id.dot1));
        dot2 = ((ImageView) hasViews.internalFindViewById(R.id.dot2));
        dot3 = ((ImageView) hasViews.internalFindViewById(R.id.dot3));
        dot4 = ((ImageView) hasViews.internalFindViewById(R.id.dot4));
        dot5 = ((ImageView) hasViews.internalFindViewById(R.id.dot5));
        dot6 = ((ImageView) hasViews.internalFindViewById(R.id.dot6));
        dot7 = ((ImageView) hasViews.internalFindViewById(R.id.dot7));
        dot8 = ((ImageView) hasViews.internalFindViewById(R.id.dot8));
        dot9 = ((ImageView) hasViews.internalFindViewById(R.id.dot9));
        dot10 = ((ImageView) hasViews.internalFindViewById(R.id.dot10));
        dot11 = ((ImageView) hasViews.internalFindViewById(R.id.dot11));
        dot12 = ((ImageView) hasViews.internalFindViewById(R.id.dot12));
        if (dot1 != null) {
            _myImageViews.add(dot1);
        }
        if (dot2 != null) {
            _myImageViews.add(dot2);
        }
        if (dot3 != null) {
            _myImageViews.add(dot3);
        }
        if (dot4 != null) {
            _myImageViews.add(dot4);
        }
        if (dot5 != null) {
            _myImageViews.add(dot5);
        }
        if (dot6 != null) {
            _myImageViews.add(dot6);
        }
        if (dot7 != null) {
            _myImageViews.add(dot7);
        }
        if (dot8 != null) {
            _myImageViews.add(dot8);
        }
        if (dot9 != null) {
            _myImageViews.add(dot9);
        }
        if (dot10 != null) {
            _myImageViews.add(dot10);
        }
        if (dot11 != null) {
            _myImageViews.add(dot11);
        }
        if (dot12 != null) {
            _myImageViews.add(dot12);
        }
        this.imageViews = (_myImageViews);
        // init runs after the list is assigned, because it reads the list's first element.
        init();
    }

}

/*
 * Extends SharedUserCircularImage with layout inflation, view lookup and main-thread dispatch.
 * Constructing an instance runs init_, which registers the instance with its own notifier and
 * fetches the application instance. onFinishInflate then inflates view_shared_user_circular_image
 * once and fires that notifier, so onViewChanged copies the child views into the superclass
 * fields. The static build methods run both steps for views made in code. Every overridden bind,
 * sizing and animation method posts the superclass call to the main thread, so callers may use
 * them from any thread but must not expect the change to be visible when the call returns.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.LevelDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedUserCircularImage_ extends SharedUserCircularImage implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the fields are bound at most once. This holds whether
     * onFinishInflate is called by the framework after XML inflation or by a build method.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout's children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SharedUserCircularImage_(Context context) {
        super(context);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Nothing else calls onFinishInflate for a view created in code, so build calls it to inflate
     * the layout and bind the fields before returning the instance.
     */
    public static SharedUserCircularImage build(Context context) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's contents become children of
            // this view and findViewById can reach them.
            inflate(getContext(), R.layout.view_shared_user_circular_image, this);
            // Must come after the inflate call, because onViewChanged looks the children up by id
            // and would get null before they exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls where inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the current one and returns the one
        // it displaced. That makes registerOnViewChangedListener attach this view to its own
        // notifier. Restoring the previous notifier afterwards leaves the shared current one as it
        // was for whatever code had set it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, so the superclass field is set before inflation and before
        // any bind call.
        app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is not verified here, so a mismatch only
        // shows up as a ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyle) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the superclass view fields from the inflated layout. An id absent from the layout
        // leaves its field null, and a view of a different type throws ClassCastException here.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        userImage = (CircleImageView) hasViews.internalFindViewById(R.id.userImage);
        smallCircle = (ImageView) hasViews.internalFindViewById(R.id.smallCircle);
        nationalityFlag = (ImageView) hasViews.internalFindViewById(R.id.nationalityFlag);
        lessonLevel = (TextView) hasViews.internalFindViewById(R.id.lessonLevel);
        smallCircleContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.smallCircleContainer);
        nationalityFlagContainer = (FrameLayout) hasViews.internalFindViewById(R.id.nationalityFlagContainer);
    }

    @Override
    public void bindWithSmallIconAndCustomSize(final Bitmap bitmap, final LevelDTO levelDTO, final int resId) {
        // Posts the superclass call to the main thread with zero delay instead of running it
        // inline. Even a caller already on that thread sees the binding only after its current
        // work finishes. The arguments are final so the runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithSmallIconAndCustomSize(bitmap, levelDTO, resId);
            }
        }
                , 0L);

    }

    @Override
    public void bindWithNationalityFlag(final Bitmap bitmap, final LevelDTO levelDTO, final String iso, final SharedUserCircularImage.Size size, final SharedUserCircularImage.BindingDoneCallback bindingDoneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithNationalityFlag(bitmap, levelDTO, iso, size, bindingDoneCallback);
            }
        }
                , 0L);

    }

    @Override
    public void bindPlaceHolder(final SharedUserCircularImage.Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindPlaceHolder(size);
            }
        }
                , 0L);

    }

    @Override
    public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO levelDTO, final SharedUserCircularImage.Size size, final SharedUserCircularImage.BindingDoneCallback bindingDoneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, levelDTO, size, bindingDoneCallback);
            }
        }
                , 0L);

    }

    @Override
    public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO levelDTO, final SharedUserCircularImage.Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, levelDTO, size);
            }
        }
                , 0L);

    }

    @Override
    public void bindMockWithOutSmallIcon(final Bitmap bitmap, final SharedUserCircularImage.Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindMockWithOutSmallIcon(bitmap, size);
            }
        }
                , 0L);

    }

    @Override
    public void bindSmallCircle(final int resId, final SharedUserCircularImage.Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindSmallCircle(resId, size);
            }
        }
                , 0L);

    }

    @Override
    public void setCircleImage(final Bitmap bitmap) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.setCircleImage(bitmap);
            }
        }
                , 0L);

    }

    @Override
    public void setNationalityFlag(final String iso) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.setNationalityFlag(iso);
            }
        }
                , 0L);

    }

    /**
     * Although protected, this is posted like the public methods. Because of the override, any
     * call to it, including one from the superclass, runs later on the main thread rather than at
     * the point of the call.
     */
    @Override
    protected void sizeViewToScreen(final SharedUserCircularImage.Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.sizeViewToScreen(size);
            }
        }
                , 0L);

    }

    @Override
    public void animateBadgeAlpha(final float startAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.animateBadgeAlpha(startAlpha);
            }
        }
                , 0L);

    }

    @Override
    public void startLevelUpAnimation(final LevelDTO newLevel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.startLevelUpAnimation(newLevel);
            }
        }
                , 0L);

    }

    /**
     * Queued like the others with zero delay, so calls made one after another from the same thread
     * run in the order they were posted.
     */
    @Override
    public void levelUp(final LevelDTO newLevel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.levelUp(newLevel);
            }
        }
                , 0L);

    }

}

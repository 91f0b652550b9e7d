/*
 * Builds the audio view and routes its button-state changes to the main thread. Each constructor
 * registers the instance for view-change notification and fetches the XAudioManager instance. The
 * build factories construct the view and call onFinishInflate, which inflates content_audio into
 * it once. It then triggers onViewChanged, which looks up the three views, wires the button click
 * to play() and finally runs init(). The three button setters are overridden to hand the parent's
 * code to UiThreadExecutor.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentAudio_
    extends ContentAudio
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate directly and the framework
     * also calls it after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentAudio_(Context context) {
        super(context);
        init_();
    }

    public ContentAudio_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContentAudio_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ContentAudio build(Context context) {
        ContentAudio_ instance = new ContentAudio_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.content_audio, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering, then the previous one is
        // restored, so the listener attaches to this view's notifier and not to one belonging to
        // another view being set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        audioManager = XAudioManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // cast.
        return ((T) findViewById(id));
    }

    public static ContentAudio build(Context context, AttributeSet attrs) {
        ContentAudio_ instance = new ContentAudio_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContentAudio build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContentAudio_ instance = new ContentAudio_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; init() comes last because it reads progressBar.
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.playButton));
        progressBar = ((SeekBar) hasViews.internalFindViewById(R.id.progressBar));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        if (playButton!= null) {
            playButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentAudio_.this.play();
                }
            });
        }
        init();
    }

    @Override
    public void setPlayButton() {
        // Hands the parent's method to UiThreadExecutor with no delay, so manager callbacks from
        // any thread change the views on the main thread; setPauseButton and setLoadingButton do
        // the same.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setPlayButton();
            }
        }, 0L);
    }

    @Override
    public void setPauseButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setPauseButton();
            }
        }, 0L);
    }

    @Override
    public void setLoadingButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setLoadingButton();
            }
        }, 0L);
    }
}

/*
 * Plays an expression's audio through a shared audio manager and shows playback state on a play
 * icon and a loading spinner. The manager reports back through the ViewBinder callbacks loading,
 * play and pause. These switch the icon between play and pause and show or hide the spinner.
 * playExpression toggles playback: it starts this clip if it is not playing, and otherwise pauses
 * it and marks the pause as manual. A manual pause keeps the finish callback from firing.
 * Subclasses set model, which every audio and click method reads, so it must be set before any
 * click or play call.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class ExpressionListItemBaseView extends LinearLayout implements XAudioManager.ViewBinder {

    @ViewById
    CircularProgressView loading;
    @ViewById
    ImageView playIcon;
    @ViewById
    RelativeLayout root;
    @Bean
    XAudioManager audioManager;
    @Bean
    ExpressionPopupHelper popupHelper;

    /**
     * Fired by pause at most once when playback stops without a manual pause, then set to null.
     */
    protected SimpleSuccessCallback finishCallback;
    /**
     * Assigned by subclasses; a null model makes clicks and the audio methods throw a
     * NullPointerException.
     */
    protected ExpressionDTO model;
    /**
     * Set when the user pauses this clip. While true, pause() does not report completion. It is
     * cleared when playback of this clip starts again.
     */
    protected boolean manuallyPaused = false;
    protected boolean audioLoaded = false;

    public ExpressionListItemBaseView(Context context) {
        super(context);
    }

    public ExpressionListItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionListItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpressionListItemBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Click(R.id.root)
    void clickCard() {
        // Opens the word info dialog for the model and then stops whatever the manager is
        // currently playing.
        popupHelper.showWordInfoDialog(getContext(), getModel());
        stopAudio();
    }

    @Click(R.id.playIcon)
    void clickPlay() {
        // Taps are ignored when the expression has no audio.
        if (model.getAudio() != null) {
            playExpression();
        }
    }

    @UiThread
    public void playExpression(final SimpleSuccessCallback finishCallback) {
        this.finishCallback = finishCallback;
        if (model.getAudio() != null) {
            // Example: on the first tap the clip is not playing, so manuallyPaused is cleared and
            // playback starts. On a second tap during playback it is paused and marked manual.
            if (!getAudioManager().isPlaying(model.getAudio())) {
                manuallyPaused = false;
                playAudio();
            } else {
                manuallyPaused = true;
                // The icon is set to its stopped look before the manager is asked to pause.
                setStopState();
                getAudioManager().pauseCurrent();
            }
        }
    }

    @UiThread
    public void playExpression() {
        // Reuses the stored callback, so one passed in an earlier call stays armed.
        playExpression(finishCallback);
    }

    protected void playAudio() {
        Log.d("AUDIO!", "play: " + model.getAudio());
        // A different current clip is stopped first; if this clip is already current it is not
        // stopped before play is called.
        if (!getAudioManager().isCurrent(model.getAudio())) {
            getAudioManager().stopCurrent();
        }
        // Passes this card as the binder, so the manager's loading, play and pause callbacks
        // update this card's icon.
        getAudioManager().play(model.getAudio(), this);
    }

    private XAudioManager getAudioManager() {
        return  audioManager;
    }

    @Override
    public void pause() {
        Log.d("AUDIO!", "pause: " + model.getAudio());
        setStopState();
        // Example: playExpression(cb) runs and the clip reaches pause with manuallyPaused false,
        // so cb.success() fires once and is cleared. After a user pause, cb is kept for a later
        // completion.
        if (finishCallback != null && !manuallyPaused) {
            finishCallback.success();
            finishCallback = null;
        }
    }

    @Override
    public void loading() {
        // The icon is hidden and the spinner shown until the manager calls play or pause.
        playIcon.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        loading.startAnimation();
    }

    @Override
    public void play() {
        setPlayState();
    }

    public void setStopState() {
        playIcon.setImageResource(R.drawable.play_icon);
        playIcon.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
    }

    public void setPlayState() {
        playIcon.setImageResource(R.drawable.pause_icon);
        playIcon.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
    }

    public boolean isPlaying() {
        return getAudioManager().isPlaying(model.getAudio());
    }

    /**
     * stopCurrent stops whatever the manager is playing, which may be another card's clip.
     */
    public void stopAudio() {
        Log.d("AUDIO!", "stop: " + model.getAudio());
        setStopState();
        getAudioManager().stopCurrent();
    }

    public ExpressionDTO getModel() {
        return model;
    }
}

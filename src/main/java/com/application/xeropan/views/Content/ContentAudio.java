/*
 * Plays one audio asset behind a button that toggles between play and pause or stop, with a seek
 * bar that follows playback and a circular spinner shown while loading. bind stores the asset and
 * gives XAudioManager a ViewBinder, and the manager reports play, pause and loading through it to
 * switch the button state. A tap starts playback, after notifying the optional start listener, or
 * pauses or stops it according to mediaControlType. While the pause or stop icon shows,
 * audioRunnable polls the manager's position every 10 ms and moves the bar forward. The first poll
 * after a bind also reads the duration and wires user seeking to the manager.
 */
package com.application.xeropan.views.Content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.content.ContentAssetModel;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.content_audio)
public class ContentAudio extends LinearLayout {

    @ViewById
    ImageView playButton;

    @ViewById
    public SeekBar progressBar;

    @ViewById
    CircularProgressView progressView;

    @Bean
    XAudioManager audioManager;

    private XAudioManager.ViewBinder viewBinder;
    
    ContentAssetModel model;

    /**
     * Bound to the looper of the constructing thread; audioRunnable reposts itself here, and
     * setPlayButton and clear remove it from this queue.
     */
    Handler mHandler = new Handler();
    
    Activity activity;

    /**
     * PAUSE makes a tap on a playing track pause it and show a pause icon; STOP resets the bar to
     * zero, stops the track and shows a stop icon.
     */
    public enum MediaControlType {
        PAUSE, STOP
    }

    /**
     * Largest playback position in milliseconds already shown on the bar; setPlayButton resets it
     * to 0 and a user seek sets it to the seek target.
     */
    protected int lastPosition = 0;

    protected MediaControlType mediaControlType = MediaControlType.PAUSE;

    public ContentAudio(Context context) {
        super(context);
    }

    public ContentAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init(){
    	// Replaces the seek bar thumb once, just before the first draw: the grabber bitmap is
    	// scaled to 70% of icon_medium, so a 40 px dimension gives a 28 x 28 px thumb after the
    	// int cast; the cast requires the drawable resource to be a BitmapDrawable.
    	progressBar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                    	
                    	Resources res = getResources();
                    	Drawable originalDrawable = res.getDrawable(R.drawable.audio_bar_grabber);
                    	
                        float dimens = getResources().getDimension(R.dimen.icon_medium) * 0.7f;
                        
                        Bitmap bitmap = ((BitmapDrawable) originalDrawable).getBitmap();
                        Drawable d = new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, (int)dimens, (int)dimens, true));
                        // Set bounds width  and height according to the bitmap resized size
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        
                        progressBar.setThumb(d);
                        // Unregistering keeps the scaling from rerunning on every frame; returning
                        // true lets this draw go ahead.
                        progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }

    public void bind(ContentAssetModel model, Activity activity, int pos){
        bind(model, activity, pos, MediaControlType.PAUSE);
    }

    public void bind(ContentAssetModel model, Activity activity, int pos, MediaControlType controlType) {
    	this.mediaControlType = controlType;
    	this.model = model;
    	this.activity = activity;
    	this.page = pos;
    	// Cleared so the next poll that finds this model playing reads the new track's duration
    	// into the bar maximum.
    	progressInitialized = false;

        progressBar.setProgress(0);

        // The manager reports state only through these callbacks, which switch the button between
        // pause or stop, play and loading.
        viewBinder = new XAudioManager.ViewBinder() {
            @Override
            public void play() {
                setPauseButton();
            }

            @Override
            public void pause() {
                setPlayButton();
            }

            @Override
            public void loading() {
                setLoadingButton();
            }
        };

    	audioManager.loadAudio(model, viewBinder);
    }

    @Click(R.id.playButton)
    void play(){
        // When starting, the listener fires first and the pause icon shows before the manager is
        // asked to play; when stopping, setPlayButton also halts polling and zeroes lastPosition
        // before the pause or stop call.
        if(!audioManager.isPlaying(model)){
            if(listener != null){
                listener.onEvent();
            }
        	setPauseButton();
        	audioManager.play(model, viewBinder);
    	}else{
        	setPlayButton();
        	if(mediaControlType.equals(MediaControlType.PAUSE)){
            	audioManager.pauseCurrent();
            }else{
            	progressBar.setProgress(0);
            	audioManager.stopCurrent();
            }
    	}
    }

    int page;

    /**
     * Reposts itself every 10 ms for as long as it stays queued, even while nothing plays; only
     * readings above lastPosition move the bar, so with lastPosition at 1500 a reading of 1490 is
     * logged as a drop and ignored.
     */
    Runnable audioRunnable = new Runnable() {
		@Override
		public void run() {
			if(audioManager.isPlaying(model)) {
	            initProgress();

	            int position = audioManager.getCurrentPosition();
	            if(position > lastPosition){
                    lastPosition = position;
	            	Log.d("POSITION__", position + "ms");

	            	progressBar.setProgress(position);
	            }else{
	            	Log.d("POSITION__DROP", position + "ms");
	            }
        	}

			mHandler.postDelayed(this, 10);
        }
    };
    
    private boolean progressInitialized = false;
    
    public void initProgress(){
    	if(!progressInitialized){
    		progressInitialized = true;
    		progressBar.setMax(audioManager.getDuration());
    		
    		// Only user drags seek the audio, so the polling loop's own setProgress calls never
    		// feed back; after a drag from 5000 back to 2000, lastPosition becomes 2000, so a
    		// later reading of 2010 still advances the bar.
    		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    			@Override
    			public void onStopTrackingTouch(SeekBar seekBar) { }
    			@Override
    			public void onStartTrackingTouch(SeekBar seekBar) { }
    			@Override
    			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    				if(fromUser){
    					lastPosition = progress;
    					audioManager.seekTo(progress);
    				}
    			}
    		});
    	}
    }

    /**
     * Pauses regardless of mediaControlType, unlike a tap on the button.
     */
    public void stopAudio(){
    	setPlayButton();
		audioManager.pauseCurrent();
    }

    /**
     * Stops polling and detaches the seek and click listeners; the null checks let it run before
     * the views are bound.
     */
    public void clear(){
        if(mHandler != null && audioRunnable != null){
            mHandler.removeCallbacks(audioRunnable);
        }

        if(progressBar != null){
            progressBar.setOnSeekBarChangeListener(null);
        }

        if(playButton != null){
            playButton.setOnClickListener(null);
        }
    }

    @UiThread
    public void setPlayButton(){
    	lastPosition = 0;
    	
    	progressView.setVisibility(GONE);
    	playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.play_03);

        mHandler.removeCallbacks(audioRunnable);
    }

    @UiThread
    public void setPauseButton(){
    	progressView.setVisibility(GONE);
    	playButton.setVisibility(VISIBLE);

        if(mediaControlType.equals(MediaControlType.PAUSE)){
	    	playButton.setImageResource(R.drawable.pause_03);
	    }else{
	    	playButton.setImageResource(R.drawable.stop_03);
	    }

        // Starts the polling loop; runOnUiThread runs it at once when already on the main thread.
        activity.runOnUiThread(audioRunnable);
    }

    @UiThread
    public void setLoadingButton(){
    	progressView.setVisibility(VISIBLE);
    	playButton.setVisibility(GONE);
    }

    OnStartAudioListener listener;

    public interface OnStartAudioListener {
        public void onEvent();
    }

    public void setStartAudioListener(OnStartAudioListener listener){
        this.listener = listener;
    }
}

/*
 * Keeps one shared, looping background Music track and fades it in and out on worker threads, with
 * the volume moving between 0 and MAX_AUDIO_LEVEL. start and pause record the requested state in
 * currentState and launch a fade, and setCurrentAudio swaps tracks, fading the playing one out
 * first. While a fade runs, isPending stops start and pause from launching another. When a fade
 * ends, volumeAdjustFinished compares its result with the latest requested state and launches the
 * opposite fade if they differ, so a request made during a fade is applied afterwards.
 */
package com.application.xeropan.game;

import android.util.Log;

import org.andengine.audio.music.Music;

public class BackgroundAudioManager
{
	/**
	 * Peak volume; each fade step scales its fraction by this, so step 50 of 100 gives 0.5 × 0.4 =
	 * 0.2.
	 */
	private static final float MAX_AUDIO_LEVEL = 0.4f;

	private Music backgroundMusic;
	private Music nextBackgroundMusic;
	/**
	 * Single instance handed out by newInstance, created on its first call.
	 */
	private static BackgroundAudioManager audioManager;
	private State currentState;
	/**
	 * Set by each fade thread until volumeAdjustFinished clears it; start and pause launch no fade
	 * while it is true.
	 */
	private boolean isPending;
	
	public enum State
	{
		PLAY,
		PAUSE
	}
	
	private BackgroundAudioManager()
	{
		
	}
	
	public static BackgroundAudioManager newInstance()
	{
		if(audioManager == null)
		{
			audioManager = new BackgroundAudioManager();
		}
		return audioManager;
	}
	
	public void setCurrentAudio(Music music)
	{
		// An audible track is faded out on a thread and replaced by a non-null new one only when
		// that fade ends; otherwise the swap happens at once.
		if(backgroundMusic != null && !backgroundMusic.isReleased() && backgroundMusic.isPlaying())
		{
			volumeDown(music);
		}else{
			backgroundMusic = music;
		}
		if(music != null)
			music.setLooping(true);
	}
	
	public void start()
	{
		currentState = State.PLAY;
		if (backgroundMusic != null && !isPending && !backgroundMusic.isReleased())
		{
			// Starts silent so that volumeUp can ramp up from 0.
			backgroundMusic.setVolume(0);
			backgroundMusic.play();
			volumeUp();
			
		}
	}

	public void playNext(Music nextMusic)
	{
	}
	
	public void pause()
	{
		currentState = State.PAUSE;
		if (backgroundMusic != null && !isPending)
		{
			volumeDown(null);
		}
	}
	
	/**
	 * Stops playback at once, with no fade, and leaves currentState and isPending as they are.
	 */
	public void instantPause()
	{
		try
		{
			if (backgroundMusic != null)
				backgroundMusic.pause();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isPlaying()
	{
		if(backgroundMusic == null || backgroundMusic.isReleased())
			return false;
		else
			return backgroundMusic.isPlaying();
	}
	
	private void volumeUp()
	{
		new Thread(new Runnable(){
			public void run()
			{
				try{
					isPending = true;
					// 101 steps of 15 ms each, about 1.5 s, from 0 up to 0.4.
					for (int i = 0; i <= 100; i++)
					{
						if(backgroundMusic.isReleased())
						{
							Log.i("BaseScene", "return RELEASED1");
							volumeAdjustFinished(State.PLAY, false);
							return ;
						}
						backgroundMusic.setVolume((i/100f) * MAX_AUDIO_LEVEL);
						Thread.sleep(15);
						Log.i("BackgroundMusic:", "Volume: "+backgroundMusic.getVolume());
					}
					volumeAdjustFinished(State.PLAY, true);
				}catch(Exception e){
					Log.i("BaseScene", "return RELEASED2");
					volumeAdjustFinished(State.PLAY, false);
					e.printStackTrace();
				}
			}                                        
		}).start();
	}
	private void volumeDown(final Music nextMusic)
	{
		new Thread(new Runnable(){
			public void run()
			{
				try{
					isPending = true;
					// 101 steps of 10 ms each, about 1 s, down to silence; the track is then
					// paused.
					for (int i = 100; i >= 0; i--)
					{
						if(backgroundMusic == null ||backgroundMusic.isReleased())
						{
							Log.i("BaseScene", "return RELEASED1");
							volumeAdjustFinished(State.PAUSE, false);
							return ;
						}
						backgroundMusic.setVolume((i/100f) * MAX_AUDIO_LEVEL);
						Thread.sleep(10);
					}
					if(!backgroundMusic.isReleased())
					{
						backgroundMusic.pause();
						// This is where a track queued by setCurrentAudio takes over, after the
						// old one is silent and paused.
						if(nextMusic != null)
							backgroundMusic = nextMusic;
						volumeAdjustFinished(State.PAUSE, true);
					}
					else
					{
						Log.i("BaseScene", "return RELEASED2");
						volumeAdjustFinished(State.PAUSE, true);
					}
				}catch(Exception e){
					Log.i("BaseScene", "return RELEASED3");
					volumeAdjustFinished(State.PAUSE, false);
					e.printStackTrace();
				}
			}                                        
		}).start();
	}
	private void volumeAdjustFinished(State requested, boolean isSucceed)
	{
		// isPending is cleared when a fade reaches this call.
		isPending = false;
		// Only a completed fade triggers a correction: for example, pause() during a fade-in sets
		// PAUSE, the fade-in reports PLAY, and pause() then fades the track out.
		if(!currentState.equals(requested) && isSucceed)
		{
			if(requested.equals(State.PAUSE))
			{
				start();
			}
			else
			{
				if(backgroundMusic != null)
					pause();
			}
		}
	}
}

/*
 * Base fragment that holds the shared injected services and manages a single full-screen pulse
 * loading overlay. The showXLoading variants fill in defaults and pass down to
 * showFullScreenLoading, which builds the overlay once and on later calls only updates its alpha
 * and fade-in duration. The hideXLoading variants pass down to hideFullScreenLoading, which hides
 * the overlay and drops the reference. The generated subclass XFragment_ carries out the injection
 * and UI-thread annotations.
 */
package com.application.xeropan.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.PulseLoadingView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class XFragment extends Fragment {

	/**
	 * The cast expects the host activity to be an XActivity; any other host throws
	 * ClassCastException here.
	 */
	public XActivity getXActivity() {
		return (XActivity) getActivity();
	}

	@App
	public CodeYardApplication app;
	@Bean
	public TutorialManager tutorialManager;
	@Bean
	public UserActionManager userActionManager;
	@Bean
	public NotificationHelper notificationHelper;
	@Bean
	public WebServerService webServerService;
	@Bean
	public XAudioManager audioManager;

	/**
	 * A flag that callers set through setFragmentVisible; the code here only stores and returns
	 * it.
	 */
	protected boolean isFragmentVisible;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startBinding() {
	}

	@AfterViews
	public void setupBase() {

	}
	
	/**
	 * Non-null while an overlay is shown; hiding resets it to null so the next show builds a new
	 * view.
	 */
	protected PulseLoadingView loadingView;

	@Override
	public void onDestroy() {
		// audioManager is assigned in the generated subclass's onCreate, so the check covers a
		// fragment that never reached that point.
		if(audioManager!=null){
			audioManager.clearPlayerList();
		}
		System.gc();
		super.onDestroy();
	}
	public void showXLoading(){
		// Default fade-in is 200 and alpha is 1: showXLoading() becomes showXLoading(200), then
		// showXLoading(200, 1f), then showFullScreenLoading(200, 1f).
		showXLoading(200);
	}
	@UiThread
	public void showXLoading(int fadeInDuration) {
		showXLoading(fadeInDuration,1f);
	}
	@UiThread
	public void showXLoading(int fadeInDuration, float overlayAlpha) {
		showFullScreenLoading(fadeInDuration,overlayAlpha);
	}
	
	@UiThread
	public void showFullScreenLoading(int fadeInDuration, float overlayAlpha) {
		Log.d("X_LOADING", "show " + toString());
		// A second show while an overlay exists reuses that view and only changes its alpha and
		// fade-in duration.
		if(loadingView == null){
			loadingView = PulseLoadingView_.build(getContext(), fadeInDuration,overlayAlpha);
		}else{
			loadingView.setAlpha(overlayAlpha);
			loadingView.setFadeInAnimDuration(fadeInDuration);
		}
	}
	
	@UiThread
	public void hideXLoading(PulseLoadingView.DoneCallback doneCallback) {
		// The single-argument form hides instantly.
		hideXLoading(doneCallback, true);
	}
	@UiThread
	public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean instant) {
		hideFullScreenLoading(doneCallback,instant);
	}
	
	@UiThread
	public void hideFullScreenLoading(PulseLoadingView.DoneCallback doneCallback,
			boolean instant) {
		Log.d("X_LOADING", "hide " + toString());
		// With no overlay the callback still fires at once, so callers waiting on it can go on.
		if(loadingView != null){
			loadingView.hide(doneCallback, instant);
			loadingView = null;
		}else if(doneCallback != null)
			doneCallback.onDone();
	}

	@UiThread
	public void hideXLoading() {
		hideXLoading(null, true);
	}

	public boolean isFragmentVisible() {
		return isFragmentVisible;
	}

	public void setFragmentVisible(boolean isFragmentVisible) {
		this.isFragmentVisible = isFragmentVisible;
	}

}

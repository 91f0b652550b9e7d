/*
 * Generated subclass that does the actual construction and injection. Each constructor's init_
 * registers the view with its own OnViewChangedNotifier and gets the audio manager.
 * onFinishInflate then inflates view_word_info_bar once and notifies, which assigns every child
 * view field through onViewChanged. The build methods call onFinishInflate themselves, because
 * views made in code are not inflated from XML. The parent's @UiThread methods are overridden to
 * wrap the parent body in a Runnable handed to UiThreadExecutor with no delay.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionDetailsView_ extends ExpressionDetailsView implements HasViews, OnViewChangedListener {

	/**
	 * Stops a second inflation when both build and the framework call onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ExpressionDetailsView_(Context context) {
		super(context);
		init_();
	}

	public ExpressionDetailsView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ExpressionDetailsView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static ExpressionDetailsView build(Context context) {
		ExpressionDetailsView_ view = new ExpressionDetailsView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_word_info_bar, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// Runs on every call, even when inflation was skipped, and always after the fields are
		// injected.
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps the static current notifier only while registering, so this view's listener lands
		// on its own notifier; the previous notifier is then put back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Injected during construction, so it is set before any builder reaches bind.
		audioManager = XAudioManager_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	public
	<T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/** A convenience builder to create the view, but not attach to a parent view 
	 @return The view injected with the @ViewById and @Click annotations using the same arguments of the regular onFinishInflate for views. **/
	public static ExpressionDetailsView build(Context context, AttributeSet attrs) {
		ExpressionDetailsView_ view = new ExpressionDetailsView_(context, attrs);
		view.onFinishInflate();
		return view;
	}

	/** A convenience builder to create the view, but not attach to a parent view 
	 @return The view injected with the @ViewById and @Click annotations using the same arguments of the regular onFinishInflate for views. **/
	public static ExpressionDetailsView build(Context context, AttributeSet attrs, int defStyle) {
		ExpressionDetailsView_ view = new ExpressionDetailsView_(context, attrs, defStyle);
		view.onFinishInflate();
		return view;
	}

	/**
	 * Assigns each found child to its field. A missing id leaves the field null, and a view of
	 * another type throws ClassCastException.
	 */
	public void onViewChanged(HasViews hasViews) {
		card = (RelativeLayout) hasViews.internalFindViewById(R.id.card);
		word = (TextSwitcher) hasViews.internalFindViewById(R.id.word);
		translatedWord = (TextView) hasViews.internalFindViewById(R.id.translatedWord);
		wordWithoutDescription = (TextView) hasViews.internalFindViewById(R.id.wordWithoutDescription);
		translatedWordWithoutDescription = (TextView) hasViews.internalFindViewById(R.id.translatedWordWithoutDescription);
		description = (AutoResizeTextView) hasViews.internalFindViewById(R.id.description);
		playAudio = (ImageView) hasViews.internalFindViewById(R.id.playAudio);
		separator = (LinearLayout) hasViews.internalFindViewById(R.id.separator);
		headerImage = (RoundedCornerImageView) hasViews.internalFindViewById(R.id.headerImage);
		loadingView = (RelativeLayout) hasViews.internalFindViewById(R.id.loadingView);
		informationContainer = (LinearLayout) hasViews.internalFindViewById(R.id.informationContainer);
		informationContainerWithoutDescription = (LinearLayout) hasViews.internalFindViewById(R.id.informationContainerWithoutDescription);
		referenceContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.referenceContainer);
		referenceText = (TextView) hasViews.internalFindViewById(R.id.referenceText);
	}

	@Override
	public void showTranslation(final boolean isTranslated) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.showTranslation(isTranslated);
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

	@Override
	public void loadImage() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.loadImage();
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

	@Override
	public void playExpression(final SimpleSuccessCallback simpleSuccessCallback) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.playExpression(simpleSuccessCallback);
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

	@Override
	public void playExpression() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.playExpression();
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

	@Override
	public void setStopState() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.setStopState();
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

	@Override
	public void setPlayState() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionDetailsView_.super.setPlayState();
			}
		};
		long delay = 0;
		UiThreadExecutor.runTask("", r, delay);
	}

}

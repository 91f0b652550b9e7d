package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionCategoryListItemView_ extends ExpressionCategoryListItemView implements HasViews, OnViewChangedListener{

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ExpressionCategoryListItemView_(Context context) {
		super(context);
		init_();
	}

	public ExpressionCategoryListItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ExpressionCategoryListItemView_(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Code-created views get no inflater callback, so onFinishInflate is called here before
	 * returning.
	 */
	public static ExpressionCategoryListItemView build(Context context) {
		ExpressionCategoryListItemView_ view = new ExpressionCategoryListItemView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public void onFinishInflate() {
		// Guards against inflating twice. build() calls onFinishInflate itself, and the framework
		// may call it again. The layout is added and the fields bound only on the first call.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_expression_category_list_item, this);
			// This runs onViewChanged, so the view fields below stay null until this point.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's own notifier so that the registration below lands on it, then puts
		// the previous notifier back so another view being set up at the same time keeps its own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	public
	<T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/** A convenience builder to create the view, but not attach to a parent view 
	 @return The view injected with the @ViewById and @Click annotations using the same arguments of the regular onFinishInflate for views. **/
	public static ExpressionCategoryListItemView build(Context context, AttributeSet attrs) {
		ExpressionCategoryListItemView_ view = new ExpressionCategoryListItemView_(context, attrs);
		view.onFinishInflate();
		return view;
	}

	/** A convenience builder to create the view, but not attach to a parent view 
	 @return The view injected with the @ViewById and @Click annotations using the same arguments of the regular onFinishInflate for views. **/
	public static ExpressionCategoryListItemView build(Context context, AttributeSet attrs, int defStyle) {
		ExpressionCategoryListItemView_ view = new ExpressionCategoryListItemView_(context, attrs, defStyle);
		view.onFinishInflate();
		return view;
	}

	public void onViewChanged(HasViews hasViews) {
		// Each cast must match the widget type in the layout, or a ClassCastException is thrown
		// here.
		root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
		icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
		iconContainer = (LinearLayout) hasViews.internalFindViewById(R.id.iconContainer);
		name = (AutofitTextView) hasViews.internalFindViewById(R.id.name);
		priceContainer = (LinearLayout) hasViews.internalFindViewById(R.id.priceContainer);
		price = (TextView) hasViews.internalFindViewById(R.id.price);
	}

	@Override
	public void pulseIcon() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExpressionCategoryListItemView_.super.pulseIcon();
			}
		};
		long delay = 0;
		// The base pulseIcon is handed to the UI thread executor rather than run inside this call.
		UiThreadExecutor.runTask("", r, delay);
	}

}

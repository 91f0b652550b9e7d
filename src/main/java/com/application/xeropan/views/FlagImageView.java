/*
 * Image view that also stores a LanguageSelection, set and read only through its getter and
 * setter.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.application.xeropan.models.enums.LanguageSelection;

public class FlagImageView extends AppCompatImageView {

	/**
	 * Not used by any drawing here; it stays null until setLang is called.
	 */
	protected LanguageSelection lang;

	public FlagImageView(Context context) {
		super(context);
	}

	public FlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public LanguageSelection getLang() {
		return lang;
	}

	public void setLang(LanguageSelection lang) {
		this.lang = lang;
	}
}

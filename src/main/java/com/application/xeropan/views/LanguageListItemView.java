/*
 * Shows one language choice as a flag image next to its localized name, both taken from a
 * LanguageSelection.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_language_list_item)
public class LanguageListItemView extends LinearLayout {

    @ViewById LinearLayout root;
    @ViewById ImageView flagLanguage;
    @ViewById TextView languageName;
    @Bean WebServerService webServerService;

    /**
     * Last selection passed to bind; null until bind is called.
     */
    LanguageSelection languageSelection;

    public LanguageListItemView(Context context) {
        super(context);
    }

    public LanguageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {}

    /**
     * Must be called after views are injected, since it writes straight to languageName and
     * flagLanguage. getLanguageName supplies a string resource id and getDrawableId supplies a
     * drawable resource id.
     */
    public void bind(LanguageSelection languageSelection) {
        this.languageSelection = languageSelection;
        languageName.setText(getContext().getString(languageSelection.getLanguageName()));
        flagLanguage.setImageResource(languageSelection.getDrawableId());
    }
}

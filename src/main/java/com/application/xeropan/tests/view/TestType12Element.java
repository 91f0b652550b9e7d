/*
 * Holds the state of one item in a matching grid: its image and auto-resizing text views, shown
 * and checked flags, a pair key, image and text strings, and an audio asset. resize narrows the
 * text size range and then re-fits the text.
 */
package com.application.xeropan.tests.view;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.views.AutoResizeTextView;
import com.joooonho.SelectableRoundedImageView;

public class TestType12Element {
    public SelectableRoundedImageView img;
    public AutoResizeTextView text;
    public boolean isShown = false;
    public boolean checked = false;
    public String pair;
    public String imgResource;
    public String textString;
    AssetDTO audio;

    public TestType12Element(SelectableRoundedImageView img, AutoResizeTextView text) {
        this.img = img;
        this.text = text;
    }

    public void resize(Resources resources) {
        // Both bounds are set before resizeText so the fit uses the new range.
        text.setMaxTextSize(resources.getDimension(R.dimen.MemoryGame_text_size));
        text.setMinTextSize(resources.getDimension(R.dimen.text_nano));
        text.resizeText();
    }

    public AssetDTO getAudio() {
        return audio;
    }

    public void setAudio(AssetDTO audio) {
        this.audio = audio;
    }
}

/*
 * Shows a level as a row of twelve dot images: the dots up to the level are filled and the rest
 * are empty. Only the first dot is filled before any bind.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.level_chooser_dot_progress_view)
public class LevelChooserDotProgressView extends LinearLayout {

    @ViewsById(value = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6, R.id.dot7, R.id.dot8, R.id.dot9, R.id.dot10, R.id.dot11, R.id.dot12})
    List<ImageView> imageViews;

    public LevelChooserDotProgressView(Context context) {
        super(context);
    }

    public LevelChooserDotProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelChooserDotProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void init() {
        imageViews.get(0).setImageResource(R.drawable.progress_filled);
    }

    public void bind(int level) {
        // level is the number of filled dots and must lie between 0 and 12 for both loops to stay
        // inside the list. For example, bind(3) fills indices 0 to 2 and empties 3 to 11.
        for (int i=0; i<level; i++) {
            imageViews.get(i).setImageResource(R.drawable.progress_filled);
        }
        for (int i=level; i<=11; i++) {
            imageViews.get(i).setImageResource(R.drawable.progress_empty);
        }
    }
}

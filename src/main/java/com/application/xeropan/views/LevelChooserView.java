/*
 * Lets the user pick a level with a seek bar and mirrors the choice in a dot row and a number
 * label. init attaches a seek bar listener that turns the zero-based progress into a one-based
 * level for display. The listener passes the raw progress to an optional LevelChangeListener.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_chooser)
public class LevelChooserView extends RelativeLayout{

    @ViewById
    LevelChooserDotProgressView dotProgressView;

    @ViewById
    SeekBar nativeSeekBar;

    @ViewById
    TextView levelTextView;

    /**
     * May be null. When set, it is called on every progress change, whether the user or code moved
     * the bar.
     */
    private LevelChangeListener levelChangeListener;

    /**
     * Receives the zero-based seek bar progress, which is one less than the level shown.
     */
    public interface LevelChangeListener{
        public void levelChanged(int progress);
    }

    public LevelChooserView(Context context) {
        super(context);
    }

    public LevelChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void init() {
        nativeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Progress 4 shows level 5 and fills five dots. The listener gets the unconverted
                // 4.
                Integer i = progressValue + 1;
                dotProgressView.bind(i);
                levelTextView.setText(String.valueOf(i));
                if (levelChangeListener != null) {
                    levelChangeListener.levelChanged(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public LevelChangeListener getLevelChangeListener() {
        return levelChangeListener;
    }

    public void setLevelChangeListener(LevelChangeListener levelChangeListener) {
        this.levelChangeListener = levelChangeListener;
    }
}

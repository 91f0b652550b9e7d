/*
 * Shows a loading screen with a random tip or motivational line, coloured by a style looked up
 * from the level, and later swaps the progress area for a continue button. setup() loads the text
 * arrays once the views are bound. init(level) picks the text, applies colours and background, and
 * shows the loading state. setupContinue() switches to the continue state. While attached, the
 * view listens on ServiceBus and rebuilds itself with the stored level when the locale changes.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_loading)
public class LoadingView extends RelativeLayout {
    @ViewById
    RelativeLayout root;
    @ViewById
    LinearLayout loadingContainer;
    @ViewById
    TextView loadingDescription;
    @ViewById
    TextView loadingTitle;
    @ViewById
    TextView loadingText;
    @ViewById
    TextView continueText;
    @ViewById
    LinearLayout continueButton;
    @ViewById
    ImageView bg;
    @ViewById(R.id.dot_progress_bar)
    DotProgressBar dotProgressBar;

    private String[] texts;
    private String[] motivationTexts;
    /**
     * The last level given to init(), kept so that a locale change can rebuild the screen with it.
     */
    int level;

    /**
     * color and background hold resource ids: init() passes them to getColor() and
     * setBackgroundResource().
     */
    private static class IslandStyle {
        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        private int color;
        private int background;

        private IslandStyle(int color, int background) {
            this.color = color;
            this.background = background;
        }
    }

    /**
     * Maps a level key to its style; init() uses the result without a null check, so a style must
     * exist for every key it looks up.
     */
    private static HashMap<Integer, IslandStyle> islandColors = new LinkedHashMap<>();



    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registering only while attached limits locale events to views that are on screen; the
     * unregister below pairs with it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }


    /**
     * Runs after the child views are bound and must run before init(), which indexes into both
     * arrays.
     */
    @AfterViews
    void setup() {

        texts = getResources().getStringArray(R.array.loadingTexts);
        motivationTexts = getResources().getStringArray(R.array.motivationTexts);

    }

    public void init(int level) {

        Random r = new Random();

        this.level = level;



        // Only -1 is remapped, so level -1 uses style key 0 and level 3 uses key 3. The text
        // choice below still tests the raw level, so -1 takes the random branch.
        int levelId = level == -1 ? 0 : level;

        LoadingView.IslandStyle style = islandColors.get(levelId);

        if(level == 0 || level == 1){
            // nextInt(2) returns 0 or 1, so levels 0 and 1 only ever show one of the first two
            // tips, and texts needs at least two entries.
            loadingDescription.setText(texts[r.nextInt((2))]);
            loadingTitle.setText(getResources().getString(R.string.loading_title));
        }else {
            boolean motivationOrTip = r.nextBoolean();

            if (motivationOrTip) {
                int motivationCount = motivationTexts.length - 1;
                // This is nextInt(length), so the index is 0 to length-1; with 5 texts it is 0 to
                // 4, and an empty array makes nextInt(0) throw IllegalArgumentException.
                int motivationPosition = 0 + r.nextInt(motivationCount - 0 + 1);
                loadingDescription.setText(motivationTexts[motivationPosition]);
                loadingTitle.setText(getResources().getString(R.string.loading_title_motivation));
            } else {
                int tipsCount = texts.length - 1;
                int tipsPosition = 0 + r.nextInt(tipsCount - 0 + 1);
                loadingDescription.setText(texts[tipsPosition]);
                loadingTitle.setText(getResources().getString(R.string.loading_title));
            }
        }

        loadingDescription.setTextColor(getResources().getColor(style.getColor()));
        loadingText.setTextColor(getResources().getColor(style.getColor()));
        loadingTitle.setTextColor(getResources().getColor(style.getColor()));
        continueText.setTextColor(getResources().getColor(style.getColor()));

        bg.setBackgroundResource(style.getBackground());

        continueText.setText(R.string.loadingContinue);
        loadingText.setText(R.string.loading_text);
        dotProgressBar.setStartColor(getResources().getColor(style.getColor()));
        dotProgressBar.setEndColor(getResources().getColor(style.getColor()));

        Drawable drawable = getResources().getDrawable(R.drawable.loading_continue_button_bg);
        // SRC_IN keeps the drawable's shape but replaces its colour with the island colour.
        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(style.getColor()), PorterDuff.Mode.SRC_IN));

        // setBackground() exists only from API 16 (JELLY_BEAN), so older devices use the older
        // setter.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            continueButton.setBackgroundDrawable(drawable);
        } else {
            continueButton.setBackground(drawable);
        }

        // init() always returns the view to the loading state, even after setupContinue() has run.
        loadingContainer.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.GONE);

    }

    public void setupContinue(OnClickListener onClick) {
        loadingContainer.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setOnClickListener(onClick);
    }

    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent e) {
        setup();
        init(level);
    }

}

/*
 * A full-size overlay that hosts one tutorial view at a time. It can attach itself to the
 * activity's decor view and consumes touches while touch handling is on. When built with a
 * GameScene it turns island touches off at creation, and clearDecorView turns them back on while
 * removing every TutorialLayer from the decor view. addTutorialView replaces the current children
 * and keeps the view in currentTutorialView for the hide callback and for system UI changes. It
 * calls the view's init only after attaching it.
 */
package com.application.xeropan.views.tutorial;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.game.scenes.GameScene;
import com.application.xeropan.game.scenes.MapScene;
import com.application.xeropan.views.TutorialSkipButtonView;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class TutorialLayer extends RelativeLayout implements View.OnTouchListener {

    GameScene gameScene;
    MapScene mapScene;
    /**
     * The last view passed to addTutorialView. It is kept after removeViews, so setHideCallback
     * still reaches it.
     */
    private BaseTutorialView currentTutorialView;
    /**
     * True by default, so the layer consumes every touch that reaches its listener.
     */
    private boolean isHandleTouch = true;

    public TutorialLayer(Context context, GameScene gameScene, boolean isAddToDecor) {
        super(context);
        this.gameScene = gameScene;
        // Island touches stay off until clearDecorView turns them back on.
        this.gameScene.setEnableIslandTouch(false);

        if(isAddToDecor) {
            addToDecorView();
        }

        setClickable(true);
        setOnTouchListener(this);
    }

    public TutorialLayer(Context context, MapScene mapScene, boolean isAddToDecor) {
        super(context);
        this.mapScene = mapScene;

        if(isAddToDecor) {
            addToDecorView();
        }

        setClickable(true);
        setOnTouchListener(this);
    }

    public TutorialLayer(Context context, boolean isAddToDecor) {
        super(context);

        if(isAddToDecor) {
            addToDecorView();
        }

        setClickable(true);
        setOnTouchListener(this);
    }

    /**
     * The context must be an Activity; any other context fails the cast.
     */
    public void addToDecorView() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
    }

    /**
     * Compares the real screen height with the view's height. For example, 1920 against 1794 gives
     * true and equal heights give false. Null arguments or API levels below 17 also give true.
     */
    public static boolean hasNavBar(Activity activity, View view) {
        if (activity != null && view != null && Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int displayHeight = view.getHeight();
            // an unmeasured view (height 0) counts as having a nav bar
            return !(displayHeight != 0 && realHeight == displayHeight);
        } else {
            return true;
        }
    }

    public void clearDecorView() {
        removeViews();
        ViewGroup vg = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Walks backwards so that removing a child does not shift the indices still to be checked.
        // Every TutorialLayer is removed, this one included.
        for (int i = vg.getChildCount() - 1; i >= 0; i--) {
            if(vg.getChildAt(i) != null && vg.getChildAt(i) instanceof TutorialLayer) {
                vg.removeViewAt(i);
            }
        }
        if(gameScene != null) {
            gameScene.setEnableIslandTouch(true);
        }
    }

    public void removeViews() {
        removeAllViews();
    }

    public void addTutorialSkipButton(TutorialSkipButtonView tutorialSkipButtonView, OnClickListener onCloseCallBack) {
        addView(tutorialSkipButtonView);
        tutorialSkipButtonView.bind(onCloseCallBack);
    }

    public void addTutorialView(BaseTutorialView tutorialView) {
        // Clearing first leaves a single child, and it also drops any skip button added earlier.
        removeAllViews();
        addView(tutorialView);
        currentTutorialView = tutorialView;
        // init runs only after the view is attached and stored.
        tutorialView.init();
    }

    public void addTutorialView(BaseTutorialView tutorialView, OnClickListener hideCallBack) {
        removeAllViews();
        addView(tutorialView);
        currentTutorialView = tutorialView;
        // The callback is set before init, so it is in place before any touch reaches the view.
        currentTutorialView.setHideCallback(hideCallBack);
        tutorialView.init();
        currentTutorialView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The view is stretched to full size again after a system UI change.
                currentTutorialView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                currentTutorialView.requestLayout();
            }
        });
    }

    public void setHideCallback(OnClickListener hideCallBack) {
        if(currentTutorialView != null) {
            currentTutorialView.setHideCallback(hideCallBack);
        }
    }

    public void setHandleTouch(boolean handleTouch) {
        isHandleTouch = handleTouch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True consumes the touch here. False leaves the event to the layer's own touch handling,
        // which stays clickable.
        return isHandleTouch;
    }

    protected void onDetachedFromWindow() {
        // Clears the system UI listener set in addTutorialView before the layer leaves the window.
        if (currentTutorialView != null) {
            currentTutorialView.setOnSystemUiVisibilityChangeListener(null);
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Shows a dimmed full-screen overlay with a soft-edged transparent circle around a target point,
 * and leaves the tutorial content to subclasses through init, hideImages and showImages. Each
 * frame is painted into an offscreen bitmap, buffer, which is handed to the DrawerView given to
 * setSurfaceView. animateIn, animateTo and animateOut move currentRadius between permanentRadius
 * (the fully open size) and radius, and redraw on every update. isAnimationRun blocks tap
 * dismissal while one of these runs. A tap inside the circle hides the images, opens the circle,
 * then unregisters the layout listener, frees the buffer and fires hideCallback once.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

@EViewGroup
public abstract class BaseTutorialView extends RelativeLayout implements View.OnTouchListener {

    public static final int SLOW_ANIM_TIME = 150;
    /**
     * Duration in milliseconds used by every animator this class starts.
     */
    public static final int FAST_ANIM_TIME = 150;

    /**
     * Null unless the Builder constructor was used.
     */
    protected Builder builder;
    /**
     * Centre of the spotlight in screen coordinates, because onTouch compares it against raw touch
     * coordinates.
     */
    private Point point = new Point(0, 0);
    /**
     * Target radius of the spotlight and the radius of the tappable area; the drawn circle is
     * sized from currentRadius instead.
     */
    private int radius = 200;
    private boolean isAnimationRun = false;
    private Paint backgroundPaint;
    private Paint highlightPaint;
    private Paint erasePaint;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * permanentRadius is the fully open radius and currentRadius is the one drawn in the current
     * frame.
     */
    private int permanentRadius, currentRadius;
    /**
     * Start centre for animateTo; it stays null until setFocusView runs, and
     * makeOvalHighlightBitmap dereferences it.
     */
    private Point permanentPoint;
    private Bitmap buffer;
    private List<View> highlightViews = null;
    /**
     * Last view passed to setFocusView; null means the next focus is the first one.
     */
    protected View focusview = null;
    /**
     * While this is null, draw paints nothing.
     */
    private DrawerView drawerView = null;
    /**
     * Called at most once, by removeTutorialView, which then clears it.
     */
    private OnClickListener hideCallback = null;

    /**
     * Each context constructor casts the context to Activity, so any other context throws
     * ClassCastException.
     */
    public BaseTutorialView(Context context) {
        super(context);
        createTutorialView((Activity) context, this);
    }

    public BaseTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTutorialView((Activity) context, this);
    }

    public BaseTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createTutorialView((Activity) context, this);
    }

    /**
     * Copies only point, radius and views from the builder; its view and fragment are not read
     * here.
     */
    public BaseTutorialView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        this.highlightViews = builder.views;

        this.radius = builder.radius;

        this.point = builder.point;
        setOnTouchListener(this);
        createTutorialView((Activity) getContext(), this);
    }

    /**
     * Runs once per construction through createTutorialView, before any drawing, because the
     * paints and the layout listener are created here.
     */
    private void initVariables() {
        setOnTouchListener(this);
        setClickable(true);
        onGlobalLayoutListener = new UpdateOnGlobalLayout();
        // Registers the listener on this view's tree observer, so it runs on every layout until it
        // is removed.
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        backgroundPaint = new Paint();
        // The same colour is the outer stop of the spotlight gradient, so the circle's edge blends
        // into the dim background.
        backgroundPaint.setColor(getResources().getColor(R.color.tutorialBackground));
        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(0);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setDither(true);
        // CLEAR mode zeroes every pixel under the shape, which punches a fully transparent hole in
        // the dim layer.
        erasePaint = new Paint();
        erasePaint.setColor(0);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Sizes the view to the decor view's current measured size. On a 1080x1920 decor the width is
     * shorter, so permanentRadius is 2160; an unmeasured decor gives 0 for all of these.
     */
    public void createTutorialView(Activity activity, BaseTutorialView tutorialView) {
        ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
        tutorialView.setLayoutParams(new ViewGroup.LayoutParams(decorView.getMeasuredWidth(), decorView.getMeasuredHeight()));
        tutorialView.initVariables();
        tutorialView.updateRadiuses(decorView.getMeasuredHeight(), decorView.getMeasuredWidth());
    }

    /**
     * Does not remove the view from its parent. Clearing hideCallback after calling it means a
     * second removal does not fire it again.
     */
    @SuppressLint("NewApi")
    @UiThread
    public void removeTutorialView(Activity activity) {
        XActivity.removeOnGlobalLayoutListener(this, onGlobalLayoutListener);
        clearBitmap();
        if (hideCallback != null) {
            hideCallback.onClick(this);
            hideCallback = null;
        }
    }

    public abstract void init();

    public abstract void hideImages();

    public abstract void showImages();

    interface DismissListener {
        void dismiss();
    }

    /**
     * The images are hidden first; removal follows when animateOut ends.
     */
    public void hideTutorialView() {
        hideImages();
        animateOut();
    }

    /**
     * isFullCircle picks the moving-centre path, where y is the progress from 0 to 1; the other
     * path ignores y. With a null buffer nothing is painted, and the drawer receives null and
     * draws nothing.
     */
    public void draw(boolean isFullCircle, float y) {
        if (drawerView != null) {
            if (isFullCircle) {
                makeOvalHighlightBitmap(buffer, y);
            } else {
                makeHighlightBitmap(buffer);
            }
            drawerView.draw(buffer);
        }
    }

    /**
     * Dims the whole bitmap, clears a circle of radius currentRadius*3 around point, and fills it
     * with a gradient. With currentRadius 100 the circle is 300 wide in radius: clear inside 90
     * (0.3), blending to the background colour by 180 (0.6), and full background from 180 to 300
     * because of CLAMP.
     */
    public void makeHighlightBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            erase(bitmap);

            highlightPaint.setShader(new RadialGradient(point.x, point.y, currentRadius * 3,
                    new int[]{0, backgroundPaint.getColor()}, new float[]{0.3f, 0.6f}, Shader.TileMode.CLAMP));

            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), backgroundPaint);
            // Clearing first matters: the gradient's transparent centre, drawn over the dim rect,
            // would leave the dim showing through.
            canvas.drawCircle(point.x, point.y, currentRadius * 3, erasePaint);
            canvas.drawCircle(point.x, point.y, currentRadius * 3, highlightPaint);

        }
    }

    /**
     * Same drawing as makeHighlightBitmap, but the centre is permanentPoint + (point -
     * permanentPoint) * y. With permanentPoint (100,200), point (300,600) and y 0.5, the centre is
     * (200,400).
     */
    public void makeOvalHighlightBitmap(Bitmap bitmap, float y) {
        if (bitmap != null) {
            erase(bitmap);

            highlightPaint.setShader(new RadialGradient(permanentPoint.x + ((((float) point.x - (float) permanentPoint.x)) * y), permanentPoint.y + (((float) (point.y) - (float) (permanentPoint.y)) * y), currentRadius * 3,
                    new int[]{0, backgroundPaint.getColor()}, new float[]{0.3f, 0.6f}, Shader.TileMode.CLAMP));

            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), backgroundPaint);
            canvas.drawCircle(permanentPoint.x + ((((float) point.x - (float) permanentPoint.x)) * y), permanentPoint.y + (((float) (point.y) - (float) (permanentPoint.y)) * y), currentRadius * 3, erasePaint);
            canvas.drawCircle(permanentPoint.x + ((((float) point.x - (float) permanentPoint.x)) * y), permanentPoint.y + (((float) (point.y) - (float) (permanentPoint.y)) * y), currentRadius * 3, highlightPaint);

        }
    }

    /**
     * Uses the Euclidean distance from the raw touch to point. With point (500,500) and radius
     * 100, a touch at (560,580) is exactly 100 away, fails the strict check and returns false.
     * Taps inside the circle during an animation are consumed but ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double x = Math.abs(event.getRawX() - point.x);
        double y = Math.abs(event.getRawY() - point.y);
        double squere = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        if (event.getAction() == MotionEvent.ACTION_DOWN && squere < radius) {
            if (!isAnimationRun) {
                hideTutorialView();
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the open radius to twice the shorter side, large enough that currentRadius*3 covers the
     * whole screen. Example: height 1920 and width 1080 give 2160.
     */
    public void updateRadiuses(int height, int width) {
        if (width < height) {
            permanentRadius = (width * 2);
        } else {
            permanentRadius = (height * 2);
        }
        currentRadius = permanentRadius;
    }

    /**
     * Sizes the buffer to the display, using the real size with system bars on API 17 and later.
     * The context is cast to XActivity here.
     */
    private void updateBitmap() {
        if (buffer == null || haveBoundsChanged()) {
            if (buffer != null) {
                buffer.recycle();
            }

            Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // Older APIs only offer getSize, which may exclude system decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                display.getSize(size);
            }
            buffer = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Needs a non-null buffer; the short-circuit in updateBitmap ensures this.
     */
    private boolean haveBoundsChanged() {
        return getMeasuredWidth() != buffer.getWidth() || getMeasuredHeight() != buffer.getHeight();
    }

    /**
     * Keeps the buffer matched to the view after layout passes. Radii are recomputed from the new
     * size only while an animation runs.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Bitmap oldBuffer = buffer;
            updateBitmap();
            if (isAnimationRun) {
                updateRadiuses(getMeasuredHeight(), getMeasuredWidth());
            }
            // A replaced buffer is painted and handed to the drawer at once, so the drawer never
            // draws the recycled one.
            if (buffer != oldBuffer) {
                draw(false, 0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off without removeTutorialView must not leave its listener on the window.
        XActivity.removeOnGlobalLayoutListener(this, onGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Clears the bitmap to transparent so nothing from the previous frame remains under the new
     * one. Null is ignored.
     */
    public void erase(Bitmap bitmapToErase) {
        if (bitmapToErase != null) {
            bitmapToErase.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * A buffer that is already recycled is left in the field.
     */
    private void clearBitmap() {
        if (buffer != null) {
            if (!buffer.isRecycled()) {
                buffer.recycle();
                buffer = null;
            }
        }
    }

    /**
     * Moves the spotlight from permanentPoint to point while shrinking it from permanentRadius to
     * radius. With permanentRadius 2160, radius 100 and progress 0.5, currentRadius = 2160 -
     * (int)(2060 * 0.5) = 1130. setFocusView must run first so permanentPoint is set.
     */
    public void animateTo() {
        updateBitmap();

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                currentRadius = permanentRadius - (int) ((permanentRadius - radius) * value);
                draw(true, value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRun = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRun = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationRun = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(FAST_ANIM_TIME);
        valueAnimator.start();
    }

    /**
     * Closes the circle from permanentRadius to radius around point, then calls showImages only
     * when it ends normally, not on cancel. The int value passed as y is ignored by the
     * non-full-circle path.
     */
    public void animateIn() {
        updateBitmap();

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(permanentRadius, radius);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                currentRadius = value;
                draw(false, value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRun = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRun = false;
                showImages();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationRun = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.setDuration(FAST_ANIM_TIME);
        valueAnimator.start();
    }

    /**
     * Opens the circle back to permanentRadius. Removal runs on both end and cancel, so the
     * listener and buffer are released either way.
     */
    private void animateOut() {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(radius, permanentRadius);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                currentRadius = value;
                draw(false, value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRun = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRun = false;
                removeTutorialView((Activity) getContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationRun = false;
                removeTutorialView((Activity) getContext());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.setDuration(FAST_ANIM_TIME);
        valueAnimator.start();
    }

    /**
     * Centres on the view's screen position and sets radius to half its larger side; a 200x80 view
     * gives radius 100. On the first call permanentPoint equals the new centre, so animateTo only
     * resizes. On later calls the old point and radius become the start state, so animateTo glides
     * from the previous spotlight. The view should be laid out, since measured size and screen
     * location are read now.
     */
    public void setFocusView(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        if (focusview != null) {
            permanentRadius = getRadius();
            permanentPoint = point;

            if (view.getMeasuredHeight() <= view.getMeasuredWidth()) {
                radius = view.getMeasuredWidth() / 2;
            } else {
                radius = view.getMeasuredHeight() / 2;
            }
        } else {
            permanentPoint = new Point(pos[0] + (view.getMeasuredWidth() / 2), pos[1] + (view.getMeasuredHeight() / 2));

            if (view.getMeasuredHeight() <= view.getMeasuredWidth()) {
                radius = view.getMeasuredWidth() / 2;
            } else {
                radius = view.getMeasuredHeight() / 2;
            }
        }
        focusview = view;
        point = new Point(pos[0] + (view.getMeasuredWidth() / 2), pos[1] + (view.getMeasuredHeight() / 2));
    }

    /**
     * Computes the same centre as setFocusView without changing any state.
     */
    protected Point getPointFromView(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new Point(pos[0] + (view.getMeasuredWidth() / 2), pos[1] + (view.getMeasuredHeight() / 2));
    }

    /**
     * The compound assignment truncates to int: radius 100 plus 12.7 gives 112.
     */
    public void addRadiusPadding(float padding) {
        radius += padding;
    }

    public View.OnClickListener getHideCallback() {
        return hideCallback;
    }

    public void setHideCallback(View.OnClickListener hideCallback) {
        this.hideCallback = hideCallback;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Must be set before drawing, or draw produces no output.
     */
    public void setSurfaceView(DrawerView surfaceView) {
        this.drawerView = surfaceView;
    }

    /**
     * Returns the builder's list itself; it is null if addViews was never called.
     */
    public List<View> getHighlightViews() {
        return highlightViews;
    }

    /**
     * Collects the overlay settings; its point and radius replace the view's defaults in the
     * Builder constructor.
     */
    public static class Builder {

        final Activity activity;
        Fragment fragment;
        Point point = new Point(0, 0);
        /**
         * Default used when neither setRadius nor setView is called.
         */
        int radius = 20;
        ArrayList<View> views;
        View view;

        public Builder(final Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(int x, int y) {
            this.point = new Point(x, y);
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Truncates like the view's own method. Call it after setView, since setView overwrites
         * radius.
         */
        public Builder addRadiusPadding(float radius) {
            this.radius += radius;
            return this;
        }

        /**
         * Appends in order and keeps duplicates; the list is created on first use.
         */
        public Builder addViews(View... views) {
            if (this.views == null) {
                this.views = new ArrayList<View>();
            }

            this.views.addAll(Arrays.asList(views));
            return this;
        }

        public View getView() {
            return view;
        }

        /**
         * Reads the view's screen position and measured size at call time, so later layout changes
         * are not reflected. The radius is half the larger side.
         */
        public Builder setView(View view) {
            this.view = view;
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            this.point = new Point(pos[0] + (view.getMeasuredWidth() / 2), pos[1] + (view.getMeasuredHeight() / 2));
            if (view.getMeasuredHeight() <= view.getMeasuredWidth()) {
                this.radius = view.getMeasuredWidth() / 2;
            } else {
                this.radius = view.getMeasuredHeight() / 2;
            }
            return this;
        }
    }

    /**
     * Fades the image and the text container while sliding the container 40 pixels down, all
     * starting together. End and cancel both force alpha to 0, so an interrupted fade leaves
     * nothing half visible.
     */
    public void defaultHide(final View imageView, final View textContainer) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator lockAlpha = ObjectAnimator.ofFloat(imageView, "alpha",
                new float[]{imageView.getAlpha(), 0.0f});
        lockAlpha.setInterpolator(new LinearInterpolator());
        lockAlpha.setDuration(FAST_ANIM_TIME);


        ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha",
                new float[]{textContainer.getAlpha(), 0.0f});
        containerAlpha.setInterpolator(new LinearInterpolator());
        containerAlpha.setDuration(FAST_ANIM_TIME);

        ObjectAnimator containerY = ObjectAnimator.ofFloat(textContainer, "translationY",
                new float[]{textContainer.getTranslationY(), 40});
        containerY.setInterpolator(new LinearInterpolator());
        containerY.setDuration(FAST_ANIM_TIME);

        set.play(lockAlpha);
        set.play(containerAlpha).with(containerY);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setAlpha(0);
                textContainer.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                imageView.setAlpha(0);
                textContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * The text is replaced only after the hide ends normally. If it is cancelled, the old text
     * stays and the container is not shown again.
     */
    public void changeTextTo(final String s, final TextView textView, final View textContainer) {
        hideText(textContainer, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setText(s);
                showText(textContainer);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fades out and slides down 40 pixels from the container's current values; listener may be
     * null.
     */
    public void hideText(final View textContainer, final Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha",
                new float[]{textContainer.getAlpha(), 0.0f});
        containerAlpha.setInterpolator(new LinearInterpolator());
        containerAlpha.setDuration(FAST_ANIM_TIME);

        ObjectAnimator containerY = ObjectAnimator.ofFloat(textContainer, "translationY",
                new float[]{textContainer.getTranslationY(), 40});
        containerY.setInterpolator(new LinearInterpolator());
        containerY.setDuration(FAST_ANIM_TIME);

        set.play(containerAlpha).with(containerY);

        if (listener != null) {
            set.addListener(listener);
        }

        set.start();
    }

    /**
     * Animates from wherever the container currently is back to alpha 1 and translation 0, so it
     * reverses a hideText even if that stopped partway.
     */
    public void showText(final View textContainer) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha",
                new float[]{textContainer.getAlpha(), 1.0f});
        containerAlpha.setInterpolator(new LinearInterpolator());
        containerAlpha.setDuration(FAST_ANIM_TIME);

        ObjectAnimator containerY = ObjectAnimator.ofFloat(textContainer, "translationY",
                new float[]{textContainer.getTranslationY(), 0});
        containerY.setInterpolator(new LinearInterpolator());
        containerY.setDuration(FAST_ANIM_TIME);

        set.play(containerAlpha).with(containerY);
        set.start();
    }
}

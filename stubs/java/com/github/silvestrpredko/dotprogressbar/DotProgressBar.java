// Stand-in for silvestrpredko's DotProgressBar: a row of dots, one after the other growing and taking the end color, driven by a repeating view Animation.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class DotProgressBar extends View {

    private int dotAmount = 5;
    private int startColor = Color.GRAY;
    private int endColor = Color.DKGRAY;
    private long animationTime = 300;
    private int dotPosition;
    private float dotProgress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context) {
        super(context);
    }

    /**
     * The attribute set goes only to View. The library reads the dot amount, colors and animation
     * time from XML attributes, but here they stay at five dots, gray to dark gray and 300 ms
     * until the setters change them.
     */
    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotAmount(int amount) {
        dotAmount = amount;
        dotPosition = 0;
        invalidate();
    }

    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            startAnimation();
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void startAnimation() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                dotProgress = interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(animationTime);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                dotPosition = dotAmount > 0 ? (dotPosition + 1) % dotAmount : 0;
            }
        });
        startAnimation(animation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotAmount <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float step = getWidth() / (float) dotAmount;
        float radius = Math.min(step, getHeight()) / 4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < dotAmount; i++) {
            float cx = step * i + step / 2f;
            if (i == dotPosition) {
                paint.setColor(blend(startColor, endColor, dotProgress));
                canvas.drawCircle(cx, cy, radius * (1f + dotProgress), paint);
            } else {
                paint.setColor(startColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }

    private static int blend(int from, int to, float fraction) {
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}

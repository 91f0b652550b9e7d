package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A progress ring: a faint full circle with an arc over it from the top, clockwise, for the
 * progress in percent (0-100). The arc's colour runs from the start colour to the end colour. A
 * text view set with setTextView shows the percentage.
 */
public class SeekArc extends View {

    private static final int MAX = 100;
    private static final float START_ANGLE = -90f;

    private int progress = 0;
    private int startColor = Color.GRAY;
    private int endColor = Color.LTGRAY;
    private TextView textView;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public SeekArc(Context context) {
        super(context);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        updateText();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        updateText();
    }

    private void updateText() {
        if (textView != null) {
            textView.setText(progress + "%");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (arcRect.width() <= 0 || arcRect.height() <= 0) {
            return;
        }
        // The faint track is the end colour at a quarter of its alpha.
        trackPaint.setColor(Color.argb(Color.alpha(endColor) / 4, Color.red(endColor), Color.green(endColor), Color.blue(endColor)));
        canvas.drawOval(arcRect, trackPaint);
        if (progress > 0) {
            SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), new int[]{startColor, endColor}, new float[]{0f, (float) progress / MAX});
            canvas.save();
            // The gradient starts at 3 o'clock; the canvas is turned so it starts at the top with
            // the arc.
            canvas.rotate(START_ANGLE, arcRect.centerX(), arcRect.centerY());
            progressPaint.setShader(gradient);
            canvas.drawArc(arcRect, 0, 360f * progress / MAX, false, progressPaint);
            canvas.restore();
        }
    }
}

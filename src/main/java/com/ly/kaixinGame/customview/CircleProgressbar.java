/*
 * Draws a ring: a faint full circle as the track and a colored arc from twelve o'clock covering
 * progress percent of it. setProgress stores the value in a volatile field and posts a redraw, and
 * onDraw works out the stroke and bounds from the view's current size on every draw.
 */
package com.ly.kaixinGame.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100 (the play screens' round
 * timer).
 */
public class CircleProgressbar extends View {

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * volatile because setProgress may write from a timer thread while onDraw reads on the main
     * thread.
     */
    private volatile int progress = 0;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the style is fixed here; width and color are set on every draw.
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * May be called from any thread (the timer thread calls it every second); the redraw is
     * posted to the main thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A tenth of the smaller side, but at least 2: a 120x100 view gets a stroke of 10.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the thick line stays inside the view: a stroke of 10 on
        // 120x100 gives the oval 5,5,115,95.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FFC107"));
        // -90 degrees is twelve o'clock. Progress 25 sweeps 90 degrees, and anything above 100 is
        // capped at a full circle.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);
    }
}

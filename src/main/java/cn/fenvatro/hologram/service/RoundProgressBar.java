/*
 * Draws a progress value as a grey ring with a blue arc over it and the percentage written in the
 * middle. setProgress stores the value and requests a redraw, and onDraw derives all of its sizes
 * from the view's current width and height.
 */
package cn.fenvatro.hologram.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a ring, with the percentage in its middle.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Progress from 0 to 100.
     */
    public void setProgress(int progress) {
        // The value is not clamped: a value above 100 draws more than a full turn, and the text
        // shows it unchanged.
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke scales with the width, so a 120 px wide view gets a 10 px stroke.
        float stroke = getWidth() / 12f;
        // The stroke width is subtracted so the ring stays inside the view. For a 120×120 view the
        // radius is 50 and the stroke reaches to 55, within the half-size of 60.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise. 360f makes the
        // product a float, so a progress of 25 sweeps exactly 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lowered by a sixth of the radius so the text sits near the vertical
        // centre. The text is drawn in the arc's blue because the colour is not reset.
        canvas.drawText(mProgress + "%", cx, cy + radius / 6, mPaint);
    }
}

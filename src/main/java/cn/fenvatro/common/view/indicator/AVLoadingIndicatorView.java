/*
 * Draws a white three-ball loading spinner that rotates while shown. show() makes the view visible
 * and starts a ValueAnimator that sweeps 0 to 360 degrees each second, repeating without end. Each
 * frame stores the angle in mDegrees and invalidates, and onDraw rotates the canvas by that angle
 * about the view centre. hide() cancels the animator and sets the view GONE. The animator is
 * created on the first show() and reused on later calls.
 */
package cn.fenvatro.common.view.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Small loading view: balls turning around the centre while shown.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Current rotation in degrees, 0 to 360, written by the animator and read by onDraw.
     */
    private float mDegrees;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Names the indicator style. There is one style, balls turning, which every name draws.
     */
    public void setIndicator(String indicatorName) {
    }

    /**
     * Makes the view visible and starts turning.
     */
    public void show() {
        setVisibility(VISIBLE);
        // Built only on the first show(); later calls restart the same animator from 0.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 360);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mDegrees = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        mAnimator.start();
    }

    /**
     * Stops turning and removes the view from the layout.
     */
    public void hide() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The centre ball's radius is a quarter of the smaller half-size. For a 100 by 80 view
        // this is min(50, 40) / 4 = 10, so the side balls sit 25 px either side of the centre with
        // radius 7.
        float radius = Math.min(cx, cy) / 4;
        // The canvas is rotated before drawing, so all three balls turn together about the centre.
        canvas.rotate(mDegrees, cx, cy);
        canvas.drawCircle(cx, cy, radius, mPaint);
        canvas.drawCircle(cx - 2.5f * radius, cy, radius * 0.7f, mPaint);
        canvas.drawCircle(cx + 2.5f * radius, cy, radius * 0.7f, mPaint);
    }
}

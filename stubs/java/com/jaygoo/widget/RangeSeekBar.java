/*
 * Stand-in for the slider library's seek bar (the library isn't served by a registry here): a
 * working single-thumb slider over [min, max]. A touch moves the value to the touched point and
 * tells the listener when tracking starts, on each change, and when it stops.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener mListener;
    private float mMin = 0;
    private float mMax = 100;
    private float mValue;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        setProgress(mValue);
    }

    public void setProgress(float value) {
        mValue = Math.max(mMin, Math.min(mMax, value));
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Where the touch lies along the track, from 0 (min end) to 1 (max end).
     */
    protected float fractionOf(MotionEvent event) {
        return getWidth() == 0 ? 0 : event.getX() / getWidth();
    }

    /**
     * Where the value lies along the track, from 0 (min end) to 1 (max end).
     */
    protected float fraction() {
        return mMax == mMin ? 0 : (mValue - mMin) / (mMax - mMin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(MotionEvent event) {
        float fraction = Math.max(0, Math.min(1, fractionOf(event)));
        setProgress(mMin + fraction * (mMax - mMin));
        if (mListener != null) {
            // Both values carry the single thumb's value, and isLeft is always true in this stub,
            // while the library can also run as a two-thumb range with separate left and right
            // values.
            mListener.onRangeChanged(this, mValue, mValue, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(Math.max(4, getWidth() / 20f));
        mPaint.setColor(Color.LTGRAY);
        if (getHeight() > getWidth()) {
            canvas.drawLine(cx, 0, cx, getHeight(), mPaint);
            mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(cx, getHeight() * (1 - fraction()), getWidth() / 3f, mPaint);
        } else {
            canvas.drawLine(0, cy, getWidth(), cy, mPaint);
            mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(getWidth() * fraction(), cy, getHeight() / 3f, mPaint);
        }
    }
}

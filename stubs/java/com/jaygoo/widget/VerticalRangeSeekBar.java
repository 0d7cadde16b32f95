/*
 * Stand-in for the slider library's vertical seek bar (the library isn't served by a registry
 * here): the slider of RangeSeekBar laid along the height, its max at the top.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionOf(MotionEvent event) {
        return getHeight() == 0 ? 0 : 1 - event.getY() / getHeight();
    }
}

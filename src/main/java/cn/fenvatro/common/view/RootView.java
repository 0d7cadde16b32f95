/*
 * A linear layout that passes each size change to one optional listener after the normal handling,
 * giving the new and old width and height. Setting a listener replaces the previous one, and null
 * stops the reports.
 */
package cn.fenvatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RootView extends LinearLayout {
	private static final String TAG = "RootView";

	private OnSizeChangedListener mSizeChangedListener;

	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	
	public RootView(Context context) {
		super(context);
	}
	
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Calls super first so the view's own handling is done before the listener sees the sizes.
		super.onSizeChanged(w, h, oldw, oldh);
		if (null != mSizeChangedListener) {
			mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mSizeChangedListener = listener;
	}
}

/*
 * Shows a dialog with an animated progress view and an optional line of text. The layout and
 * animation load in init. onStart restarts the animation each time the dialog is shown, and onStop
 * cancels and detaches it, so it runs only while the dialog is visible. Back presses are reported
 * to an optional listener before the default handling.
 */
package cn.fenvatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.fenvatro.common.R;

public class LoadingDialog extends Dialog {
	private static final String TAG = "LoadingDialog";
	private View mProgressView;
	private Animation mLoadingAnimation;
	private TextView mLoadingTv;
	private OnBackPressedListener mBackPressedListener;
	
	public interface OnBackPressedListener {
		public void onDialogBackPressed();
	}
	public LoadingDialog(Context context) {
		this(context, R.style.LoadingDialogStyle);
		init(context);
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void startLoadingAnimation() {
		// Reset first so a reshown dialog starts the animation from its beginning.
		mLoadingAnimation.reset();
		mProgressView.startAnimation(mLoadingAnimation);
	}
	
	private void stopLoadingAnimation() {
		mLoadingAnimation.cancel();
		// Detaches the animation as well as cancelling it, so a later startAnimation begins fresh.
		mProgressView.setAnimation(null);
		mProgressView.clearAnimation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startLoadingAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopLoadingAnimation();
	}
	
	@Override
	public void onBackPressed() {
		// The listener runs on every back press, before super decides whether the dialog closes.
		if(null != mBackPressedListener) {
			mBackPressedListener.onDialogBackPressed();
		}
		super.onBackPressed();//先通知监听者，再交给系统处理返回键
	}

	private void init(Context context) {
		// The content is set in the constructor so the findViewById calls below find the views
		// before show.
		getWindow().setContentView(R.layout.loading_dialog);

		setCancelable(false);
		mProgressView = findViewById(R.id.gowild_loading_view);
		mLoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gowild_loading_animation);
		mLoadingTv = findViewById(R.id.gowild_loading_tv);
		setCanceledOnTouchOutside(true);
	}

	public void show(String content) {
		// Empty text leaves the text view as the layout has it; a layout without that id skips the
		// text entirely.
		if (mLoadingTv != null && !TextUtils.isEmpty(content)) {
			mLoadingTv.setVisibility(View.VISIBLE);
			mLoadingTv.setText(content);
		}
		show();
	}

	public void show(int resid) {
		// toString drops any styling from the resource text before it is passed on.
		show(getContext().getText(resid).toString());
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mBackPressedListener = listener;
	}
}

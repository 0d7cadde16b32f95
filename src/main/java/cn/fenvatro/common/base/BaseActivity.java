/*
 * Base screen that builds each subclass's window from a shared root layout. During onCreate it
 * sets translucent window flags and inflates the base layout. It then appends the subclass's top
 * bar and content layouts, which the abstract onSet* methods choose, to the root view. It also
 * owns one loading dialog, shown and hidden through showLoading and hideLoading, and keeps an
 * EventBus registration for the activity's lifetime. It reports the on-screen navigation buttons
 * to virtualButtonsShowStateChanged once at creation and again on later root size changes.
 * Subclasses finish their own setup in setupView, which runs after all of this.
 */
package cn.fenvatro.common.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.R;
import cn.fenvatro.common.utils.ApiUtils;
import cn.fenvatro.common.utils.DimenUtil;
import cn.fenvatro.common.utils.ScreenUtils;
import cn.fenvatro.common.view.LoadingDialog;
import cn.fenvatro.common.view.RootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements DialogInterface.OnDismissListener{

    private static final String TAG = "BaseActivity";

    private boolean mTranslucentNavigation = false;
    /**
     * Translucent status bar is on by default. It is read during onCreate to set the window flag
     * and pad the top bar, so setTransStatusBar has effect only when called before super.onCreate.
     */
    private boolean mTranslucentStatus = true;
    private boolean mHasBlurBg = false;
    private View mTopbarView;

    /**
     * Height from onSetTopBarHeight, which includes any status-bar padding added inside the bar.
     */
    private int mFullTopbarHeight ;
    /**
     * Sum of status-bar heights added to the top bar's top padding; it stays 0 with no top bar or
     * an opaque status bar.
     */
    private int mTopbarPaddingTop;

    protected LoadingDialog mLoadingDialog = null;
    /**
     * False from onCreate and true from onDestroy on; read through isActivityFinished so late
     * callbacks can check it.
     */
    protected boolean bActivityFinished = false;

    private RootView mRootView;
    /**
     * Infers the navigation buttons' state from the root view's height, only in portrait and only
     * once a previous size exists. A shrink from 1920 to 1794 px reports shown and growth back
     * reports hidden; equal heights or width-only changes report nothing.
     */
    private RootView.OnSizeChangedListener mSizeChangedListener = new RootView.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            int orientation = getResources().getConfiguration().orientation;

            // The first layout reports old sizes of 0, which would otherwise look like a change.
            if(oldh > 0 && oldw > 0) {
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if(h < oldh) {
                        postVirtualButtonChanged(true);
                    }else if(h > oldh) {
                        postVirtualButtonChanged(false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view, so onResume can always adjust its window. A back press inside
        // the dialog is forwarded to onBackPressed, so it acts as if pressed on the activity.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setOnBackPressedListener(new LoadingDialog.OnBackPressedListener() {
            @Override
            public void onDialogBackPressed() {
                onBackPressed();
            }
        });
        // Views must exist before ButterKnife.bind looks them up and before setupView runs.
        initDecorView();
        bActivityFinished = false;
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        // Reports the initial navigation-button state once, because the size listener only reacts
        // to later changes.
        if(ScreenUtils.hasVirtualButtons(this)){
            boolean isVirtualButtonsShowing = checkVitrualButtonsIsShowing();
			virtualButtonsShowStateChanged(isVirtualButtonsShowing);
        }
        
        setupView();
    }

    protected void setupView() {
    }

    public void setTransStatusBar(boolean transStatusBar) {
        mTranslucentStatus = transStatusBar;
    }

    /** 是否有模糊背景的布局 */
    protected boolean hasBlurBgLayout() {
        return mHasBlurBg;
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "GowildBaseActivity onDestroy");
        // Detaches the top bar and content views from the root before destruction.
        if(mRootView != null){
            mRootView.removeAllViews();
        }
        // Dismissed and dropped here; showLoading builds a new dialog if it is called again.
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        bActivityFinished = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // By default the loading dialog's window takes focus. A subclass returning false from
        // setLoadingDialogFocusable makes it non-focusable, and this is reapplied on every resume.
        if(!setLoadingDialogFocusable()) {
            mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else {
            mLoadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initDecorView() {
        // Translucency flags are applied only on KitKat and later, and before setContentView
        // inflates the layout.
        if (ApiUtils.hasKitkat()) {
            Window window = getWindow();
            if(mTranslucentNavigation) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            if(mTranslucentStatus){
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        setContentView(R.layout.gowild_base_activity);
        // The root is taken as a RootView, so the base layout must use that type for this id.
        RootView rootLayout = findViewById(R.id.gowild_base_layout);

        // The top bar is added before the content, so it comes first among the root's children.
        initTopbarView(rootLayout);
        initContentView(rootLayout);

        mRootView = rootLayout;
        // The size listener is installed only on devices with virtual buttons.
        if(ScreenUtils.hasVirtualButtons(this)){
            mRootView.setOnSizeChangedListener(mSizeChangedListener);
        }
    }

    public View getTopbarView() {
        return mTopbarView;
    }

    private void setPaddingWhenTranslucent(View view, boolean isStatusBlank) {
        if(isStatusBlank) {
            int blank = DimenUtil.getStatusBarHeight(this);
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            mTopbarPaddingTop += blank;
            view.setPadding(paddingLeft, paddingTop + blank, paddingRight, paddingBottom);

            View contentView = findViewById(R.id.gowild_fragment_content);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.setMargins(0, blank, 0 , 0);
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Returns null and leaves mTopbarView null when onSetTopbarView returns 0; showTopbarView and
     * goneTopbarView then do nothing.
     */
    private View initTopbarView(LinearLayout root) {
        int topbarResId = onSetTopbarView();
        if(topbarResId != 0) {
            View topbal = getLayoutInflater().inflate(topbarResId, root, false);
            int topbarH = onSetTopBarHeight();
            // The status-bar height is added as top padding inside the fixed bar height. For
            // example, a 150 px bar with a 60 px status bar leaves 90 px for the bar's own
            // content, with mFullTopbarHeight 150 and mTopbarPaddingTop 60.
            if(mTranslucentStatus) {
                int blank = DimenUtil.getStatusBarHeight(this);
                int paddingLeft = topbal.getPaddingLeft();
                int paddingRight = topbal.getPaddingRight();
                int paddingTop = topbal.getPaddingTop();
                int paddingBottom = topbal.getPaddingBottom();
                mTopbarPaddingTop += blank;
                topbal.setPadding(paddingLeft, paddingTop + blank, paddingRight, paddingBottom);
            }
            mFullTopbarHeight = topbarH;
            // Full width and fixed height. Inflating with attachToRoot false lets the view be
            // added here with these params instead.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarH);
            mTopbarView = topbal;
            root.addView(topbal, lp);
            return topbal;
        }
        return null;
    }

    private View initContentView(LinearLayout root) {
        int contentResId = onSetContentView();
        if(contentResId != 0) {
            // Added without explicit params, so the content keeps the layout params inflated from
            // its own root attributes against the root view.
            View content = getLayoutInflater().inflate(contentResId, root, false);
            root.addView(content);
            return content;
        }
        return null;
    }

    protected abstract int onSetTopbarView();

    protected abstract int onSetContentView();

    protected abstract int onSetTopBarHeight();

    public void showTopbarView(){
        if(mTopbarView != null)
            mTopbarView.setVisibility(View.VISIBLE);
    }

    public void goneTopbarView(){
        if(this.mTopbarView != null)
            mTopbarView.setVisibility(View.GONE);
    }

    /**
     * Resolves the string id, then follows the String overload.
     */
    public void showLoading(int resId) {
        showLoading(getStringById(resId));
    }

    /**
     * Rebuilds the dialog if onDestroy dropped it; this time it is non-cancelable and reports
     * dismissals to onDismiss. A call while the dialog is already showing does nothing, so its
     * text is not updated.
     */
    public void showLoading(String text){
    	if(mLoadingDialog == null){
    		mLoadingDialog = new LoadingDialog(this); 
    		mLoadingDialog.setCancelable(false);
    		mLoadingDialog.setCanceledOnTouchOutside(false);
    		mLoadingDialog.setOnDismissListener(this);
    	}
    	if(!mLoadingDialog.isShowing()){
    		mLoadingDialog.show(text);
    	}
    }
    
    /**
     * Passes null text to the dialog.
     */
    public void showLoading(){
        showLoading(null);
    }
    
    public void hideLoading(){
        // Does nothing when no dialog exists or it is not showing.
        if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    public String getStringById(int resId){
        return getResources().getString(resId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    protected boolean setLoadingDialogFocusable() {
        return true;
    }

    protected void onVirtualBottomOpen() {

    }

    /**
     * Returns the RootView set in initDecorView, typed as its LinearLayout parent; null before
     * onCreate.
     */
    public LinearLayout getRootView(){
        return mRootView;
    }

    protected int getFullTopbarHeight(){
        return mFullTopbarHeight;
    }
    
    protected int getTopbarPaddingTop(){
        return mTopbarPaddingTop;
    }
    
    protected boolean isActivityFinished(){
        return bActivityFinished;
    }
    //Implementing this method for show Message
    protected void showMessage() {
        Intent intent = new Intent();
        intent.setAction("com.gowild.holoera.activity.home.GowildHomeMessageActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subEvent(String event) {
    }
    protected void virtualButtonsShowStateChanged(boolean isShowing) {}
    protected boolean forbidPadding(){return false;}
    protected boolean hasVirtualButtons(){
        return ScreenUtils.hasVirtualButtons(this);
    }

    /**
     * 检测虚拟按钮是否展示.
     * 是 : return true
     * 否 : return false
     */
    private boolean checkVitrualButtonsIsShowing() {
        // Compares the usable height with the display's real height; 1794 against 1920 reports
        // buttons showing. Before API 17, or in landscape, it returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            // 可用高度小于屏幕真实高度时, 虚拟按键正在显示.
            return getResources().getDisplayMetrics().heightPixels < size.y;
        }
        return false;
    }

    private void postVirtualButtonChanged(final boolean show) {
        // Posting to the root's queue runs the hook later on the UI thread, not inside the
        // size-change callback.
        mRootView.post(new Runnable() {

            @Override
            public void run() {
                virtualButtonsShowStateChanged(show);
            }
        });
    }

}

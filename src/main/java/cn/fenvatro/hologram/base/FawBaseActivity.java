/*
 * Reports resume, pause and every touch event to BugOutApi, registers the activity with
 * FawActivityManager for its lifetime and paints the root view white. It also owns a
 * CompositeDisposable, created in onCreate and disposed in onDestroy.
 */
package cn.fenvatro.hologram.base;

import android.os.Bundle;
import android.view.MotionEvent;

import cn.fenvatro.common.base.BaseActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.manager.FawActivityManager;
import cn.fenvatro.hologram.utils.UIUtils;
import cn.testin.analysis.bug.BugOutApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class FawBaseActivity extends BaseActivity {


    @Override
    protected void onResume() {
        super.onResume();
        BugOutApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BugOutApi.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Forwarded before super, so the SDK sees each event whether or not a view consumes it.
        BugOutApi.onDispatchTouchEvent(FawBaseActivity.this, event);
        return super.dispatchTouchEvent(event);
    }


    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy.
        FawActivityManager.getInstance().addActivity(FawBaseActivity.this);

        mDisposable = new CompositeDisposable();


        getRootView().setBackgroundColor(UIUtils.getColor(R.color.white));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
        FawActivityManager.getInstance().removeActivity(FawBaseActivity.this);
    }

    public boolean isDispose() {
        return mDisposable.isDisposed();
    }

    /**
     * Needs onCreate first; after onDestroy, RxJava disposes the added item at once and returns
     * false.
     */
    public boolean addDispose(Disposable disposable) {
        return mDisposable.add(disposable);
    }


}

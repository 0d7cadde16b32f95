/*
 * Gives each fragment a CompositeDisposable that is created in onCreate and disposed in onDestroy,
 * so subscriptions passed to addDispose end with the fragment. addDispose needs onCreate to have
 * run first, and subclasses must supply getMyTag.
 */
package cn.fenvatro.hologram.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    public abstract String getMyTag();

    private CompositeDisposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    public boolean isDispose() {
        return mDisposable.isDisposed();
    }

    public boolean addDispose(Disposable disposable) {
        return mDisposable.add(disposable);
    }
}

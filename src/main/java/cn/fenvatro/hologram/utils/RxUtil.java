/*
 * Gives an Observable transformer that runs the upstream work on the io scheduler and delivers
 * results on Android's main thread.
 */
package cn.fenvatro.hologram.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * Subscribes on the io scheduler and delivers on Android's main thread.
     */
    public static <T> ObservableTransformer<T, T> io2main() {
        // Because subscribeOn and observeOn are applied together, compose(io2main()) works the
        // same wherever it is placed in a chain.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

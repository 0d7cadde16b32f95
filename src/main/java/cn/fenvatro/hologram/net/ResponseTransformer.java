/*
 * Provides the transformer that strips the Response envelope, applied in a compose() step after a
 * Request call.
 */
package cn.fenvatro.hologram.net;

import cn.fenvatro.hologram.net.Exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ResponseTransformer {

    /**
     * Unwraps the envelope: a success gives its data, a refusal gives an ApiException with the
     * server's code and desc.
     */
    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        // flatMap lets each envelope become either one value or an error. In RxJava 2,
        // Observable.just does not accept null, so a success must carry data to reach onNext.
        return upstream -> upstream.flatMap(response -> response.isSuccess()
                ? Observable.just(response.getData())
                : Observable.<T>error(new ApiException(response.getCode(), response.getDesc())));
    }
}

/*
 * Caches one Retrofit Request service together with the base URL it was built for. getRequest()
 * reads HostConfig on every call but rebuilds the client and service only when the base has
 * changed. Because the method is synchronized, concurrent callers never build two services at
 * once. The interceptor reads the token per request, so a new login applies without a rebuild.
 */
package cn.fenvatro.hologram.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.utils.SpUtils;

import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit service for HostConfig's API base, again whenever that base changes. Every
 * request carries the stored token in the "Authorization" header; a request the server refuses
 * for its token (HTTP 401) posts "token_error".
 */
public class NetWorkManager {
    private static final String TAG = NetWorkManager.class.getSimpleName();
    private static Request sRequest;
    /**
     * The base URL that sRequest was built with, compared against the current one.
     */
    private static String sBaseUrl;

    public static synchronized Request getRequest() {
        String baseUrl = HostConfig.getHost().baseUrl;
        if (sRequest == null || !baseUrl.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Read when each request is sent, not when the client is built.
                        String token = SpUtils.getString("Authorization");
                        okhttp3.Request request = chain.request();
                        // With an empty token the request goes out unchanged, without the header.
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        okhttp3.Response response = chain.proceed(request);
                        // The 401 response is still returned unchanged after the event is posted.
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            Logger.d(TAG, "token refused " + request.url());
                            EventBus.getDefault().post("token_error");
                        }
                        return response;
                    })
                    .build();
            // Scalars is registered before Gson, so String bodies such as bind's deviceIdentity
            // are sent as raw text rather than as a JSON string.
            sRequest = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // Callbacks of enqueued calls run on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Request.class);
            // Recorded only after the build has succeeded.
            sBaseUrl = baseUrl;
        }
        return sRequest;
    }
}

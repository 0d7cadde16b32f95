/*
 * Declares the server's endpoints for Retrofit. Every call except downloadFigure returns an
 * Observable of the Response envelope, which callers unwrap with
 * ResponseTransformer.handleResult(), as LoginActivity does. downloadFigure returns a Call so the
 * body can be streamed. Paths with a leading slash resolve against the host root of baseUrl.
 */
package cn.fenvatro.hologram.net;

import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.bean.UpgradeBean;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.figure.model.QiniuBean;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.module.login.model.LoginBean;
import cn.fenvatro.hologram.module.login.model.RequestPwd;
import cn.fenvatro.hologram.module.setting.model.BindBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The server's calls. Calls taking a url take the path that the caller builds, such as
 * "/api/model/42"; downloadFigure takes the figure's absolute downloadUrl.
 */
public interface Request {

    /**
     * The mobile and password are sent as query parameters, not in the body.
     */
    @POST("/api/login/password")
    Observable<Response<LoginBean>> login(@Query("mobile") String mobile, @Query("password") String password);

    @POST("/api/login/captcha")
    Observable<Response<LoginBean>> loginByCode(@Query("mobile") String mobile, @Query("code") String code);

    @POST("/api/captcha")
    Observable<Response<Object>> verify(@Query("mobile") String mobile, @Query("type") String type);

    @PUT("/api/user/mobile")
    Observable<Response<Object>> changeMobile(@Query("mobile") String mobile, @Query("code") String code);

    @PUT("/api/user/password")
    Observable<Response<String>> changePwd(@Body RequestPwd requestPwd);

    @GET("/api/device-category")
    Observable<Response<List<CarTypeBean>>> getCarType();

    @PUT
    Observable<Response<Object>> setCarType(@Url String url);

    @GET
    Observable<Response<List<BindBean>>> getBindList(@Url String url);

    /**
     * deviceIdentity is sent as the raw body text through the scalars converter.
     */
    @POST
    Observable<Response<Object>> bind(@Url String url, @Body String deviceIdentity);

    @POST
    Observable<Response<Object>> unbind(@Url String url);

    @GET("/api/model/car/{carId}")
    Observable<Response<List<FigureInfo>>> getFigures(@Path("carId") int carId);

    @POST("/api/model/car/{carId}")
    Observable<Response<FigureInfo>> addFigure(@Path("carId") int carId, @Body RequestFigure requestFigure);

    @PUT
    Observable<Response<FigureInfo>> motifyFigure(@Url String url, @Body RequestFigure requestFigure);

    /**
     * useFigure and deleteFigure use the raw Response type, so their data arrives untyped.
     */
    @PUT
    Observable<Response> useFigure(@Url String url, @Body RequestFigure requestFigure);

    @DELETE
    Observable<Response> deleteFigure(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFigure(@Url String url);

    @GET("/api/qiniu/token")
    Observable<Response<QiniuBean>> getQiniuToken();

    /**
     * module and versionCode are sent as query parameters.
     */
    @GET("/api/upgrade")
    Observable<Response<UpgradeBean>> upgrade(@Query("module") String module, @Query("versionCode") int versionCode);
}

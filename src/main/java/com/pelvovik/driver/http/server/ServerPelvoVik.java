/*
 * Holds the one Retrofit-backed ApiService the app uses, built once in a lazily created singleton.
 * The OkHttp client has two interceptors that run in order: the first rewrites each URL through
 * localUrl and adds token, device and User-Agent headers; the second logs the resulting request.
 * Header values come from UserPresenter on every request, so a new login token applies without
 * rebuilding the client. Callers must go through getInstance before getApiService, because the
 * static apiService is only assigned by the constructor.
 */
package com.pelvovik.driver.http.server;

import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.http.InterceptorUtil;
import com.pelvovik.driver.http.api.ApiService;
import com.pelvovik.driver.hybrid.utils.GXDeviceUtil;
import com.pelvovik.driver.hybrid.utils.GXUAUtils;
import com.pelvovik.driver.presenter.UserPresenter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerPelvoVik {
    private static ServerPelvoVik instance;

    private ServerPelvoVik() {
        // Connect, read and write each time out after 30 seconds.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The headers are read anew for each request rather than captured when the
                        // client is built. The User-Agent is built once and cached.
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .url(localUrl(original.url().toString()))
                                .addHeader("X-AUTH-TOKEN", UserPresenter.getUserBiz().getToken())
                                .addHeader("X-AUTH-MTOKEN", UserPresenter.getUserBiz().getMemberToken())
                                .addHeader("IMEI", UserPresenter.getUserBiz().getImei())
                                .addHeader("X-FIREBASE-TOKEN", UserPresenter.getUserBiz().getFirebaseToken())
                                .addHeader("User-Agent", getUserAgent())
                                .build();

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(InterceptorUtil.createLoggingInterceptor())
                .build();

        // Relative paths in ApiService resolve against this base URL. Gson decodes the bodies, and
        // the RxJava2 adapter makes the methods return Observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();

        // The result is stored in a static field, and getApiService only returns it.
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ServerPelvoVik getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            synchronized (ServerPelvoVik.class) {
                if (instance == null) {
                    instance = new ServerPelvoVik();
                }
            }
        }
        return instance;
    }

    private String userAgent = "";

    private String getUserAgent() {
        // The string is built on first use, then reused while it stays non-empty.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = GXUAUtils.buildUserAgent(
                    "packagename=" + App.getCurrentApp().getPackageName(),
                    "versionname=" + GXDeviceUtil.getVersionName(App.getCurrentApp()),
                    "versioncode=" + GXDeviceUtil.getVersionCode(App.getCurrentApp()));
        }
        return userAgent;
    }

    /**
     * The given URL on the server named by the system property "driver.server" (for example
     * http://127.0.0.1:8765) when it is set: its scheme and host are replaced, its path kept.
     */
    public static String localUrl(String url) {
        // While the driver.server property is unset, every URL passes through unchanged.
        String server = System.getProperty("driver.server");
        if (server == null) {
            return url;
        }
        int host = url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3;
        return server + (url.indexOf('/', host) < 0 ? "/" : url.substring(url.indexOf('/', host)));
    }

    private static ApiService apiService;

    public ApiService getApiService() {
        return apiService;
    }


}

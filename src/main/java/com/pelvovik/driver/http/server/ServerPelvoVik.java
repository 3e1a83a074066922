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
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .a(30, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS)
                .a(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.a();
                        Request request = original.e()
                                .b("X-AUTH-TOKEN", UserPresenter.getUserBiz().getAuthToken())
                                .b("X-AUTH-MTOKEN", UserPresenter.getUserBiz().getAuthMToken())
                                .b("IMEI", UserPresenter.getUserBiz().getImei())
                                .b("X-FIREBASE-TOKEN", UserPresenter.getUserBiz().getFirebaseToken())
                                .b("User-Agent", getUserAgent())
                                .a();

                        return chain.proceed(request);
                    }
                })
                .a(InterceptorUtil.createLoggingInterceptor())
                .a();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(httpClient)
                .a();

        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ServerPelvoVik getInstance() {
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
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = GXUAUtils.buildUserAgent(
                    "packagename=" + App.getCurrentApp().getPackageName(),
                    "versionname=" + GXDeviceUtil.getVersionName(App.getCurrentApp()),
                    "versioncode=" + GXDeviceUtil.getVersionCode(App.getCurrentApp()));
        }
        return userAgent;
    }

    private static ApiService apiService;

    public ApiService getApiService() {
        return apiService;
    }


}

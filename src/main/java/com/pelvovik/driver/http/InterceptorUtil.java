/*
 * Creates the OkHttp logging interceptor that ServerPelvoVik adds to its client, set to BODY level
 * so that headers and bodies are logged for every call.
 */
package com.pelvovik.driver.http;

import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorUtil {
    /**
     * 设置okhttp日志拦截器
     */


    public static HttpLoggingInterceptor createLoggingInterceptor() {
        // logging interceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }



}

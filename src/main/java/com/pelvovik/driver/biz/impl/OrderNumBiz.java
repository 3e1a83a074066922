/*
 * Fetches today's order count from the server API. The request runs on the io scheduler, and the
 * response is delivered to the given observer on the Android main thread. The observer is
 * subscribed directly, so it receives the response and any error without further handling here.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.resp.CheckTodayOrderNumResp;
import com.pelvovik.driver.biz.IOrderNumBiz;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderNumBiz implements IOrderNumBiz {
    @Override
    public void getTodayOrderNum(BaseObserver<CheckTodayOrderNumResp> observer) {
        ServerPelvoVik
                .getInstance()
                .getApiService()
                .getTodayOrderCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //运行在主线程
                .subscribe(observer);
    }
}

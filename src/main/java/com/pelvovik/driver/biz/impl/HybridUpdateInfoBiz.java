/*
 * Requests H5 update information for a channel from the server API and passes the response
 * straight to the caller's observer.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.resp.HybridUpdateResp;
import com.pelvovik.driver.biz.IHybridUpdateInfoBiz;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HybridUpdateInfoBiz implements IHybridUpdateInfoBiz {

    @Override
    public void requestHybridUpdateInfo(String channel, BaseObserver<HybridUpdateResp> observer) {
        // subscribeOn moves the request onto the io scheduler and observeOn hands every callback
        // to the Android main thread, so the observer can update views directly.
        ServerPelvoVik.getInstance()
                .getApiService()
                .checkH5Version(channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //运行在主线程
                .subscribe(observer);
    }


}

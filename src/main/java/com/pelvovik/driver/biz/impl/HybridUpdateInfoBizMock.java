/*
 * Answers the H5 update request locally with one fixed success response. The response is built on
 * a new thread and emitted to the observer on the main thread. The channel argument is ignored, so
 * every caller gets the same version name V1.0 and the same download address.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.resp.HybridUpdateResp;
import com.pelvovik.driver.biz.IHybridUpdateInfoBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 对IHybridUpdateInfoBiz进行模拟的对象，不请求网络
 */
public class HybridUpdateInfoBizMock implements IHybridUpdateInfoBiz {

    @Override
    public void requestHybridUpdateInfo(String channel, BaseObserver<HybridUpdateResp> observer) {
        // The emitted string only triggers the map step; apply never reads it.
        Observable.just("mock")
                .map(new Function<String, BaseBean<HybridUpdateResp>>() {
                    @Override
                    public BaseBean<HybridUpdateResp> apply(String s) throws Exception {
                        // The response is assembled in the same shape a server reply has: data
                        // holds the update info and the code is set to CODE_SUCCESS.
                        BaseBean<HybridUpdateResp> baseBean = new BaseBean<>();
                        HybridUpdateResp resp = new HybridUpdateResp();

                        String url = "http://hybrid.example/wap/hybrid/test.zip";
                        resp.setDownloadurl(url);
                        resp.setVersionname("V1.0");
                        baseBean.setData(resp);
                        baseBean.setCode(BaseBean.CODE_SUCCESS);
                        return baseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

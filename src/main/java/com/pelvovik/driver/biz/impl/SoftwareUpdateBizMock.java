/*
 * Answers the update check locally. After a 500 ms sleep on a new thread, it builds a success
 * response with version code 2, version name 1.0.2 and type TYPE_NO_NEED_TO_UPGRADE. That response
 * is then emitted to the observer on the main thread.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.biz.ISoftwareUpdateBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 对SoftwareUpdateBiz进行模拟的对象，不请求网络
 */
public class SoftwareUpdateBizMock implements ISoftwareUpdateBiz {

    private static final String TAG = SoftwareUpdateBizMock.class.getSimpleName();

    @Override
    public void checkSoftwareUpdate(BaseObserver<VersionBean> observer) {
        // The emitted string only starts the map step and is not read.
        Observable.just("default")
                .map(new Function<String, BaseBean<VersionBean>>() {
                    @Override
                    public BaseBean<VersionBean> apply(String s) throws Exception {
                        Thread.sleep(500);
                        BaseBean<VersionBean> versionBeanBaseBean = new BaseBean<>();
                        versionBeanBaseBean.setCode(BaseBean.CODE_SUCCESS);
                        VersionBean versionBean = new VersionBean();
                        versionBeanBaseBean.setData(versionBean);
                        versionBean.setNotice("1.Optimized the browsing experience of “Category”page\r\n2.Fix some bugs\r\n3.Optimize page loading, Provide a better experience");
                        versionBean.setDownurl("www.baidu.com");
                        // Because the type is fixed to TYPE_NO_NEED_TO_UPGRADE, this mock never
                        // signals an available update through this field, even though a notice
                        // text and download address are filled in.
                        versionBean.setType(VersionBean.TYPE_NO_NEED_TO_UPGRADE);
                        versionBean.setVersioncode(2);
                        versionBean.setVersionname("1.0.2");
                        return versionBeanBaseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

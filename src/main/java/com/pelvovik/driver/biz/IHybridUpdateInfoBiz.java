/*
 * Declares one call that requests H5 update information for a channel, delivering the outcome to
 * the given observer.
 */
package com.pelvovik.driver.biz;

import com.pelvovik.driver.bean.resp.HybridUpdateResp;
import com.pelvovik.driver.common.callback.BaseObserver;

public interface IHybridUpdateInfoBiz {

    /**
     * 请求H5升级文件
     * @param channel
     * @param observer
     */
    void requestHybridUpdateInfo(String channel, BaseObserver<HybridUpdateResp> observer);
}

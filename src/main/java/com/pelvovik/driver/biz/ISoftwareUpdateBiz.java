/*
 * Declares one call that checks for an app update, delivering a VersionBean to the observer.
 */
package com.pelvovik.driver.biz;

import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.common.callback.BaseObserver;

public interface ISoftwareUpdateBiz {

    /**
     * 检查软件更新
     */
    void checkSoftwareUpdate(BaseObserver<VersionBean> observer);
}

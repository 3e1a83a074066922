/*
 * Declares one call that fetches today's order count and hands the response to an observer.
 */
package com.pelvovik.driver.biz;

import com.pelvovik.driver.bean.resp.CheckTodayOrderNumResp;
import com.pelvovik.driver.common.callback.BaseObserver;

public interface IOrderNumBiz {

    /**
     * 获取订单数量
     */
    void getTodayOrderNum(BaseObserver<CheckTodayOrderNumResp> observer);

}

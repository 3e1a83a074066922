package com.pelvovik.driver.biz;

import com.pelvovik.driver.bean.resp.OrderListCountResp;
import com.pelvovik.driver.bean.resp.OrderListResp;
import com.pelvovik.driver.common.callback.BaseObserver;

/**
 * Status strings in the mock are "waiting", "picking" and "delivering". The type passed to
 * updateOrderStatus names the target status, and the has-new-order flag is kept locally.
 */
public interface IOrderListBiz {

    /**
     * 获取订单列表
     * @param status
     * @param offset
     * @param observer
     */
    void getOrderList(String status, int offset, BaseObserver<OrderListResp> observer);

    /**
     * 更新订单状态
     * @param type
     * @param orderId
     * @param observer
     */
    void updateOrderStatus(String type, String orderId, BaseObserver<Object> observer);

    /**
     * 获取订单数量
     * @param token
     * @param observer
     */
    void getOrderListCount(String token, BaseObserver<OrderListCountResp> observer);


    /**
     * 设置是否来了新订单
     * @param haveNewOrder
     */
    void setHaveNewOrder(Boolean haveNewOrder);


    /**
     * 是否来了新订单
     * @return
     */
    Boolean getHaveNewOrder();

}

/*
 * Forwards order-list, order-status and order-count requests to the server API. Each request runs
 * on the io scheduler and its result reaches the observer on the main thread. A new-order flag is
 * also kept in shared preferences.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.resp.OrderListCountResp;
import com.pelvovik.driver.bean.resp.OrderListResp;
import com.pelvovik.driver.biz.IOrderListBiz;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.SPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderListBiz implements IOrderListBiz {

    @Override
    public void getOrderList(String status, int offset, BaseObserver<OrderListResp> observer) {
        // The page size is fixed at 10 and offset is passed through unchanged, so the server
        // decides where each page starts.
        ServerPelvoVik.getInstance()
                .getApiService()
                .getDeliverList(status, offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //运行在主线程
                .subscribe(observer);
    }

    @Override
    public void updateOrderStatus(String type, String orderId, BaseObserver<Object> observer) {
        // type is sent as the new state for orderId; the observer only learns success or failure,
        // since the payload is typed as Object.
        ServerPelvoVik.getInstance()
                .getApiService()
                .resetDeliverState(type, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //运行在主线程
                .subscribe(observer);
    }

    @Override
    public void getOrderListCount(String token, BaseObserver<OrderListCountResp> observer) {
        // The token comes from the caller rather than being read from preferences here.
        ServerPelvoVik.getInstance()
                .getApiService()
                .getDeliverCount(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void setHaveNewOrder(Boolean haveNewOrder) {
        // Stored under HAVE_NEW_ORDER; getHaveNewOrder returns false while the key is unset.
        SPUtil.put("HAVE_NEW_ORDER", haveNewOrder);
    }

    @Override
    public Boolean getHaveNewOrder() {
        return (Boolean) SPUtil.get("HAVE_NEW_ORDER", false);
    }
}

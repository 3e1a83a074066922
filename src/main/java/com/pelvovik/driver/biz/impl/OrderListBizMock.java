/*
 * Serves order lists, counts and status changes from three in-memory lists instead of the server.
 * The constructor creates 45 orders with ids 0 to 44 and puts 15 in each of the waiting, picking
 * and delivering lists. getOrderList pages through the list named by status. updateOrderStatus
 * moves an order from waiting to picking or from picking to delivering, and getOrderListCount
 * reports the current list sizes, so later pages and counts reflect earlier moves. Each call
 * sleeps 500 ms on a new thread before emitting one success response on the main thread.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.OrderBean;
import com.pelvovik.driver.bean.resp.OrderListCountResp;
import com.pelvovik.driver.bean.resp.OrderListResp;
import com.pelvovik.driver.biz.IOrderListBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.StrFormatUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 对IOrderListBiz进行模拟的对象，不请求网络
 */
public class OrderListBizMock implements IOrderListBiz {

    /**
     * These three lists hold the mock orders by state and are read and changed inside map
     * functions that run on newly created threads.
     */
    private List<OrderBean> waitingOrders = new ArrayList<>();
    private List<OrderBean> pickingOrders = new ArrayList<>();
    private List<OrderBean> deliveringOrders = new ArrayList<>();

    public OrderListBizMock() {
        // Order i goes to waiting for i 0 to 14, picking for 15 to 29 and delivering for 30 to 44;
        // both its order id and driver id equal i.
        for (int i = 0; i < 45; i++) {
            OrderBean orderBean = new OrderBean();
            orderBean.setDeliver_order_id((long) i);
            orderBean.setDistributor_mobile("111222200" + StrFormatUtil.formatNumber(i));
            orderBean.setDistributor_name("mockDistributor" + StrFormatUtil.formatNumber(i));
            orderBean.setDriver_id((long) i);
            orderBean.setReceiver_addr("mockReceiveAddress" + StrFormatUtil.formatNumber(i));
            orderBean.setReceiver_shop_name("mockReceiveShopName" +  StrFormatUtil.formatNumber(i));
            if (i < 15) {
                waitingOrders.add(orderBean);
            } else if (i < 30) {
                pickingOrders.add(orderBean);
            } else if (i < 45) {
                deliveringOrders.add(orderBean);
            }
        }
    }

    @Override
    public void getOrderList(final String status, final int offset, BaseObserver<OrderListResp> observer) {
        Observable.just("default")
                .map(new Function<String, BaseBean<OrderListResp>>() {
                    @Override
                    public BaseBean<OrderListResp> apply(String s) throws Exception {
                        // The 500 ms delay runs on the newThread scheduler, so the response
                        // arrives late without blocking the main thread.
                        Thread.sleep(500);
                        BaseBean<OrderListResp> baseBean = new BaseBean<>();
                        OrderListResp listResp = new OrderListResp();
                        List<OrderBean> deliverList = new ArrayList<>();
                        // Indexes offset to offset+9 are copied only while they are below the
                        // chosen list's size. For example, offset 10 on the initial 15 waiting
                        // orders returns ids 10 to 14, and offset 20 returns nothing. An unknown
                        // status yields an empty list.
                        for (int i = offset; i < (offset + 10); i++) {
                            if (status.equals("waiting")) {
                                if (i < waitingOrders.size()) {
                                    deliverList.add(waitingOrders.get(i));
                                }
                            } else if (status.equals("picking")) {
                                if (i < pickingOrders.size()) {
                                    deliverList.add(pickingOrders.get(i));
                                }
                            } else if (status.equals("delivering")) {
                                if (i < deliveringOrders.size()) {
                                    deliverList.add(deliveringOrders.get(i));
                                }
                            }
                        }
                        // has_more is TYPE_HAS_MORE only when offset + 10 is below the list size.
                        // With 15 orders, offset 0 gives TYPE_HAS_MORE and offset 10 gives
                        // TYPE_NOT_HAS_MORE; an unknown status leaves has_more unset.
                        if (status.equals("waiting")) {
                            if ((offset + 10) < waitingOrders.size()) {
                                listResp.setHas_more(OrderListResp.TYPE_HAS_MORE);
                            } else {
                                listResp.setHas_more(OrderListResp.TYPE_NOT_HAS_MORE);
                            }
                        } else if (status.equals("picking")) {
                            if ((offset + 10) < pickingOrders.size()) {
                                listResp.setHas_more(OrderListResp.TYPE_HAS_MORE);
                            } else {
                                listResp.setHas_more(OrderListResp.TYPE_NOT_HAS_MORE);
                            }
                        } else if (status.equals("delivering")) {
                            if ((offset + 10) < deliveringOrders.size()) {
                                listResp.setHas_more(OrderListResp.TYPE_HAS_MORE);
                            } else {
                                listResp.setHas_more(OrderListResp.TYPE_NOT_HAS_MORE);
                            }
                        }

                        listResp.setDeliver_list(deliverList);
                        baseBean.setCode(BaseBean.CODE_SUCCESS);
                        baseBean.setData(listResp);
                        return baseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void updateOrderStatus(final String status, final String orderId, BaseObserver<Object> observer) {
        // The first parameter is the target state. orderId must parse as a long once a list is
        // searched, otherwise Long.parseLong throws inside map and the stream ends with an error.
        Observable.just("default")
                .map(new Function<String, BaseBean<Object>>() {
                    @Override
                    public BaseBean<Object> apply(String s) throws Exception {
                        Thread.sleep(500);
                        BaseBean<Object> baseBean = new BaseBean<>();
                        baseBean.setCode(BaseBean.CODE_SUCCESS);
                        // picking moves a matching order from waiting to picking, and delivering
                        // moves one from picking to delivering. Any other state, or an id that is
                        // not found, still returns success with no change.
                        if (status.equals("picking")) {
                            for (OrderBean orderBean : waitingOrders) {
                                if (orderBean.getDeliver_order_id() == Long.parseLong(orderId)) {
                                    // The moved order is appended, so it shows up on the last page
                                    // of its new list.
                                    pickingOrders.add(orderBean);
                                    // The remove is followed at once by break, so the for-each
                                    // iterator is never advanced after the list has changed.
                                    waitingOrders.remove(orderBean);
                                    break;
                                }
                            }
                        } else if (status.equals("delivering")) {
                            for (OrderBean orderBean : pickingOrders) {
                                if (orderBean.getDeliver_order_id() == Long.parseLong(orderId)) {
                                    deliveringOrders.add(orderBean);
                                    pickingOrders.remove(orderBean);
                                    break;
                                }
                            }
                        }
                        return baseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void getOrderListCount(String token, BaseObserver<OrderListCountResp> observer) {
        Observable.just("default")
                .map(new Function<String, BaseBean<OrderListCountResp>>() {
                    @Override
                    public BaseBean<OrderListCountResp> apply(String s) throws Exception {
                        // Sizes are read when the call runs, so they include moves made by earlier
                        // updateOrderStatus calls; before any move, each count is 15.
                        Thread.sleep(500);
                        BaseBean<OrderListCountResp> baseBean = new BaseBean<>();
                        baseBean.setCode(BaseBean.CODE_SUCCESS);
                        OrderListCountResp countResp = new OrderListCountResp();
                        OrderListCountResp.WaitingBean waitingBean = new OrderListCountResp.WaitingBean();
                        waitingBean.setCount(waitingOrders.size());
                        countResp.setWaiting(waitingBean);
                        OrderListCountResp.PickingBean pickingBean = new OrderListCountResp.PickingBean();
                        pickingBean.setCount(pickingOrders.size());
                        countResp.setPicking(pickingBean);
                        OrderListCountResp.DeliveringBean deliveringBean = new OrderListCountResp.DeliveringBean();
                        deliveringBean.setCount(deliveringOrders.size());
                        countResp.setDelivering(deliveringBean);
                        baseBean.setData(countResp);
                        return baseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void setHaveNewOrder(Boolean haveNewOrder) {
        // Uses the same HAVE_NEW_ORDER preference as OrderListBiz, so the flag carries over
        // whichever implementation is in use.
        SPUtil.put("HAVE_NEW_ORDER", haveNewOrder);
    }

    @Override
    public Boolean getHaveNewOrder() {
        return (Boolean) SPUtil.get("HAVE_NEW_ORDER", false);
    }
}

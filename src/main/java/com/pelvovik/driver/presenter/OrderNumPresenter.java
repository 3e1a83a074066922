/*
 * Fetches today's order count and hands it to a view held through a soft reference, showing "0"
 * when the response has no data or the request fails.
 */
package com.pelvovik.driver.presenter;

import com.pelvovik.driver.bean.resp.CheckTodayOrderNumResp;
import com.pelvovik.driver.biz.IOrderNumBiz;
import com.pelvovik.driver.biz.impl.OrderNumBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.view.IOrderNumView;

import java.lang.ref.SoftReference;

public class OrderNumPresenter {


    /**
     * Static and assigned by the constructor, so it is set once the first getInstance call builds
     * the instance.
     */
    private  static IOrderNumBiz biz ;

    private static OrderNumPresenter instance = null;

    private OrderNumPresenter() {
        biz = new OrderNumBiz();
    }

    /**
     * Creates the instance lazily, without synchronization.
     */
    public static OrderNumPresenter getInstance() {
        if (instance == null) {
            instance = new OrderNumPresenter();
        }
        return instance;
    }

    /**
     * The view can be collected before the callback runs. Each callback checks the reference and
     * drops the result when it is null or cleared.
     */
    public void loadOrderCount(final SoftReference<IOrderNumView> viewRef ){
        biz.getTodayOrderNum(new BaseObserver<CheckTodayOrderNumResp>(){

            @Override
            public void onSuccess(BaseBean<CheckTodayOrderNumResp> resultBean) {
                if (viewRef == null || viewRef.get() == null)
                    return;

                IOrderNumView orderNumView =  viewRef.get();

                if (resultBean == null || resultBean.getData() == null) {
                    orderNumView.showOrderNum("0");
                    return;
                }

                orderNumView.showOrderNum(resultBean.getData().getOrder_count());
            }

            @Override
            public void onFailure(Throwable e) {
                if (viewRef == null || viewRef.get() == null)
                    return;

                viewRef.get().showOrderNum("0");
            }
        });

    }

}

/*
 * Callbacks that show orders with a has-next flag, loading state and whether more remain.
 */
package com.pelvovik.driver.view;

import com.pelvovik.driver.bean.OrderBean;

import java.util.List;

public interface IOrderListView {
    void showOrders(List<OrderBean> orders, boolean hasNext);

    void showLoading(boolean isLoading);

    void setHasMore(boolean hasMore);
}

/*
 * Paged order-list response: the deliver list plus a has_more code, in which 1 means more pages
 * follow.
 */
package com.pelvovik.driver.bean.resp;

import com.pelvovik.driver.bean.OrderBean;

import java.util.List;

public class OrderListResp {

    public static final int TYPE_HAS_MORE = 1;
    public static final int TYPE_NOT_HAS_MORE = 0;

    private int has_more;
    private List<OrderBean> deliver_list;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    /**
     * Only 1 counts as more; 0 and any unexpected code both read as no more.
     */
    public boolean hasMore() { return has_more == TYPE_HAS_MORE; }

    public List<OrderBean> getDeliver_list() {
        return deliver_list;
    }

    public void setDeliver_list(List<OrderBean> deliver_list) {
        this.deliver_list = deliver_list;
    }
}

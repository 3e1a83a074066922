/*
 * Response with one order count, kept as a string rather than a number.
 */
package com.pelvovik.driver.bean.resp;

public class CheckTodayOrderNumResp {
    private String order_count;

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }
}

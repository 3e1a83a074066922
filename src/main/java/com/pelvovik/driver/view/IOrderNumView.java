/*
 * Callback that displays an order number given as a string.
 */
package com.pelvovik.driver.view;

public interface IOrderNumView {
    void showOrderNum(String orderNum);
}

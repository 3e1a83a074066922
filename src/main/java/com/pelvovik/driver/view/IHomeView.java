/*
 * Callbacks that show a list of strings and toggle refreshing.
 */
package com.pelvovik.driver.view;

import java.util.List;

public interface IHomeView {
    void showItems(List<String> datas);
    void setRefreshing(boolean isRefreshing);
}

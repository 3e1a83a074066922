/*
 * Callback run on the view when logout succeeds.
 */
package com.pelvovik.driver.view;

public interface ILogoutView {
    void onLogoutSuccess();
}

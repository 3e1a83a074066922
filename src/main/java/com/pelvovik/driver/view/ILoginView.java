/*
 * Callback that receives the login response when login succeeds.
 */
package com.pelvovik.driver.view;

import com.pelvovik.driver.bean.resp.LoginResp;

public interface ILoginView {
    void onLoginSuccess(LoginResp loginResp);
}

package com.pelvovik.driver.biz;

import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.HttpCallback;

/**
 * login and logout report through HttpCallback, unlike the other biz interfaces, which use
 * BaseObserver. The getters return values saved earlier, and clearUserInfo empties them.
 */
public interface IUserBiz {

    /**
     * 登录操作
     * @param username 用户名
     * @param password 密码
     * @param callback 回调对象
     */
    void login(String username, String password, final HttpCallback<BaseBean<LoginResp>> callback);

    /**
     * Marks whether the first-start instructions have been read.
     * @param read
     */
    void setUserInstructionRead(Boolean read);

    /**
     * 检查是否已登录
     * @return
     */
    boolean isLoggedIn();

    /**
     * 返回token
     * @return
     */
    String getToken();

    /**
     * Returns the saved member token.
     * @return
     */
    String getMemberToken();

    /**
     * Returns the saved Firebase token.
     * @return
     */
    String getFirebaseToken();

    /**
     * 清空用户信息
     */
    void clearUserInfo();

    /**
     * Returns the saved device IMEI, or the random code when none is saved.
     * @return
     */
    String getImei();

    /**
     * Returns whether the first-start instructions have been read.
     * @return
     */
    Boolean isUserInstructionRead();

    /**
     * 登出
     * @param callback
     */
    void logout(HttpCallback<BaseBean<Object>> callback);
}

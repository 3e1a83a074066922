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
     * 设置 "记住登录" 选项
     * @param rememberLogin
     */
    void setRememberLogin(Boolean rememberLogin);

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
     * 返回保存的手机号
     * @return
     */
    String getMobile();

    /**
     * 返回保存的用户id
     * @return
     */
    String getUserId2();

    /**
     * 清空用户信息
     */
    void clearUserInfo();

    /**
     * 返回保存的用户名
     * @return
     */
    String getUserName();

    /**
     * 返回接受消息通知的开启状态
     * @return
     */
    Boolean getNotifyEnabled();

    /**
     * 登出
     * @param callback
     */
    void logout(HttpCallback<BaseBean<Object>> callback);
}

/*
 * Implements the same user contract without contacting a server. Login and logout sleep 500 ms on
 * a new thread, build a BaseBean locally and report on the main thread. Its login state lives in
 * preference keys with a mock suffix, kept apart from the networked implementation's keys. The
 * token getters return a constant, so callers get a non-empty token whether or not login happened.
 */
package com.pelvovik.driver.biz.impl;

import android.text.TextUtils;

import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.biz.IUserBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.HttpCallback;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.OsUtil;
import com.pelvovik.driver.util.SPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UserBizMock implements IUserBiz {

    /**
     * Logged in exactly when the suffixed user token is non-empty. Login sets it, and logout and
     * clearUserInfo blank it.
     */
    @Override
    public boolean isLoggedIn() {
        String userToken = (String) SPUtil.get("USER_TOKENmock", "");
        LogUtil.logDebug(UserBizMock.class.getSimpleName(), "isLogin(): userToken = " + userToken);
        return !TextUtils.isEmpty(userToken);
    }

    @Override
    public String getToken() {
        return "123";
    }

    @Override
    public String getMemberToken() {
        return "123";
    }

    @Override
    public String getFirebaseToken() {
        return (String) SPUtil.get("FIRE_BASE_TOKENmock", "");
    }

    /**
     * Only one fixed username and password pair produces a success code. Any other pair leaves the
     * code unset and puts an error message on the bean, which is then passed to onFailure. This
     * method never calls onError.
     */
    @Override
    public void login(final String username, final String password, final HttpCallback<BaseBean<LoginResp>> httpCallback) {

        // Observable.just emits a single item only to trigger the map, where the simulated
        // exchange is built.
        Observable.just("default")
                .map(new Function<String, BaseBean<LoginResp>>() {
                    @Override
                    public BaseBean<LoginResp> apply(String s) throws Exception {
                        // 假装进行了网络交互
                        Thread.sleep(500L);

                        BaseBean<LoginResp> loginReturnBaseBean = new BaseBean<>();
                        LoginResp data = new LoginResp();
                        // Data is attached in both branches, so the callback always gets a
                        // non-null LoginResp; only the success branch sets its last-login token.
                        loginReturnBaseBean.setData(data);
                        if (username.equals("123") && password.equals("456")) {
                            loginReturnBaseBean.setCode(BaseBean.CODE_SUCCESS);
                            data.setLast_login_token("123");
                        } else {
                            loginReturnBaseBean.setMessage("Mock: 用户名或者密码错误，123/456是正确的");
                        }
                        return loginReturnBaseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<LoginResp>>() {
                    @Override
                    public void accept(BaseBean<LoginResp> loginReturnBaseBean) throws Exception {
                        // 处理假装进行了网络交互得到的结果
                        if (loginReturnBaseBean.isSuccess()) {
                            // 密码输入正确, 返回登录成功给 presenter 做一些处理（例如跳转页面）然后 return
                            SPUtil.put("USER_TOKENmock", "123");
                            // LAST_USERNAME is written without the suffix, so it shares this key
                            // with the networked implementation.
                            SPUtil.put("LAST_USERNAME", username);
                            httpCallback.onSuccess(loginReturnBaseBean);
                        } else {
                            // 密码输入不正确, 返回登录失败
                            httpCallback.onFailure(loginReturnBaseBean);
                        }
                    }
                });
    }

    /**
     * The bean is always given BaseBean.CODE_SUCCESS. No reply from outside is involved, so the
     * outcome does not depend on any input.
     */
    @Override
    public void logout(final HttpCallback<BaseBean<Object>> httpCallback) {
        Observable.just("default")
                .map(new Function<String, BaseBean<Object>>() {
                    @Override
                    public BaseBean<Object> apply(String s) throws Exception {
                        // 假装进行了网络交互
                        Thread.sleep(500L);

                        BaseBean<Object> loginReturnBaseBean = new BaseBean<>();
                        loginReturnBaseBean.setCode(BaseBean.CODE_SUCCESS);
                        return loginReturnBaseBean;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<Object>>() {
                    @Override
                    public void accept(BaseBean<Object> loginReturnBaseBean) throws Exception {
                        // 处理假装进行了网络交互得到的结果
                        if (loginReturnBaseBean.isSuccess()) {
                            // 退出成功, 清除 mock 登录状态
                            SPUtil.put("USER_TOKENmock", "");
                            httpCallback.onSuccess(loginReturnBaseBean);
                        } else {
                            // 退出失败
                            httpCallback.onFailure(loginReturnBaseBean);
                        }
                    }
                });
    }

    @Override
    public void clearUserInfo() {
        SPUtil.put("USER_TOKENmock", "");
    }

    /**
     * Uses the same fallback as the networked version but reads the suffixed key, and the random
     * code is not stored back.
     */
    @Override
    public String getImei() {
        String imeiStr = (String) SPUtil.get("DEVICE_IMEImock", "");
        if (TextUtils.isEmpty(imeiStr)) {
            return OsUtil.getRandomCode();
        } else {
            return imeiStr;
        }
    }

    /**
     * Defaults to false; this key is separate from the networked implementation's key.
     */
    @Override
    public Boolean isUserInstructionRead() {
        return (Boolean) SPUtil.get("HAS_ACROSS_USER_INSTRUCTIONmock", false);
    }

    @Override
    public void setUserInstructionRead(Boolean read) {
        SPUtil.put("HAS_ACROSS_USER_INSTRUCTIONmock", read);
    }
}

/*
 * Keeps the driver's login state in SPUtil preferences and talks to the ServerPelvoVik API for
 * login and logout. Network calls run on the RxJava io scheduler and report back on the Android
 * main thread through a BaseObserver. BaseObserver sorts each BaseBean into success, business
 * error or transport failure before the matching HttpCallback method runs. Login writes the tokens
 * that isLoggedIn, getToken and getMemberToken later read, and logout and clearUserInfo blank them
 * again.
 */
package com.pelvovik.driver.biz.impl;

import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.biz.IUserBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.callback.HttpCallback;
import com.pelvovik.driver.exception.DataNullException;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.OsUtil;
import com.pelvovik.driver.util.SPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

public class UserBiz implements IUserBiz {

    private static final String TAG = "UserBiz";

    /**
     * Either token alone counts as logged in. Logout and clearUserInfo blank both to empty
     * strings, which makes this false again.
     */
    @Override
    public boolean isLoggedIn() {
        return !StringUtil.isEmpty((String) SPUtil.get("MEMBER_TOKEN", ""))
                || !StringUtil.isEmpty((String) SPUtil.get("USER_TOKEN", ""));
    }

    @Override
    public String getToken() {
        return (String) SPUtil.get("USER_TOKEN", "");
    }

    @Override
    public String getMemberToken() {
        return (String) SPUtil.get("MEMBER_TOKEN", "");
    }

    @Override
    public String getFirebaseToken() {
        return (String) SPUtil.get("FIRE_BASE_TOKEN", "");
    }

    @Override
    public void login(final String username, final String password, final HttpCallback<BaseBean<LoginResp>> httpCallback) {
        ServerPelvoVik.getInstance().getApiService()
                .login(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResp>() {
                    @Override
                    public void onSuccess(BaseBean<LoginResp> baseBean) {
                        try {
                            // The reply is accepted only when data and its last-login token are
                            // both present; anything else is reported through onError as a
                            // DataNullException.
                            if (baseBean.getData() != null && baseBean.getData().getLast_login_token() != null) {
                                // Every preference and the App's current account are written
                                // before httpCallback.onSuccess, so the caller already sees the
                                // stored tokens and account when it reacts.
                                SPUtil.put("USER_ID", baseBean.getData().getUserId());
                                SPUtil.put("USER_TOKEN", String.valueOf(baseBean.getData().getDriver_token()));
                                SPUtil.put("MEMBER_TOKEN", String.valueOf(baseBean.getData().getMember_token()));
                                SPUtil.put("LAST_USERNAME", username);
                                SPUtil.put("LAST_PHONE", String.valueOf(baseBean.getData().getPhone()));
                                SPUtil.put("COOKIES", baseBean.getData().getCookies());
                                SPUtil.put("USER_CODE", "" + baseBean.getData().getUserId());
                                App.getInstance().setCurrentAccountId(Long.valueOf(baseBean.getData().getUserId()));
                                App.getInstance().setCurrentAccount(JSON.parseObject(baseBean.getData()));
                                httpCallback.onSuccess(baseBean);
                            } else
                                httpCallback.onError(new DataNullException("login", "data is null or token is null"));
                        } catch (Exception e) {
                            // Any exception thrown while reading the reply or storing it goes to
                            // onError, so the caller is told even when the reply data cannot be
                            // stored.
                            httpCallback.onError(e);
                        }
                    }

                    // Receives failed replies other than code 40506. BaseObserver routes that code
                    // to handleKickedOut instead, so the callback gets no call for it.
                    @Override
                    protected void onBusinessError(BaseBean<LoginResp> baseBean) {
                        httpCallback.onFailure(baseBean);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Transport errors arrive here through BaseObserver.onError.
                        httpCallback.onError((Exception) t);
                    }
                });
    }

    /**
     * Both tokens are cleared in every outcome (success, business error and transport failure), so
     * the app is locally logged out whatever the server answers.
     */
    @Override
    public void logout(final HttpCallback<BaseBean<Object>> httpCallback) {

        ServerPelvoVik.getInstance().getApiService()
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseBean<Object> baseBean) {
                        SPUtil.put("USER_TOKEN", "");
                        SPUtil.put("MEMBER_TOKEN", "");
                        httpCallback.onSuccess(baseBean);
                    }

                    @Override
                    protected void onBusinessError(BaseBean<Object> baseBean) {
                        super.onBusinessError(baseBean);
                        SPUtil.put("USER_TOKEN", "");
                        SPUtil.put("MEMBER_TOKEN", "");
                        httpCallback.onFailure(baseBean);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        SPUtil.put("USER_TOKEN", "");
                        SPUtil.put("MEMBER_TOKEN", "");
                        httpCallback.onError((Exception) t);
                    }
                });
    }

    /**
     * Blanks only the two tokens. USER_ID, COOKIES, LAST_USERNAME and the other values written by
     * login stay stored.
     */
    @Override
    public void clearUserInfo() {
        SPUtil.put("USER_TOKEN", "");
        SPUtil.put("MEMBER_TOKEN", "");
    }

    /**
     * Returns the stored DEVICE_IMEI value when present; otherwise it returns
     * OsUtil.getRandomCode(), and nothing here saves that code back.
     */
    @Override
    public String getImei() {
        String imeiStr = (String) SPUtil.get("DEVICE_IMEI", "");
        if (TextUtils.isEmpty(imeiStr)) {
            LogUtil.logDebug(TAG, "imeiStr is empty!");
            return OsUtil.getRandomCode();
        } else {
            LogUtil.logDebug(TAG, "imeiStr is not empty!");
            return imeiStr;
        }
    }

    /**
     * Defaults to false until setUserInstructionRead stores a value.
     */
    @Override
    public Boolean isUserInstructionRead() {
        return (Boolean) SPUtil.get("HAS_ACROSS_USER_INSTRUCTION", false);
    }

    @Override
    public void setUserInstructionRead(Boolean read) {
        SPUtil.put("HAS_ACROSS_USER_INSTRUCTION", read);
    }

}

/*
 * Sends login and logout requests and forwards each outcome to the views attached through the
 * constructors. One constructor binds the login views and the other binds the logout views, so an
 * instance serves only one of the two flows; the unbound pair stays null and its callbacks do
 * nothing. The business object is static and shared by every instance and by getUserBiz callers.
 * It is a mock in debug builds and the real one in release builds. start drops all four view
 * references.
 */
package com.pelvovik.driver.presenter;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.biz.IUserBiz;
import com.pelvovik.driver.biz.impl.UserBiz;
import com.pelvovik.driver.biz.impl.UserBizMock;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.HttpCallback;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.view.ILoginView;
import com.pelvovik.driver.view.ILogoutView;

public class UserPresenter extends BasePresenter {
    /**
     * Static, so every UserPresenter and every getUserBiz caller share one object; each
     * constructor call replaces it with a fresh one through initBiz.
     */
    private static IUserBiz userBiz;

    private IBaseView loginBaseView;
    private IBaseView logoutBaseView;
    private ILoginView loginView;
    private ILogoutView logoutView;

    public UserPresenter(IBaseView baseView, ILoginView view) {
        this.loginBaseView = baseView;
        this.loginView = view;
        initBiz();
    }

    public UserPresenter(IBaseView baseView, ILogoutView view) {
        this.logoutBaseView = baseView;
        this.logoutView = view;
        initBiz();
    }

    /**
     * Lazily creates the shared business object when no presenter has been built yet, so callers
     * outside a screen can still reach it.
     */
    public static IUserBiz getUserBiz() {
        if (userBiz == null) {
            initBiz();
        }
        return userBiz;
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 登录密码
     */

    public void login(String username, String password) {
        if (loginBaseView != null) {
            loginBaseView.showLoading("", null);
        }
        // On a business failure the server message is shown in a dialog with one acknowledge
        // button taken from the app_gotcha string. A transport error is handed to ExceptionUtil
        // together with loginBaseView.
        userBiz.login(username, password, new HttpCallback<BaseBean<LoginResp>>() {
            @Override
            public void onSuccess(BaseBean<LoginResp> response) {
                if (loginBaseView != null) {
                    loginBaseView.showContent();
                }
                if (loginView != null) {
                    loginView.onLoginSuccess(response.getData());
                }
            }

            @Override
            public void onFailure(BaseBean<LoginResp> response) {
                if (loginBaseView != null) {
                    loginBaseView.showContent();
                    // String.valueOf shows the text "null" when the server sends no message.
                    loginBaseView.showDialog(null, String.valueOf(response.getMessage()),
                            App.getCurrentApp().getString(R.string.app_gotcha), null, null);
                }
            }

            @Override
            public void onError(Exception exception) {
                ExceptionUtil.handleExceptionWithView(exception, loginBaseView);
            }
        });
    }

    /**
     * 登出
     */

    public void logout() {
        if (logoutBaseView != null) {
            logoutBaseView.showLoading("", null);
        }
        // Success, failure and error all end in onLogoutSuccess while a logout view is bound, so
        // the app logs out locally whatever the server answers.
        userBiz.logout(new HttpCallback<BaseBean<Object>>() {
            @Override
            public void onSuccess(BaseBean<Object> response) {
                if (logoutView != null) {
                    logoutView.onLogoutSuccess();
                }
            }

            @Override
            public void onFailure(BaseBean<Object> response) {
                if (logoutBaseView != null) {
                    logoutBaseView.showContent();
                }
                if (logoutView != null) {
                    logoutView.onLogoutSuccess();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (logoutBaseView != null) {
                    logoutBaseView.showContent();
                }
                if (logoutView != null) {
                    logoutView.onLogoutSuccess();
                }
            }
        });
    }


    @Override
    public void start() {
        // Detaches the screen. Requests still in flight then finish without touching any view,
        // because every callback checks for null.
        loginBaseView = null;
        logoutBaseView = null;
        loginView = null;
        logoutView = null;
    }

    /**
     * 此方法中处理 业务逻辑层切换
     */
    private static void initBiz() {
        // The choice depends only on the build type, so every call in one build makes the same
        // kind of object, though a new instance each time.
        if (BuildConfig.DEBUG) {
            userBiz = new UserBizMock();
        } else {
            userBiz = new UserBiz();
        }
    }
}

/*
 * Adapts an RxJava Observer to the app's BaseBean replies and sorts each reply into a subclass
 * hook. Each onNext goes through handleResult. A successful bean reaches onSuccess, code 40506
 * goes to handleKickedOut, and any other failed bean goes to onBusinessError, while stream errors
 * reach onFailure. Exceptions thrown by these hooks are caught and passed to ExceptionUtil instead
 * of going back into the Rx chain.
 */
package com.pelvovik.driver.common.callback;

import android.content.Context;
import android.os.Handler;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.util.ExceptionUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer {

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object o) {
        // Observer is implemented raw, so each item is assumed to be a BaseBean; the cast is not
        // checked against T.
        handleResult((BaseBean<T>) o);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // onStart is an empty hook that subclasses may override to react when the subscription
        // begins.
        onStart();
    }

    public void handleResult(BaseBean<T> baseBean) {
        if (baseBean.isSuccess()) {
            try {
                onSuccess(baseBean);
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
        } else {
            try {
                // 在线用户 被迫下线
                if (baseBean.getCode() == 40506) {
                    handleKickedOut(baseBean);
                } else {
                    onBusinessError(baseBean);
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        try {
            onFailure(t);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * 在线用户 被迫下线
     *
     * @param baseBean baseBean
     */
    protected void handleKickedOut(BaseBean<T> baseBean) {
        // 只处理在线用户登陆在另一部设备上 被迫下线 这个错误 不做其它错误处理
        if (baseBean.getCode() == 40506 &&
                ActivityManager.currentActivity instanceof IBaseView) {
            // 清除用户信息, 点 ok 后进入登陆界面
            UserPresenter.getUserBiz().clearUserInfo();
            final IBaseView iBaseView = (IBaseView) ActivityManager.currentActivity;
            // 非测试包，需要弹出弹窗提示
            if (!BuildConfig.DEBUG) {
                // Release builds only: in debug builds the tokens are cleared and nothing else
                // happens, with no dialog and no navigation.
                iBaseView.showDialog(
                        "",
                        App.getCurrentApp().getString(R.string.app_Your_account_has_been_loggedIn_in_another_device),
                        App.getCurrentApp().getString(R.string.app_gotcha),
                        "",
                        new DialogCallBack() {
                            @Override
                            public void onConfirm() {
                                // Shows loading, then after 500 ms starts LoginActivity before
                                // finishing every other activity, so the new login screen is the
                                // one left open.
                                iBaseView.showLoading(null, null);
                                // new Handler() binds to the looper of the thread that runs
                                // onConfirm.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        IntentControl.startLoginActivity((Context) iBaseView);
                                        ActivityManager.finishAllExcept(LoginActivity.class);
                                    }
                                }, 500L);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    /**
     * Called from onSubscribe; empty by default.
     */
    protected void onStart() {
    }

    public abstract void onSuccess(BaseBean<T> baseBean);

    public abstract void onFailure(Throwable t);

    /**
     * Empty by default, so a failed reply is only acted on if a subclass overrides this.
     */
    protected void onBusinessError(BaseBean<T> baseBean) {
    }
}

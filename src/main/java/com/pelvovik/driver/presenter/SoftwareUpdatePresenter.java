/*
 * Checks with the update service whether a newer app version exists and tells the bound views
 * which dialog to show. A single shared instance holds the chosen business object, the two views
 * attached through setViews, and the last VersionBean received, so checkVersion must succeed
 * before processVersion has anything to act on. Debug builds use a mock business object and
 * release builds use the real one. After start detaches both views, every callback still runs but
 * only reaches null-checked views, so nothing is shown until setViews is called again.
 */
package com.pelvovik.driver.presenter;

import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.biz.ISoftwareUpdateBiz;
import com.pelvovik.driver.biz.impl.SoftwareUpdateBiz;
import com.pelvovik.driver.biz.impl.SoftwareUpdateBizMock;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.view.ISoftwareUpdateView;

public class SoftwareUpdatePresenter extends BasePresenter {

    /**
     * Picked once in the private constructor and never replaced for the life of the singleton.
     */
    private ISoftwareUpdateBiz updateBiz;
    private IBaseView baseView;
    private ISoftwareUpdateView updateView;

    /**
     * Last result stored by a successful checkVersion whose data and type were both non-null. It
     * stays null until then and is read by processVersion.
     */
    private VersionBean versionBean;


    private SoftwareUpdatePresenter() {
        if (BuildConfig.DEBUG) {
            this.updateBiz = new SoftwareUpdateBizMock();
        } else {
            this.updateBiz = new SoftwareUpdateBiz();
        }
    }

    private static SoftwareUpdatePresenter instance;

    /**
     * Synchronized so that two threads calling this for the first time cannot each build an
     * instance. Later calls return the same object, so views set by one screen are seen by every
     * caller until they are replaced.
     */
    public static synchronized SoftwareUpdatePresenter getInstance() {
        if (null == instance) {
            instance = new SoftwareUpdatePresenter();
        }
        return instance;
    }

    /**
     * Either argument may be null, because each use below checks for null; passing null simply
     * silences that view.
     */
    public void setViews(IBaseView baseView, ISoftwareUpdateView updateView) {
        this.baseView = baseView;
        this.updateView = updateView;
    }

    /**
     * 检查版本更新
     *
     * @param showLoading 是否显示loading对话框
     */
    public void checkVersion(boolean showLoading) {
        // The loading dialog is shown only when asked for and when a base view is bound; onSuccess
        // and onFailure both call showContent to dismiss it.
        if (showLoading && baseView != null) {
            baseView.showLoading(null, null);
        }
        updateBiz.checkSoftwareUpdate(new BaseObserver<VersionBean>() {
            @Override
            public void onSuccess(BaseBean<VersionBean> response) {

                if (baseView != null) {
                    baseView.showContent();
                }
                // Only a response with both data and a type is kept. Otherwise versionBean keeps
                // its earlier value and the server message is shown as an error, where
                // String.valueOf turns a null message into the text "null".
                if (response.getData() != null && response.getData().getType() != null) {
                    versionBean = response.getData();
                    // A type matching none of the three constants shows the content, but no update
                    // callback fires.
                    if (versionBean.getType().equals(VersionBean.TYPE_NO_NEED_TO_UPGRADE)) {
                        // 不需要升级
                        if (updateView != null) {
                            updateView.onUpdateFailed();
                        }
                    } else if (versionBean.getType().equals(VersionBean.TYPE_CAN_UPGRADE)) {
                        if (updateView != null) {
                            updateView.showUpdateDialog(versionBean);
                        }
                    } else if (versionBean.getType().equals(VersionBean.TYPE_FORCE_UPGRADE)) {
                        if (updateView != null) {
                            updateView.showForceUpdate(versionBean);
                        }
                    }
                } else {
                    // 请求成功，但是返回的数据对象不是请求到的typeBean对象
                    if (baseView != null) {
                        baseView.showError(String.valueOf(response.getMessage()), null);
                    }
                }
            }

            @Override
            protected void onBusinessError(BaseBean<VersionBean> response) {
                // The superclass handling runs before the server message is shown as an error.
                super.onBusinessError(response);
                if (baseView != null) {
                    baseView.showError(String.valueOf(response.getMessage()), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (baseView != null) {
                    baseView.showContent();
                }
                // The error display is left to ExceptionUtil, which receives baseView even when it
                // is null.
                ExceptionUtil.handleExceptionWithView((Exception) throwable, baseView);
            }
        });
    }

    /**
     * Replays the stored result without a network call. Unlike checkVersion, a forced upgrade here
     * opens the ordinary update dialog rather than showForceUpdate, and an unknown type reports
     * the fixed text "error". It does nothing until checkVersion has stored a result.
     */
    public void processVersion() {
        if (versionBean != null && versionBean.getType() != null) {
            if (versionBean.getType().equals(VersionBean.TYPE_NO_NEED_TO_UPGRADE)) {
                // 不需要升级
                if (updateView != null) {
                    updateView.onUpdateFailed();
                }
            } else if (versionBean.getType().equals(VersionBean.TYPE_CAN_UPGRADE)) {
                if (updateView != null) {
                    updateView.showUpdateDialog(versionBean);
                }
            } else if (versionBean.getType().equals(VersionBean.TYPE_FORCE_UPGRADE)) {
                if (updateView != null) {
                    updateView.showUpdateDialog(versionBean);
                }
            } else {
                if (baseView != null) {
                    baseView.showError("error", null);
                }
            }

            // Runs after the branch above. For both upgrade types the view therefore gets
            // showUpdateDialog first and then onNoUpdate. A forced upgrade additionally calls
            // ActivityManager.finishAll().
            if (versionBean.getType().equals(VersionBean.TYPE_CAN_UPGRADE) || versionBean.getType().equals(VersionBean.TYPE_FORCE_UPGRADE)) {
                if (updateView != null) {
                    updateView.onNoUpdate();
                }
                if (versionBean.getType().equals(VersionBean.TYPE_FORCE_UPGRADE)) {
                    ActivityManager.finishAll();
                }
            }
        }
    }

    @Override
    public void start() {
        // Detaches both views but keeps versionBean and updateBiz, so processVersion can replay
        // the last result once new views are set.
        baseView = null;
        updateView = null;
    }

}

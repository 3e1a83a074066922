/*
 * Asks the server whether a newer app version exists by sending the installed version code and the
 * SDK version as strings. The request runs on the io scheduler, and the VersionBean result reaches
 * the observer on the main thread.
 */
package com.pelvovik.driver.biz.impl;

import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.biz.ISoftwareUpdateBiz;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.OsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SoftwareUpdateBiz implements ISoftwareUpdateBiz {

    private static final String TAG = SoftwareUpdateBiz.class.getSimpleName();

    @Override
    public void checkSoftwareUpdate(BaseObserver<VersionBean> observer) {
        // OsUtil supplies both numbers, and String.valueOf turns them into the text parameters
        // that checkVersion takes.
        ServerPelvoVik.getInstance()
                .getApiService()
                .checkVersion(String.valueOf(OsUtil.getVersionCode()),
                        String.valueOf(OsUtil.getSdkVersion()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

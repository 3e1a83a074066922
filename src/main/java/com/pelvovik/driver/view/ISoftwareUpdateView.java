/*
 * Callbacks for an update check: an optional or forced update from a VersionBean, no update, or
 * failure.
 */
package com.pelvovik.driver.view;

import com.pelvovik.driver.bean.VersionBean;

public interface ISoftwareUpdateView {

    void showUpdateDialog(VersionBean versionBean);

    void showForceUpdate(VersionBean versionBean);

    void onNoUpdate();

    void onUpdateFailed();
}

package com.pelvovik.driver.view;

/**
 * Callbacks that report the end of the update check, the download's integer progress and the end
 * of the splash's delay to the view.
 */
public interface IHybridUpdateView {

    void onUpdateFinished();
    void onDownloadProgress(int progress);
    void onDelayElapsed();

}

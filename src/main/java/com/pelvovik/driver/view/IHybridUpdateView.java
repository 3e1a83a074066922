package com.pelvovik.driver.view;

/**
 * Callbacks that report a download's start, integer progress and completion to the view.
 */
public interface IHybridUpdateView {

    void onDownloadStart();
    void onDownloadProgress(int progress);
    void onDownloadComplete();

}

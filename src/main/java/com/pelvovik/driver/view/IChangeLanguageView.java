/*
 * Callbacks reporting whether a language change succeeded or failed.
 */
package com.pelvovik.driver.view;

public interface IChangeLanguageView {
    void onLanguageChanged();
    void onLanguageChangeFailed();
}

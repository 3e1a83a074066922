/*
 * Five update-page states, from loading through downloading to forced update.
 */
package com.pelvovik.driver.bean.eNumber;

import java.io.Serializable;

public enum UpdatePageType implements Serializable {
    LOADING,
    NO_NEED_TO_UPDATE,
    CAN_UPDATE,
    DOWNLOADING,
    FORCE_UPDATE;
}

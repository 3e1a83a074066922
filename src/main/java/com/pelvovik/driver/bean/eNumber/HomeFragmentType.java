/*
 * Three home-screen states; toString gives each one's lowercase name.
 */
package com.pelvovik.driver.bean.eNumber;

import java.io.Serializable;

public enum HomeFragmentType implements Serializable {
    WAITING,
    PICKING,
    DELIVERING;

    @Override
    public String toString() {
        // The default branch is reached only by a constant that has no case here.
        switch (this) {
            case WAITING:
                return "waiting";
            case PICKING:
                return "picking";
            case DELIVERING:
                return "delivering";
            default:
                return "null";
        }
    }
}

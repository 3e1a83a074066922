/*
 * Mutable holder for one address string, null until set.
 */
package com.pelvovik.driver.bean;

public class PoiBean {
    String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

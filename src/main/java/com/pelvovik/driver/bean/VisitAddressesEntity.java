/*
 * Holds one shop address of a visit plan and its coordinates as a Realm object. The coordinates
 * are stored as text, so callers must parse latitude and longitude themselves.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

/**
 * 拜访计划中的shopAddress
 */
public class VisitAddressesEntity extends RealmObject {

    private String address;
    private String latitude;
    private int id;
    private String longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getId() {
        return id;
    }

    public String getLongitude() {
        return longitude;
    }
}

/*
 * Realm object for one visit address, with an int id and the latitude and longitude stored as
 * strings, so the coordinates need parsing before any numeric use.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

public class VisitAddresses extends RealmObject {
    /**
     * Static, so Realm does not store it as a column.
     */
    private static final long serialVersionUID = 1L;
    private String address;
    private int id;
    private String latitude;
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

/*
 * Realm-persisted result record. It combines a location (latitude, longitude and text), a result
 * code, issue and action text, and visit score items, both as a single item and as a list. Its
 * fields are public and its setters simply assign.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class ResultEvent extends RealmObject {
    /**
     * Both coordinates default to 0.0 when never set.
     */
    public double latitude;
    public double longitude;
    public int resultCode;
    public String issue;
    public String action;
    public String location;
    public VisitScoreItemDto visitScoreItemDto;
    public boolean noRequired;//NO Score required
    /**
     * Held as a RealmList so Realm can persist it; the List overload below copies the elements
     * into a new unmanaged RealmList.
     */
    public RealmList<VisitScoreItemDto> visitScoreItemDtoList;

    /**
     * Realm requires a public no-argument constructor on model classes.
     */
    public ResultEvent(){

    }
    public boolean isNoRequired() {
        return noRequired;
    }

    public void setNoRequired(boolean noRequired) {
        this.noRequired = noRequired;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public VisitScoreItemDto getVisitScoreItemDto() {
        return visitScoreItemDto;
    }

    public void setVisitScoreItemDto(VisitScoreItemDto visitScoreItemDto) {
        this.visitScoreItemDto = visitScoreItemDto;
    }

    public void setVisitScoreItemDtoList(List<VisitScoreItemDto> visitScoreItemDtoList) {
        // A null list stays null; otherwise the elements are copied through toArray, so later adds
        // or removals on the caller's list do not reach this field. For example, a two-item
        // ArrayList becomes a new two-item RealmList.
        setVisitScoreItemDtoList(visitScoreItemDtoList == null ? null : new RealmList<>(visitScoreItemDtoList.toArray(new VisitScoreItemDto[0])));
    }

    public void setVisitScoreItemDtoList(RealmList<VisitScoreItemDto> visitScoreItemDtoList) {
        this.visitScoreItemDtoList = visitScoreItemDtoList;
    }
    public RealmList<VisitScoreItemDto> getVisitScoreItemDtoList() {
        return visitScoreItemDtoList;
    }
}

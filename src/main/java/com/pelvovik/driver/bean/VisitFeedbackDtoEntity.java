/*
 * Stores one feedback note for a visit in Realm: the issue seen, the action taken and up to three
 * image URLs.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

public class VisitFeedbackDtoEntity extends RealmObject {

    //数据库的编号
    private int id;
    private String action;
    /**
     * Images sit in three fixed slots, so an unused slot stays null and a fourth image has nowhere
     * to go.
     */
    private String imgThirdUrl;
    private String issue;
    /**
     * Refers to a visit only by its number, not by a Realm link, so Realm does not check that such
     * a visit exists, and deleting the visit does not remove this row.
     */
    private int visitId;
    private String imgSecondUrl;
    private String imgFirstUrl;

    public void setImgThirdUrl(String imgThirdUrl) {
        this.imgThirdUrl = imgThirdUrl;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public void setImgSecondUrl(String imgSecondUrl) {
        this.imgSecondUrl = imgSecondUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgFirstUrl(String imgFirstUrl) {
        this.imgFirstUrl = imgFirstUrl;
    }

    public String getImgThirdUrl() {
        return imgThirdUrl;
    }

    public String getIssue() {
        return issue;
    }

    public int getVisitId() {
        return visitId;
    }

    public String getImgSecondUrl() {
        return imgSecondUrl;
    }

    public String getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public String getImgFirstUrl() {
        return imgFirstUrl;
    }
}

/*
 * Stores one image URL in Realm, with who created and last updated it and when, tied to a score
 * item through visitScoreItemExtId. The times are plain strings, so Realm neither parses them nor
 * orders them as dates. toString renders every field on one line.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

public class VisitImgsEntity extends RealmObject {
    private String updatedTime;
    private String createdTime;
    private int id;
    private String updatedUser;
    /**
     * Holds only the score item's number, not a Realm link, so Realm does not check that the item
     * exists, and 0 doubles as unset.
     */
    private int visitScoreItemExtId;
    private String createdUser;
    private String url;

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdatedUser(String updatedUser) {
        this.updatedUser = updatedUser;
    }

    public void setVisitScoreItemExtId(int visitScoreItemExtId) {
        this.visitScoreItemExtId = visitScoreItemExtId;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public String getUpdatedUser() {
        return updatedUser;
    }

    public int getVisitScoreItemExtId() {
        return visitScoreItemExtId;
    }

    public String getCreatedUser() {
        return createdUser;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, and a null string prints as
        // 'null'; for example, id 7 with no url gives "... id=7, ... url='null'}".
        return "VisitImgsEntity{" +
                "updatedTime='" + updatedTime + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", id=" + id +
                ", updatedUser='" + updatedUser + '\'' +
                ", visitScoreItemExtId=" + visitScoreItemExtId +
                ", createdUser='" + createdUser + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

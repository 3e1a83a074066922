/*
 * Stores a scored visit item as a Realm record whose numeric fields are primitives. Unset numbers
 * therefore read as 0 rather than null, while strings and the image list stay null until set. The
 * accessors only read and write fields, with no checks.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class VisitScoreItemDtoListEntity extends RealmObject {

    /**
     * score : 0
     * scoreSettingId : 0
     * quantity : 0
     * visitId : 0
     * id : 0
     * brand : string
     * posm : string
     * visitScoreItemExtId : 0
     * qom : string
     * visitImgs : [{"id":0,"imgUrl":"string","visitScoreItemId":0}]
     * status : string
     * seq : 0
     */

    private int score;
    /**
     * These counters and ids are int, so they cannot hold values above 2147483647; visitId alone
     * is a long.
     */
    private int scoreSettingId;
    private String quantity;
    private long visitId;
    private int id;
    private String brand;
    private String posm;
    private int visitScoreItemExtId;
    private String qom;
    private String status;
    /**
     * Defaults to 0 on a new object, which cannot be told apart from an explicitly set 0.
     */
    private int seq;
    /**
     * Holds the VisitImgsEntity records for this item; on an unmanaged object it is null until
     * setVisitImgs is called.
     */
    private RealmList<VisitImgsEntity> visitImgs;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreSettingId(int scoreSettingId) {
        this.scoreSettingId = scoreSettingId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    /**
     * Takes an int, so a long id from elsewhere must be narrowed first; an (int) cast of a value
     * above 2147483647 wraps to a negative number.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPosm(String posm) {
        this.posm = posm;
    }

    public void setVisitScoreItemExtId(int visitScoreItemExtId) {
        this.visitScoreItemExtId = visitScoreItemExtId;
    }

    public void setQom(String qom) {
        this.qom = qom;
    }

    public void setVisitImgs(RealmList<VisitImgsEntity> visitImgs) {
        this.visitImgs = visitImgs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public int getScoreSettingId() {
        return scoreSettingId;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Never null; returns 0 if no visit id was ever set.
     */
    public long getVisitId() {
        return visitId;
    }

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getPosm() {
        return posm;
    }

    public int getVisitScoreItemExtId() {
        return visitScoreItemExtId;
    }

    public String getQom() {
        return qom;
    }

    public RealmList<VisitImgsEntity> getVisitImgs() {
        return visitImgs;
    }

    public String getStatus() {
        return status;
    }

}

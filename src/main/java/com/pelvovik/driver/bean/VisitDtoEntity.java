/*
 * Stores a visit plan and its linked address entities in Realm, using primitive ints where
 * VisitDto uses Long and Integer. Because these numeric fields are primitives, an unset planType,
 * id or achieved reads as 0 and cannot be told apart from a real zero. It holds no shop fields,
 * only the plan, its dates and who created and updated it.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

@SuppressWarnings("all")
public class VisitDtoEntity extends RealmObject {

    private String createBy;
    private String imgInnerShopUrl;
    private int planType;
    /**
     * An int holds at most 2147483647, so a Long id from VisitDto above that value cannot be
     * stored here without losing value.
     */
    private int id;
    private String visitDate;
    private int achieved;
    /**
     * Holds VisitAddressesEntity links, so addresses saved here are separate rows from VisitDto's
     * address list.
     */
    private RealmList<VisitAddressesEntity> visitAddresses;
    private String createTime;
    private String updateBy;
    private String updateTime;

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setImgInnerShopUrl(String imgInnerShopUrl) {
        this.imgInnerShopUrl = imgInnerShopUrl;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setAchieved(int achieved) {
        this.achieved = achieved;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitAddresses(RealmList<VisitAddressesEntity> visitAddresses) {
        this.visitAddresses = visitAddresses;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getImgInnerShopUrl() {
        return imgInnerShopUrl;
    }

    public int getPlanType() {
        return planType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public int getAchieved() {
        return achieved;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public RealmList<VisitAddressesEntity> getVisitAddresses() {
        return visitAddresses;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public int getId() {
        return id;
    }
}

/*
 * Carries one visit plan, with the shop it targets and its address list. Realm stores it, and
 * because it is Serializable it can also go through Java serialization. Every field is a boxed or
 * reference type, so a value that was never set reads back as null rather than zero. The getters
 * and setters only read and write fields, and on an object managed by Realm the setters must run
 * inside a write transaction.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class VisitDto extends RealmObject implements Serializable{

    /**
     * Fixed at 1, so Java serialization accepts stored copies only while the field set stays
     * compatible; change it when the shape changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String visitDate;
    /**
     * Boxed, so an unset value is null, and unboxing getAchieved() into an int then throws
     * NullPointerException.
     */
    private Integer achieved;
    private String imgInnerShopUrl;
    /**
     * A RealmList links to separately stored objects instead of copying them, so one address
     * object can be shared by several visits.
     */
    private RealmList<VisitAddresses> visitAddresses;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String createBy;
    private Integer planType;
    private Long shopId;
    private String shopName;
    private String shopCode;
    private String shopAddress;
    private String gradeName;


    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setImgInnerShopUrl(String imgInnerShopUrl) {
        this.imgInnerShopUrl = imgInnerShopUrl;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setAchieved(Integer achieved) {
        this.achieved = achieved;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitAddresses(RealmList<VisitAddresses> visitAddresses) {
        this.visitAddresses = visitAddresses;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getImgInnerShopUrl() {
        return imgInnerShopUrl;
    }

    public Integer getPlanType() {
        return planType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Integer getAchieved() {
        return achieved;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public RealmList<VisitAddresses> getVisitAddresses() {
        return visitAddresses;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public Long getId() {
        return id;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}

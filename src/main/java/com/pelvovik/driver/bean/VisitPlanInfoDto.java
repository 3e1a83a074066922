/*
 * Describes one shop entry in a visit plan: the shop and its grade, the city, current and target
 * sales figures, this week's visit count, whether the day already has a plan, a sort value, a plan
 * date and a selected flag. It is a Realm object that is also Java-serializable. Every public
 * accessor goes through its realmGet$/realmSet$ pair, which on a plain instance touches the field
 * directly and on a managed proxy subclass can be overridden to read and write the database.
 * toString renders the object through the JSON utility instead of building the text field by
 * field.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;
import io.realm.com_pelvovik_driver_bean_VisitPlanInfoDtoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import zuo.biao.library.util.JSON;

/**
 * 返回给客户端的拜访计划线上DTO
 */
public class VisitPlanInfoDto extends RealmObject implements com_pelvovik_driver_bean_VisitPlanInfoDtoRealmProxyInterface,
        Serializable{

    /* 是否选中 */
    private boolean isChecked;
    /*活动当前结束销量*/
    private Long currentSaleQty ;
    /*活动的目标额定销量*/
    private Long targetSaleQty ;

    /*门店等级Id*/
    private Long gradeId;

    /* 门店等级 */
    private String gradeName;

    /* 门店 ID*/
    private Long shopId;

    /*门店名称*/
    private String shopName ;

    /*城市*/
    private String cityName;

    /* 本周拜访次数 */
    private int weekPlansQty;

    /*当天是否已经计划*/
    private boolean theDayPlanned;

    /*排序值*/
    private Integer sortIndex;

    /*计划日期*/
    private String planDate;

    public VisitPlanInfoDto() {
        // Managed Realm proxies need their object context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * By JavaBeans naming, isChecked/setChecked expose a property called checked, while the field
     * and the Realm accessors use the name isChecked.
     */
    public boolean isChecked() {
        return realmGet$isChecked();
    }

    public void setChecked(boolean checked) {
        realmSet$isChecked(checked);
    }


    /**
     * Both sales quantities are nullable Longs, so callers that compare or divide them must handle
     * null. The primitive weekPlansQty and the boolean flags instead default to 0 and false.
     */
    public Long getCurrentSaleQty() {
        return realmGet$currentSaleQty();
    }

    public void setCurrentSaleQty(Long currentSaleQty) {
        realmSet$currentSaleQty(currentSaleQty);
    }

    public Long getTargetSaleQty() {
        return realmGet$targetSaleQty();
    }

    public void setTargetSaleQty(Long targetSaleQty) {
        realmSet$targetSaleQty(targetSaleQty);
    }

    public Long getGradeId() {
        return realmGet$gradeId();
    }

    public void setGradeId(Long gradeId) {
        realmSet$gradeId(gradeId);
    }

    public Long getShopId() {
        return realmGet$shopId();
    }

    public void setShopId(Long shopId) {
        realmSet$shopId(shopId);
    }

    public String getShopName() {
        return realmGet$shopName();
    }

    public void setShopName(String shopName) {
        realmSet$shopName(shopName);
    }

    public String getGradeName() {
        return realmGet$gradeName();
    }

    public void setGradeName(String gradeName) {
        realmSet$gradeName(gradeName);
    }

    public String getCityName() {
        return realmGet$cityName();
    }

    public void setCityName(String cityName) {
        realmSet$cityName(cityName);
    }

    /**
     * Primitive int, so an instance that was never set reports 0 visits this week rather than
     * null.
     */
    public int getWeekPlansQty() {
        return realmGet$weekPlansQty();
    }

    public void setWeekPlansQty(int weekPlansQty) {
        realmSet$weekPlansQty(weekPlansQty);
    }

    public boolean isTheDayPlanned() {
        return realmGet$theDayPlanned();
    }

    public void setTheDayPlanned(boolean theDayPlanned) {
        realmSet$theDayPlanned(theDayPlanned);
    }

    /**
     * Boxed Integer: an unset sort value is null, and unboxing it into an int, for example inside
     * a comparator, throws NullPointerException.
     */
    public Integer getSortIndex() {
        return realmGet$sortIndex();
    }

    public void setSortIndex(Integer sortIndex) {
        realmSet$sortIndex(sortIndex);
    }

    /**
     * The plan date is held as a plain String, and no format is enforced here.
     */
    public String getPlanDate() {
        return realmGet$planDate();
    }

    public void setPlanDate(String planDate) {
        realmSet$planDate(planDate);
    }

    /**
     * Passes this instance to JSON.toJSONString, so the resulting text depends on which properties
     * that utility picks up from the object.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * The realmGet$/realmSet$ methods below implement the proxy interface and are the only code in
     * this class that reads or writes the fields. The public accessors above call them so that a
     * managed subclass can substitute database access.
     */
    @Override
    public String realmGet$cityName() {
        return cityName;
    }

    @Override
    public Long realmGet$currentSaleQty() {
        return currentSaleQty;
    }

    @Override
    public Long realmGet$gradeId() {
        return gradeId;
    }

    @Override
    public String realmGet$gradeName() {
        return gradeName;
    }

    @Override
    public boolean realmGet$isChecked() {
        return isChecked;
    }

    @Override
    public String realmGet$planDate() {
        return planDate;
    }

    @Override
    public Long realmGet$shopId() {
        return shopId;
    }

    @Override
    public String realmGet$shopName() {
        return shopName;
    }

    @Override
    public Integer realmGet$sortIndex() {
        return sortIndex;
    }

    @Override
    public Long realmGet$targetSaleQty() {
        return targetSaleQty;
    }

    @Override
    public boolean realmGet$theDayPlanned() {
        return theDayPlanned;
    }

    @Override
    public int realmGet$weekPlansQty() {
        return weekPlansQty;
    }

    @Override
    public void realmSet$cityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void realmSet$currentSaleQty(Long currentSaleQty) {
        this.currentSaleQty = currentSaleQty;
    }

    @Override
    public void realmSet$gradeId(Long gradeId) {
        this.gradeId = gradeId;
    }

    @Override
    public void realmSet$gradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public void realmSet$isChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void realmSet$planDate(String planDate) {
        this.planDate = planDate;
    }

    @Override
    public void realmSet$shopId(Long shopId) {
        this.shopId = shopId;
    }

    @Override
    public void realmSet$shopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public void realmSet$sortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public void realmSet$targetSaleQty(Long targetSaleQty) {
        this.targetSaleQty = targetSaleQty;
    }

    @Override
    public void realmSet$theDayPlanned(boolean theDayPlanned) {
        this.theDayPlanned = theDayPlanned;
    }

    @Override
    public void realmSet$weekPlansQty(int weekPlansQty) {
        this.weekPlansQty = weekPlansQty;
    }
}

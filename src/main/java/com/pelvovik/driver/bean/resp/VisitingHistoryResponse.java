/*
 * Serializable entry for one shop visit. It holds visit, plan, shop and retailer ids, the shop
 * name and address, the plan date as text, a completion flag, a plan status, a finish status and a
 * same-day-planned flag.
 */
package com.pelvovik.driver.bean.resp;

import java.io.Serializable;

public class VisitingHistoryResponse implements Serializable {
    /**
     * The ids are boxed, so they stay null when absent; the int and boolean fields default to 0
     * and false instead.
     */
    Long visitId;
    String shopName;
    String shopAddress;
    boolean finished; //true 完成拜访, false 未完成拜访
    Long planId;
    /**
     * Kept as the raw date string; nothing here parses or checks it.
     */
    String planDate;
    int status; //计划状态1计划拜访2任务覆盖
    Long shopId;
    Long retailerId;
    boolean theDayPlanned;

    /**
     * finishStatus is a separate code from the finished boolean, and nothing here keeps the two
     * consistent.
     */
    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    int finishStatus;//完成状态（0待开始1离开2继续）
    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public boolean isTheDayPlanned() {
        return theDayPlanned;
    }

    public void setTheDayPlanned(boolean theDayPlanned) {
        this.theDayPlanned = theDayPlanned;
    }

    /**
     * Returns the stored code as is; values other than 1 and 2 pass through unchecked.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(Long retailerId) {
        this.retailerId = retailerId;
    }

}

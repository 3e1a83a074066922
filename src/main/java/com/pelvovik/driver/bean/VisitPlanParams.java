/*
 * Serializable request body that bundles a time zone, a user code, a list of VisitPlanDto plans,
 * and a brand name and id. Each field is null until its setter runs.
 */
package com.pelvovik.driver.bean;

import java.io.Serializable;
import java.util.List;

public class VisitPlanParams implements Serializable {

    /**
     * Declared without private, so other classes in com.pelvovik.driver.bean can read and write it
     * directly without going through the accessors.
     */
    String timeZone;

    private String userCode;
    //  计划
    private List<VisitPlanDto> visitPlanDtos;

    //  品牌名称
    private String brand;

    //    品牌ID
    private String brandId;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public List<VisitPlanDto> getVisitPlanDtos() {
        return visitPlanDtos;
    }

    public void setVisitPlanDtos(List<VisitPlanDto> visitPlanDtos) {
        this.visitPlanDtos = visitPlanDtos;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}

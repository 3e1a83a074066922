/*
 * Serializable container that carries visit plan entries in two forms: a HashMap from a String key
 * to a list of VisitPlanInfoDto, and a flat list of them. Both are null until set, and the getters
 * return the stored references.
 */
package com.pelvovik.driver.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VisitPlanListBean implements Serializable {

    private HashMap<String, List<VisitPlanInfoDto>> listHashMap;

    private List<VisitPlanInfoDto> visitPlanInfoDtoList;

    public HashMap<String, List<VisitPlanInfoDto>> getListHashMap() {
        return listHashMap;
    }

    public void setListHashMap(HashMap<String, List<VisitPlanInfoDto>> listHashMap) {
        this.listHashMap = listHashMap;
    }

    public List<VisitPlanInfoDto> getVisitPlanInfoDtoList() {
        return visitPlanInfoDtoList;
    }

    public void setVisitPlanInfoDtoList(List<VisitPlanInfoDto> visitPlanInfoDtoList) {
        this.visitPlanInfoDtoList = visitPlanInfoDtoList;
    }
}

/*
 * Write-only request item for savePlan: one day's date and its shop ids, filled through setters
 * and then serialized with the request.
 */
package com.pelvovik.driver.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a visit plan sent with savePlan: the shops to visit on planDate (yyyy-MM-dd).
 */
public class VisitPlanDto implements Serializable {

	private List<Long> shopIds;
	private String planDate;

	public void setShopIds(List<Long> shopIds) {
		this.shopIds = shopIds;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
}

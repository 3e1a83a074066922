/*
 * Params object for a shop's visit history request, set only through the constructor; its fields
 * have no accessors and never change after construction.
 */
package com.pelvovik.driver.bean.request;

/**
 * Params of a shop's visit history page: the shop, which list (undoCompleted 1 for the uncompleted
 * visits, 0 for the planned ones) and the device's time zone.
 */
public class ShopMonthPlanBean {
	Long shopId;
	int undoCompleted;
	String timeZone;

	public ShopMonthPlanBean(Long shopId, int undoCompleted, String timeZone) {
		this.shopId = shopId;
		this.undoCompleted = undoCompleted;
		this.timeZone = timeZone;
	}
}

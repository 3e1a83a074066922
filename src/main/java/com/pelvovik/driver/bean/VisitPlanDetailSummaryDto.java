/*
 * Plain data holder that pairs a plan date string and a shop id with the number of visit plans
 * counted for them. The int count is 0 when never set, and toString lists all three fields on one
 * line.
 */
package com.pelvovik.driver.bean;

/**
 * 拜访计划-详情统计
 */
public class VisitPlanDetailSummaryDto {

	/*日期*/
	private String visitPlanDate ;
	
	/*门店ID*/
	private Long shopId ;
	
	/*拜访计划数量*/
	private int visitPlanQty ;

	public String getVisitPlanDate() {
		return visitPlanDate;
	}

	public void setVisitPlanDate(String visitPlanDate) {
		this.visitPlanDate = visitPlanDate;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public int getVisitPlanQty() {
		return visitPlanQty;
	}

	public void setVisitPlanQty(int visitPlanQty) {
		this.visitPlanQty = visitPlanQty;
	}

	@Override
	public String toString() {
		return "VisitPlanDetailSummaryDto [visitPlanDate=" + visitPlanDate + ", shopId=" + shopId + ", visitPlanQty="
				+ visitPlanQty + "]";
	}
	
	
}

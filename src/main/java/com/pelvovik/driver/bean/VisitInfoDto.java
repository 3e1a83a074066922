/*
 * Holds one shop visit both as a row of the server's paged replies and as a Realm record: the plan
 * and shop it belongs to, the shop's display details, the planned day as text and as a Date, and
 * how far the visit has got. Every field is read and written through plain accessors with no
 * checks or conversion.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

/**
 * One visit row as the server pages it (queryVisitListPagination, queryShopncShopPagination) and
 * as the visiting screen keeps it in Realm. planDate is the server's "yyyy-MM-dd" text; planDateLoc
 * is the same day as a Date, filled locally for the range queries.
 */
public class VisitInfoDto extends RealmObject implements Serializable {

	/**
	 * The boxed ids are null until set, unlike the primitive flags and codes, which start at false
	 * and 0.
	 */
	private Long id;
	private Long planId;
	private Long shopId;
	private String shopName;
	private String shopCode;
	private String shopAddress;
	private String gradeName;
	private Long retailerId;
	/* 计划日期 yyyy-MM-dd */
	private String planDate;
	/**
	 * Null until set locally, and a row whose planDateLoc is null matches no date range query on
	 * this field.
	 */
	private Date planDateLoc;
	/* 是否完成拜访 */
	private boolean finished;
	/* 完成状态: -1 recorded locally, waiting for upload; 2 uploaded */
	private int finishStatus;
	private int status;
	/* planned visit: planType 1, else 2 */
	private boolean planed;
	/**
	 * Boxed, so null when the reply sends no counts; a caller that unboxes them must check first.
	 */
	private Integer doneCount;
	private Integer undoCount;
	private String endDate;

	/**
	 * Realm needs this public no-argument constructor to create its managed copies.
	 */
	public VisitInfoDto() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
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

	public Long getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(Long retailerId) {
		this.retailerId = retailerId;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public void setPlanDateLoc(Date planDateLoc) {
		this.planDateLoc = planDateLoc;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * No setter is defined, so planed stays false unless the JSON reply or the stored record fills
	 * the field.
	 */
	public boolean isPlaned() {
		return planed;
	}

	public Integer getDoneCount() {
		return doneCount;
	}

	public Integer getUndoCount() {
		return undoCount;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}

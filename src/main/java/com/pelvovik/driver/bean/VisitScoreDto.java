/*
 * Holds a visit's scores as a serializable Realm model: an overall total, the improvement scores
 * for shop, staff and sales, a training bonus, and the total scores of the shop, staff and sales
 * indicators. Each field is set and read independently. Nothing here derives totalScore from the
 * parts, so callers keep the figures consistent.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 
   Description:计分DTO
 */
public class VisitScoreDto extends RealmObject implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * All int fields start at 0 until set, so an unscored visit reads as zero rather than as
	 * missing.
	 */
	private int id;
	private int totalScore;
	private int shopScore;	//店铺提高
	private int staffScore;	//人员提高
	private int saleScore;	//销售额提高
	private int trainScore; //培训加分
	private int totalShopScore;//店铺指标总分数
	private int totalStaffScore;//人员指标总分数
	private int totalSaleScore;//销售指标总分数
	
	/**
	 * Stored as int, whereas the record classes hold visitId as Long, so assigning from them needs
	 * a narrowing conversion.
	 */
	private int visitId;
	
	public VisitScoreDto(){
		
	}
	public void setSaleScore(int saleScore) {
		this.saleScore = saleScore;
	}
	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}
	public void setShopScore(int shopScore) {
		this.shopScore = shopScore;
	}
	public void setTotalShopScore(int totalShopScore) {
		this.totalShopScore = totalShopScore;
	}
	public void setTotalStaffScore(int totalStaffScore) {
		this.totalStaffScore = totalStaffScore;
	}
	public void setTotalSaleScore(int totalSaleScore) {
		this.totalSaleScore = totalSaleScore;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTrainScore(int trainScore) {
		this.trainScore = trainScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public void setStaffScore(int staffScore) {
		this.staffScore = staffScore;
	}
	public int getSaleScore() {
		return saleScore;
	}
	public int getVisitId() {
		return visitId;
	}
	public int getShopScore() {
		return shopScore;
	}
	public int getTotalShopScore() {
		return totalShopScore;
	}
	public int getTotalStaffScore() {
		return totalStaffScore;
	}
	public int getTotalSaleScore() {
		return totalSaleScore;
	}
	public int getId() {
		return id;
	}
	public int getTrainScore() {
		return trainScore;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public int getStaffScore() {
		return staffScore;
	}
	
	
}

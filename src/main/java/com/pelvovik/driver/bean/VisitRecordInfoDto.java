/*
 * Persists a visit's submission record as a Realm model, tying a plan id, a shop status and a
 * visit id to linked visit details, a score summary, display score items, feedback and a score
 * map. Accessors only store and return references. The one piece of logic is the constructor,
 * which stamps the object with the current time zone name.
 */
package com.pelvovik.driver.bean;

import com.pelvovik.driver.util.Constans;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class VisitRecordInfoDto extends RealmObject implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private with no accessor here, so it keeps the value the constructor gave it unless
	 * code in this package assigns it.
	 */
	String timeZone;
	private Long planId;
	private String shopStatus;//state
	private Long visitId;
	
	private VisitDto visitDto;
	private VisitScoreDto visitScoreDto;
	private RealmList<VisitScoreItemDto> visitScoreItemDtoList; //记录陈列
	
	private VisitFeedbackDto visitFeedbackDto; //拜访反馈
	
	private ScoreMap scoreMap;

	/**
	 * Reads Constans.timeZoneName at construction, so a later change to that value does not alter
	 * objects already built.
	 */
	public VisitRecordInfoDto() {
		timeZone = Constans.timeZoneName;
	}

	public ScoreMap getScoreMap() {
		return scoreMap;
	}

	public void setScoreMap(ScoreMap scoreMap) {
		this.scoreMap = scoreMap;
	}

	public String getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(String shopStatus) {
		this.shopStatus = shopStatus;
	}

	public void setVisitFeedbackDto(VisitFeedbackDto visitFeedbackDto) {
		this.visitFeedbackDto = visitFeedbackDto;
	}

	public VisitFeedbackDto getVisitFeedbackDto() {
		return this.visitFeedbackDto;
	}


	public void setVisitScoreDto(VisitScoreDto visitScoreDto) {
		this.visitScoreDto = visitScoreDto;
	}

	/**
	 * @param visitScoreItemDtoList the visitScoreItemDtoList to set
	 */
	public void setVisitScoreItemDtoList(
			RealmList<VisitScoreItemDto> visitScoreItemDtoList) {
		this.visitScoreItemDtoList = visitScoreItemDtoList;
	}


	public void setVisitDto(VisitDto visitDto) {
		this.visitDto = visitDto;
	}

	/**
	 * @return the visitScoreDto
	 */
	public VisitScoreDto getVisitScoreDto() {
		return visitScoreDto;
	}

	/**
	 * @return the visitScoreItemDtoList
	 */
	public RealmList<VisitScoreItemDto> getVisitScoreItemDtoList() {
		return visitScoreItemDtoList;
	}

	
	public VisitDto getVisitDto() {
		return visitDto;
	}
	

	public Long getVisitId() {
		return visitId;
	}

	public void setVisitId(Long visitId) {
		this.visitId = visitId;
	}
	
	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}
	
}

/*
 * Persists one visit's recorded data as a Realm model: a visit id, links to the visit details, the
 * score summary and the feedback, and to-many lists of stock entries and display score items.
 * Every member is a plain accessor, so fields are read and written only through these getters and
 * setters. Implementing Serializable also lets the object be passed whole.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class VisitRecordDto extends RealmObject implements Serializable{
	private Long visitId; 
	private VisitDto visitDto;//拜访信息
	//记录拜访库存/进场信息
	private RealmList<VisitStockDto> visitStockDtoList; //记录拜访库存/进场信息
	private VisitScoreDto visitScoreDto;
	//记录陈列
	private RealmList<VisitScoreItemDto> visitScoreItemDtoList; //记录陈列
	//记录拜访反馈
	private VisitFeedbackDto visitFeedbackDto; //拜访反馈
	
	/**
	 * Realm requires a public no-argument constructor to create instances.
	 */
	public VisitRecordDto(){
		
	}
	public Long getVisitId() {
		return visitId;
	}
	public void setVisitId(Long visitId) {
		this.visitId = visitId;
	}
	public VisitDto getVisitDto() {
		return visitDto;
	}
	public void setVisitDto(VisitDto visitDto) {
		this.visitDto = visitDto;
	}
	public RealmList<VisitStockDto> getVisitStockDtoList() {
		return visitStockDtoList;
	}
	public void setVisitStockDtoList(RealmList<VisitStockDto> visitStockDtoList) {
		this.visitStockDtoList = visitStockDtoList;
	}
	public VisitScoreDto getVisitScoreDto() {
		return visitScoreDto;
	}
	public void setVisitScoreDto(VisitScoreDto visitScoreDto) {
		this.visitScoreDto = visitScoreDto;
	}
	public RealmList<VisitScoreItemDto> getVisitScoreItemDtoList() {
		return visitScoreItemDtoList;
	}
	public void setVisitScoreItemDtoList(
			RealmList<VisitScoreItemDto> visitScoreItemDtoList) {
		this.visitScoreItemDtoList = visitScoreItemDtoList;
	}
	public VisitFeedbackDto getVisitFeedbackDto() {
		return visitFeedbackDto;
	}
	public void setVisitFeedbackDto(VisitFeedbackDto visitFeedbackDto) {
		this.visitFeedbackDto = visitFeedbackDto;
	}
	
	
	
}

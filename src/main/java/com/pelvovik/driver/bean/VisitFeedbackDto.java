/*
 * Realm model for one visit's feedback, tied to its visit by visitId and read and written as plain
 * bean properties.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 拜访反馈: the issue found and the action taken on one visit. Stored in Realm inside the visit
 * record and uploaded with it.
 */
public class VisitFeedbackDto extends RealmObject implements Serializable {

	/**
	 * Boxed, so null until the visit's id is set.
	 */
	private Long visitId;
	private String issue;
	private String action;

	/**
	 * Realm builds instances through this no-argument constructor, so it must stay.
	 */
	public VisitFeedbackDto() {
	}

	/**
	 * fastjson copies (FeedbackContext) go through the getters, so each field has one.
	 */
	public Long getVisitId() {
		return visitId;
	}

	public void setVisitId(Long visitId) {
		this.visitId = visitId;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}

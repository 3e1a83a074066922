/*
 * Event object posted to make the visit lists reload, optionally with a new date range.
 */
package com.pelvovik.driver.bean;

import java.util.Date;

/**
 * EventBus event telling the visit lists to reload. When it carries a date range (both dates set),
 * the lists switch to that range; without one they keep their own.
 */
public class RefreshVisitListEvent {

	private Date startDate;
	private Date endDate;

	/**
	 * Leaves both dates null, so receivers keep their current range.
	 */
	public RefreshVisitListEvent() {
	}

	public RefreshVisitListEvent(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}

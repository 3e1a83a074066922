/*
 * Immutable pair of request dates; the constructor's fromDate becomes beginDate and toDate becomes
 * endDate, with no format check.
 */
package com.pelvovik.driver.bean.request;

/**
 * A date range sent in a paged request: beginDate and endDate, both yyyy-MM-dd.
 */
public class FromToDateBean {
	String beginDate;
	String endDate;

	public FromToDateBean(String fromDate, String toDate) {
		this.beginDate = fromDate;
		this.endDate = toDate;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}
}

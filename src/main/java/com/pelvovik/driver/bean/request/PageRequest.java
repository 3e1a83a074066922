/*
 * Generic body for paged queries; a caller sets params and, for any page after the first, calls
 * setPageNo, e.g. setPageNo(2) for the second page.
 */
package com.pelvovik.driver.bean.request;

/**
 * Body of a paged query: the page wanted (one-based, 1 until set) and the query's own params.
 * The page size is the server's.
 */
public class PageRequest<T> {
	private int pageNo = 1;
	private T params;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public T getParams() {
		return params;
	}

	public void setParams(T params) {
		this.params = params;
	}
}

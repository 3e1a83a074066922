/*
 * Generic holder for one page of rows, read through getResultList.
 */
package com.pelvovik.driver.bean.resp;

import java.util.List;

/**
 * One page of a paged query: its rows in resultList.
 */
public class PageResponse<T> {
	private List<T> resultList;

	/**
	 * Null when the reply carried no list.
	 */
	public List<T> getResultList() {
		return resultList;
	}
}

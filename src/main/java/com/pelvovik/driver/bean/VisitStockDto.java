/*
 * Realm model with no fields of its own, used as a visit's stock entry.
 */
package com.pelvovik.driver.bean;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 拜访库存/进场信息: an entry of a visit record's stock list. No code reads or writes its content.
 */
public class VisitStockDto extends RealmObject implements Serializable {

	/**
	 * Realm needs this public no-argument constructor.
	 */
	public VisitStockDto() {
	}
}

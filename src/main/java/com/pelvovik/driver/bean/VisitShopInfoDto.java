/*
 * Read-only view of a visit's shop, with its name, grade and retailer id filled from the
 * queryVisitShopInfo reply and exposed only through getters.
 */
package com.pelvovik.driver.bean;

import java.io.Serializable;

/**
 * The shop of a visit, as queryVisitShopInfo returns it.
 */
public class VisitShopInfoDto implements Serializable {

	private String shopName;
	private String gradeName;
	private Long retailerId;

	public String getShopName() {
		return shopName;
	}

	public String getGradeName() {
		return gradeName;
	}

	/**
	 * Null when the server sends none.
	 */
	public Long getRetailerId() {
		return retailerId;
	}
}

/*
 * Holds one brand name and its tick state; select stays false until setSelect is called.
 */
package com.pelvovik.driver.bean;

/**
 * A brand row of the bottom select window and whether it is ticked.
 */
public class BottomSelectItem {

	private String brand;
	private boolean select;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

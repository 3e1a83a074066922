/*
 * Reports whether an object is non-null and not equal to the empty string, or whether a list is
 * non-null and has at least one element.
 */
package com.pelvovik.driver.util;

import java.util.List;

public class NotNull {

	public static boolean isNotEmpty(Object o){
		if (o != null && !("").equals(o)) {
			return true;
		}
		return false;
	}
	public static boolean isNotEmpty(List<?> o){
		if (o != null && o.size() > 0) {
			return true;
		}
		return false;
	}
}

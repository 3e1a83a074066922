/*
 * Turns null or the literal text "null" into an empty string.
 */
package com.pelvovik.driver.util;

public class TextCheckUtils {
	public static String nullToEmpty(String str){
		if(str == null || str.equals("null"))
			return "";
		return str;
	}
}

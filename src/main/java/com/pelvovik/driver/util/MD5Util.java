/*
 * Hashes a string with MD5 and returns the digest as lowercase hexadecimal text, two characters
 * per byte, so the 16 digest bytes always give 32 characters.
 */
package com.pelvovik.driver.util;

import java.security.MessageDigest;

public class MD5Util {

	public static String md5(String strSrc) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte bt[] = md5.digest(strSrc.getBytes());
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				// Masking turns the signed byte into 0 to 255, and values below 16 get a leading
				// zero, so 0x0a becomes "0a" rather than "a".
				int val = (bt[i] & 0xff);
				if (val < 0x10)
					strBuf.append("0");
				strBuf.append(Integer.toHexString(val));
			}
			return strBuf.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}

/*
 * Logging facade whose debug and error methods both discard their arguments.
 */
package com.pelvovik.driver.util;

/**
 * 日志工具类（当前不输出任何日志）
 */

public class LogUtil {
	public static void logDebug(String tag, Object text) {
	}

	public static void logError(String tag, Object text) {
	}
}

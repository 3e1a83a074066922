/* Stand-in for ZBLibrary's StringUtil (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.util;

import android.widget.TextView;

/** Null-safe string helpers: null reads as "". */
public class StringUtil {

	public static String getString(String s) {
		return s == null ? "" : s;
	}

	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** The items joined with commas, e.g. ids for the server. */
	public static String getString(Object[] array) {
		if (array == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Object item : array) {
			if (item == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(item);
		}
		return builder.toString();
	}

	public static String getString(TextView tv) {
		return tv == null || tv.getText() == null ? "" : tv.getText().toString();
	}

	/** Length of the view's text, trimmed if trim. */
	public static int getLength(TextView tv, boolean trim) {
		String s = getString(tv);
		return (trim ? s.trim() : s).length();
	}

	/** True for null or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** True when the view's text is empty, or blank if trim. */
	public static boolean isEmpty(TextView tv, boolean trim) {
		String s = getString(tv);
		return (trim ? s.trim() : s).isEmpty();
	}
}

/* Stand-in for ZBLibrary's Log (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.util;

/** Hands log lines on to android.util.Log. */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}

/* Stand-in for ZBLibrary's BaseApplication (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.app.Application;

/** Holds the application for the library's settings, cache and screen helpers. */
public class BaseApplication {

	private static Application instance;

	/** Call once from the application's onCreate. */
	public static void init(Application application) {
		instance = application;
	}

	public static Application getInstance() {
		return instance;
	}
}

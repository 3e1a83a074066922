/* Stand-in for ZBLibrary's ScreenUtil (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.util;

import android.util.DisplayMetrics;

import zuo.biao.library.base.BaseApplication;

/** Screen size. Needs {@link BaseApplication#init}. */
public class ScreenUtil {

	public static DisplayMetrics getDisplayMetrics() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}
}

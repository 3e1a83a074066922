/*
 * Application class that prepares shared libraries at startup and gives the rest of the program
 * one process-wide point for current-account data and analytics. onCreate sets the pull-to-refresh
 * labels, registers the static instance, then starts the base library, screen utilities and Realm.
 * The account id and account JSON are read lazily from one private preferences file, cached in
 * fields, and written back by their setters. The two feature flags are derived from the cached
 * account and reset when it changes. The analytics tracker is built once, on first request.
 */
package com.pelvovik.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.ScreenUtil;

import io.realm.Realm;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.dispatcher.DispatchMode;

import zuo.biao.library.base.BaseApplication;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.SettingUtil;

public class App extends MultiDexApplication {

	private static App instance;



	/**获取当前实例
	 */
	public static App getInstance() {
		// Holds null until onCreate has reached setInstance, so callers running earlier get null
		// here and from getAppResources.
		return instance;
	}

	/**获取当前资源
	 */
	public static Resources getAppResources() {
		return getInstance().getResources();
	}

	/**App启动时初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.pull_more);
		ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.updating);
		ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.updating);
		ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_update);
		ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_succeed);
		ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
		// ClassicsHeader uses this as a date pattern, so the quotes keep the label literal: a
		// label "Last updated" at 14:05 shows as "Last updated 14:05".
		ClassicsHeader.REFRESH_HEADER_UPDATE = "'" + getString(R.string.last_updated) + "' HH:mm";
		ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.pull_more);
		ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.release_to_load);
		ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.refreshing) + "...";
		ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.loading);
		ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.load_succeed);
		ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.load_failed);
		ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.no_more_stop_it);

		// Set after the refresh labels and before the library setup below, so code those setup
		// calls reach can use getInstance.
		App.setInstance(this);

		BaseApplication.init(this);
		// Test mode is stored as off on every start.
		SettingUtil.putBoolean("KEY_IS_ON_TEST_MODE", false);

		ScreenUtil.init(this);



		Realm.init(this);
	}

	public static App getCurrentApp(){
		return App.getInstance();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so classes in secondary dex files can be loaded once startup code
		// needs them.
		MultiDex.install(this);
	}



	//当应用程序转到后台运行的实现方法如下：
	public static boolean isInBackground() {
		// True when no activity counts as resumed, so a count of 0 means background.
		if (ActivityManager.resumedActivityCount > 0) {
			LogUtil.logDebug("isBackground->", "false-->App.activityCount = " + ActivityManager.resumedActivityCount);
			return false;

		} else {
			LogUtil.logDebug("isBackground->", "true-->App.activityCount = " + ActivityManager.resumedActivityCount);
			return true;
		}
	}


	/**设置当前实例
	 */
	private static void setInstance(App app) {
		instance = app;
	}

	private Long currentAccountId;
	@NonNull
	public long getCurrentAccountId() {
		if (currentAccountId == null) {
			// Loaded once and then cached; a stored value missing from the preferences reads as 0.
			currentAccountId = getPreferences().getLong("currentAccountId", 0L);
		}
		if (currentAccountId == null) {
			currentAccountId = 0L;
		}
		return currentAccountId;
	}
	public void setCurrentAccountId(Long id) {
		currentAccountId = id == null ? 0L : id;
		// commit writes synchronously, so the new id is on disk when this returns; a null id is
		// saved as 0.
		getPreferences().edit().remove("currentAccountId").putLong("currentAccountId", id == null ? 0 : id).commit();
	}

	private Boolean dbrEnabled;
	public boolean isDbrEnabled() {
		if (dbrEnabled == null) {
			// getIntValue gives 0 for a missing key, so is_dbr of 1 gives true, while 0 or no key
			// gives false.
			dbrEnabled = getCurrentAccount().getIntValue("is_dbr") > 0;
		}
		return dbrEnabled;
	}

	private Boolean dseEnabled;
	public boolean isDseEnabled() {
		if (dseEnabled == null) {
			dseEnabled = getCurrentAccount().getIntValue("is_dse") > 0;
		}
		return dseEnabled;
	}
	private JSONObject currentAccount;
	@NonNull
	public JSONObject getCurrentAccount() {
		if (currentAccount == null) {
			currentAccount = JSON.parseObject(getPreferences().getString("currentAccount", null));
		}
		if (currentAccount == null) {
			// An empty object stands in when nothing is stored or parsing gives null, so both
			// flags then read false.
			currentAccount = new JSONObject();
		}
		return currentAccount;
	}
	public void setCurrentAccount(JSONObject account) {
		currentAccount = account;
		// Clearing both cached flags makes the next isDbrEnabled or isDseEnabled call recompute
		// them from the new account.
		dbrEnabled = null;
		dseEnabled = null;
		getPreferences().edit().remove("currentAccount").putString("currentAccount",
				JSON.toJSONString(account)).commit();
	}

	@NonNull
	public SharedPreferences getPreferences() {
		return getSharedPreferences("SP_FILE_NAME", Context.MODE_PRIVATE);
	}

	public static Location lastLocation;

	/**
	 数据统计
	 */

	private volatile Tracker tracker;

	@NonNull
	public Tracker getTracker() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each building a tracker. The field is set only once the tracker is configured, so no
		// thread gets one half set up.
		if (tracker == null) {
			synchronized (this) {
				if (tracker == null) {
					Tracker created;
					if ("logo1Test".equals("logoRelease")) {
						created = Piwik.getInstance(getApplicationContext())
								.newTracker(TrackerConfig.createDefault("http://10.250.160.74:88", 11));
					} else if ("logoPreview".equals("logoRelease")) {
						created = Piwik.getInstance(getApplicationContext())
								.newTracker(TrackerConfig.createDefault("https://stats.example", 12));
					} else {
						created = Piwik.getInstance(getApplicationContext())
								.newTracker(TrackerConfig.createDefault("https://stats.example", 11));
					}
					created.setDispatchMode(DispatchMode.ALWAYS);
					// Sends queued events every 1 s when SettingUtil.isOnTestMode holds, otherwise
					// every 30 s.
					created.setDispatchInterval(SettingUtil.isOnTestMode ? 1000L : 30000L);
					// The user id is read once, when the tracker is built; an account change
					// afterwards does not update it, and with no stored account it is "0".
					created.setUserId("" + getCurrentAccountId());
					tracker = created;
				}
			}
		}
		return tracker;
	}
}

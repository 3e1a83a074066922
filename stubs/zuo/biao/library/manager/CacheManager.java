/* Stand-in for ZBLibrary's CacheManager (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.base.BaseApplication;

/**
 * Lists of items kept by group and key, each item under its id, in order. They are stored as JSON
 * in SharedPreferences, so they survive a restart.
 */
public class CacheManager {

	private static final String PREFERENCES_NAME = "zuo.biao.library.CacheManager";

	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String getPath(String group, String key) {
		return group + "/" + key;
	}

	/** The stored items in order, or null when nothing is stored. */
	private synchronized LinkedHashMap<String, Object> getMap(String group, String key) {
		String json = getPreferences().getString(getPath(group, key), null);
		if (json == null) {
			return null;
		}
		JSONObject object = JSONObject.parseObject(json, Feature.OrderedField);
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		if (object != null) {
			map.putAll(object);
		}
		return map;
	}

	/**
	 * The items stored for the group and key, in order, or null when nothing is stored.
	 */
	public synchronized <T> List<T> getList(Class<T> clazz, String group, String key) {
		LinkedHashMap<String, Object> map = getMap(group, key);
		if (map == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (Object value : map.values()) {
			list.add(TypeUtils.castToJavaBean(value, clazz));
		}
		return list;
	}

	/**
	 * Stores the page of items, keyed by id, at positions start .. start + count - 1: the items
	 * stored there before are replaced, those outside the page stay, and an id is kept only once.
	 */
	public synchronized <T> void saveList(Class<T> clazz, String group, String key, Map<String, T> map, int start, int count) {
		LinkedHashMap<String, Object> old = getMap(group, key);
		List<String> oldIds = old == null ? new ArrayList<String>() : new ArrayList<String>(old.keySet());

		JSONObject saved = new JSONObject(true);
		for (int i = 0; i < oldIds.size() && i < start; i++) {
			String id = oldIds.get(i);
			if (map == null || map.containsKey(id) == false) {
				saved.put(id, old.get(id));
			}
		}
		if (map != null) {
			for (Map.Entry<String, T> entry : map.entrySet()) {
				saved.put(entry.getKey(), entry.getValue());
			}
		}
		for (int i = start + count; i < oldIds.size(); i++) {
			String id = oldIds.get(i);
			if (saved.containsKey(id) == false) {
				saved.put(id, old.get(id));
			}
		}

		getPreferences().edit().putString(getPath(group, key), saved.toJSONString()).commit();
	}
}

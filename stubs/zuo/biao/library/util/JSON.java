/* Stand-in for ZBLibrary's JSON (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson helpers. An object or array is parsed from a JSON string, or converted from any other
 * object (bean, map, list) through its JSON text, so the result is a copy. parseObject and
 * parseArray give an empty object or array for null.
 */
public class JSON {

	public static JSONObject parseObject(Object obj) {
		if (obj == null) {
			return new JSONObject();
		}
		String json = obj instanceof String ? (String) obj : toJSONString(obj);
		JSONObject object = com.alibaba.fastjson.JSON.parseObject(json);
		return object == null ? new JSONObject() : object;
	}

	/** The object as an instance of clazz, or null for null. */
	public static <T> T parseObject(Object obj, Class<T> clazz) {
		if (obj == null) {
			return null;
		}
		String json = obj instanceof String ? (String) obj : toJSONString(obj);
		return com.alibaba.fastjson.JSON.parseObject(json, clazz);
	}

	public static JSONArray parseArray(Object obj) {
		if (obj == null) {
			return new JSONArray();
		}
		String json = obj instanceof String ? (String) obj : toJSONString(obj);
		JSONArray array = com.alibaba.fastjson.JSON.parseArray(json);
		return array == null ? new JSONArray() : array;
	}

	/** The items of the JSON array text as instances of clazz, or null for null. */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		return com.alibaba.fastjson.JSON.parseArray(json, clazz);
	}

	public static String toJSONString(Object obj) {
		return com.alibaba.fastjson.JSON.toJSONString(obj);
	}
}

/*
 * Wraps a string map from a push message and reads values by key, with title and content as fixed
 * keys.
 */
package com.pelvovik.driver.bean.engine;

import java.util.Map;

public class PushMsg{

    Map<String, String> data;

    public PushMsg(Map<String, String> data) {
        this.data = data;
    }

    public String getValue(String key) {
        // A null map, a missing key and a key mapped to null all give "", so callers never get
        // null.
        if (data != null && data.get(key) != null) {
            return data.get(key);
        }else {
            return "";
        }
    }

    public String getTittle() {
        return getValue("title");
    }

    public String getContent() {
        return getValue("content");
    }
}

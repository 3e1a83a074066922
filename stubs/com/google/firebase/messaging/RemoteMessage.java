/* Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), written from this app's callers. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message and its data payload (key to value). A host or test builds one and hands it to
 * the service's onMessageReceived.
 */
public class RemoteMessage {

	private final Map<String, String> data;

	/**
	 * Copies a given data map; the Firebase class is built from a Bundle or with
	 * RemoteMessage.Builder instead.
	 */
	public RemoteMessage(Map<String, String> data) {
		this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
	}

	/** The data payload; empty, never null, when the message has none. */
	public Map<String, String> getData() {
		return Collections.unmodifiableMap(data);
	}
}

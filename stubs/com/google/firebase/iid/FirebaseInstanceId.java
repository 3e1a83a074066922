/* Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written from this app's callers. */
package com.google.firebase.iid;

/**
 * Holds this installation's push token. There is no push connection here, so the token is null
 * until a host or test sets one.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private volatile String token;

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/** The current token, or null when there is none yet. */
	public String getToken() {
		return token;
	}

	/** Sets the token that {@link #getToken()} returns (for a host or test). */
	public void setToken(String token) {
		this.token = token;
	}
}

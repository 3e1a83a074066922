/* Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid), written from this app's callers. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service told when the push token changes. There is no push connection here: a host or test
 * sets the token with {@link FirebaseInstanceId#setToken(String)}, starts the service and calls
 * {@link #onTokenRefresh()} itself.
 */
public class FirebaseInstanceIdService extends Service {

	/** Called when the token has changed; the default does nothing. */
	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

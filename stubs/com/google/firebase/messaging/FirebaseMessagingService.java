/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging), written from this app's callers. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that receives push messages. There is no push connection here: a host or test starts
 * the service and calls {@link #onMessageReceived(RemoteMessage)} itself.
 */
public class FirebaseMessagingService extends Service {

	/** Called for each message that arrives; the default does nothing. */
	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

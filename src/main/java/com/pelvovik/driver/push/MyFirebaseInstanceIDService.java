package com.pelvovik.driver.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SPUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";

    /**
     * Each refresh logs the value from getToken() and overwrites whatever was stored earlier under
     * "FIRE_BASE_TOKEN".
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        LogUtil.logDebug(TAG, FirebaseInstanceId.getInstance().getToken());
        SPUtil.put("FIRE_BASE_TOKEN", FirebaseInstanceId.getInstance().getToken());

    }
}

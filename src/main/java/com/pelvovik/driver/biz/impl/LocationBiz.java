/*
 * Stores a location-reporting switch in shared preferences. When a user token is saved, it also
 * takes one best-effort location fix through SmartLocation and posts the fix to the server as
 * latitude, longitude and a time string. The fix callback caches the location in App.lastLocation
 * before reporting, and any exception thrown while reporting goes to ExceptionUtil. The switch is
 * only stored and read here; startSingleLocation does not consult it.
 */
package com.pelvovik.driver.biz.impl;

import android.location.Location;

import com.pelvovik.driver.App;
import com.pelvovik.driver.bean.engine.Time4App;
import com.pelvovik.driver.biz.ILocationBiz;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SPUtil;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class LocationBiz implements ILocationBiz {

    private static final String TAG = LocationBiz.class.getSimpleName();

    @Override
    public void setLocationServiceOn(boolean isOn) {
        // Persisted under LOCATION_SERVICE_IS_ON, the same key isLocationServiceOn reads, so the
        // two must use an identical key string.
        SPUtil.put("LOCATION_SERVICE_IS_ON", isOn);
    }


    @Override
    public boolean isLocationServiceOn() {
        // Defaults to true when nothing has been stored, so the service counts as on until
        // setLocationServiceOn(false) is called.
        return (Boolean) SPUtil.get("LOCATION_SERVICE_IS_ON", true);
    }


    @Override
    public void startSingleLocation() {
        // Requesting a fix is gated on the stored USER_TOKEN through StringUtil.isEmpty. reportLocation
        // repeats the check because the callback can run after the token has changed.
        if (StringUtil.isEmpty((String) SPUtil.get("USER_TOKEN", ""))) {
            Log.e(TAG, "startToGetSingleLocation  StringUtil.isEmpty((String) SPUtil.getParam(SPUtil.USER_TOKEN, \"\")) >>  return;");
            return;
        }
        // oneFix requests a single update rather than continuous tracking, with BEST_EFFORT
        // accuracy, through the application context.
        SmartLocation
                .with(App.getCurrentApp())
                .location()
                .oneFix().config(LocationParams.BEST_EFFORT)
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        // Cached on App before the report is attempted, so other code sees the
                        // newest fix even when the report is skipped or fails.
                        App.lastLocation = location;
                        android.util.Log.e("SmartLocation", "Latitude=======" + location.getLatitude()
                        + "Longitude======" + location.getLongitude());
                        LogUtil.logDebug(TAG, location.toString() + "");
                        // Wrapped so that an exception while building or sending the report goes
                        // to ExceptionUtil instead of escaping the location callback.
                        try {
                            reportLocation(location);
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }

                    }
                });
    }



    /**
     * 位置上报
     */
    private void reportLocation(final Location location) {
        if (StringUtil.isEmpty((String) SPUtil.get("USER_TOKEN", ""))){
            Log.e(TAG, "reportLocation  StringUtil.isEmpty((String) SPUtil.getParam(SPUtil.USER_TOKEN, \"\")) >>  return;");
            return;
        }
        // Latitude and longitude are sent as decimal strings made by String.valueOf, together with
        // the current time formatted by Time4App.toServerStr.
        ServerPelvoVik.getInstance().getApiService()
                .reportLocation(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        new Time4App().toServerStr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    // Success is only logged, and the business-error and failure handlers do
                    // nothing, so a report that fails is neither retried nor surfaced.
                    @Override
                    public void onSuccess(BaseBean<Object> baseBean) {
                        LogUtil.logDebug(TAG, "report_location --> success");
                    }

                    @Override
                    protected void onBusinessError(BaseBean<Object> baseBean) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }


    @Override
    public void stopLocation() {
        // Stops location updates through the same application context that startSingleLocation
        // uses.
        SmartLocation.with(App.getCurrentApp()).location().stop();
    }

}

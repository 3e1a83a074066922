/*
 * Sends analytics events and screen views through the app's Piwik tracker. Clicks become events
 * with the action "Click" and no value. Screen views are sent only when the current account's
 * is_dse field equals 1. They carry the user id in custom dimension 3 and set a tracker user id
 * built from the id and the token.
 */
package com.pelvovik.driver.util;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.App;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class StatisticsUtil {

    public static void trackEvent(String category, String action, String label, Float value){
        TrackHelper.track().event(category, action).name(label).value(value).with(App.getInstance().getTracker());
    }

    public static void trackClick(String pageName, String buttonName){
        trackEvent(pageName, "Click",  buttonName, null);
    }

    public static void trackScreen(){
        JSONObject currentAccount = App.getInstance().getCurrentAccount();
        if(currentAccount !=null && 1 == currentAccount.getIntValue("is_dse")) {
            // Track a screen view occurring in our Application
            TrackHelper.Screen screen = TrackHelper.track().screen("");
            if (screen != null) {
                // Set the user id in slot 3.
                String userId = currentAccount.getString("userId");
                if (userId!= null) {
                    screen.dimension(3,userId);
                }
                else {
                    screen.dimension(3, "");
                }
                // Set user cookie for screen view
                String token = currentAccount.getString("member_token");
                // Tokens longer than 32 characters keep only their last 32, so a 40-character
                // token drops its first 8.
                if(token != null && token.length()>32){
                    int length = token.length();
                    token = token.substring(length-32,length);
                }
                // A null userId or token is written as the text "null", giving for example
                // "null|abc".
                String userCookie = userId+ "|"+ token;
                Tracker tracker = App.getInstance().getTracker();
                if(tracker != null) {
                    tracker.setUserId(userCookie);
                }
            }
            // Be sure to "dispatch" the AppViewScreen.
            screen.with(App.getInstance().getTracker());
        }
    }
}

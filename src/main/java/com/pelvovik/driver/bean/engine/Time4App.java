/*
 * Holds one millisecond timestamp that defaults to the current time. It can be set directly or
 * parsed from a server string, and is formatted back through QTimeUtil as a full time or as a date
 * only.
 */
package com.pelvovik.driver.bean.engine;

import com.pelvovik.driver.util.QTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

//用于向服务器传递, 尽量用时间戳, 从服务器请求时用String
public class Time4App {

    private long timeStamp;

    public Time4App() {
        timeStamp = System.currentTimeMillis();
    }

    public Time4App(long stamp) {
        timeStamp = stamp;
    }

    public void setTimeStamp(long stamp) {
        timeStamp = stamp;
    }

    public void setTimeStampByServerStr(String serverStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A string that does not match yyyy-MM-dd HH:mm:ss only prints the exception and leaves
        // the old timestamp in place; parsing uses the device's default time zone.
        try {
            Date date = simpleDateFormat.parse(serverStr);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public long getStamp() {
        return timeStamp;
    }

    public String toServerStr() {
        return QTimeUtil.formatServerTime(timeStamp);
    }

    public String toServerYMD() {
        return QTimeUtil.formatServerDate(timeStamp);
    }

    /**
     * Needs exactly two digits, a colon and two digits, so "09:30" matches but "9:30" does not.
     */
    private boolean isHHmm(String s) {
        Pattern patter = Pattern.compile("^\\d{2}:\\d{2}$");
        return patter.matcher(s).matches();
    }
}

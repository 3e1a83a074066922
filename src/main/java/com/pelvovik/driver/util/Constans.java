package com.pelvovik.driver.util;

import java.util.TimeZone;

/**
 * Describe:常量
 */
public class Constans {
    /*
    * 时区
    **/
    public final static String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
}

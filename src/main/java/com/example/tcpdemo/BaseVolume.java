/*
 * Formats the current time for use as a log prefix.
 */
package com.example.tcpdemo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseVolume {

    /**
     * 当前时间，作为日志前缀
     */
    public static String getTime() {
        // Builds a new formatter on each call and uses a 24-hour clock, for example "[14:05:09]".
        return new SimpleDateFormat("[HH:mm:ss]", Locale.CHINA).format(new Date());
    }
}

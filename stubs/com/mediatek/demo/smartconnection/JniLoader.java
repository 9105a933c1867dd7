/*
 * Stand-in for MediaTek's Elian smart-connection library (JniLoader over native code that can't be had).
 * It sends nothing: it keeps what it was given, returns 0 for success, and refuses (non-zero)
 * a start before an init and a stop with nothing started.
 */
package com.mediatek.demo.smartconnection;

public class JniLoader {
    private String key;
    private int sendV1, sendV4, sendV5;
    private float v1v4Interval, v5Interval;
    private String ssid, password, custom;
    private boolean initialized = false;
    private boolean started = false;

    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String key, String target, int sendV1, int sendV4, int sendV5) {
        this.key = key;
        this.sendV1 = sendV1;
        this.sendV4 = sendV4;
        this.sendV5 = sendV5;
        initialized = true;
        return 0;
    }

    public int SetSendInterval(float v1v4Interval, float v5Interval) {
        this.v1v4Interval = v1v4Interval;
        this.v5Interval = v5Interval;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        if (!initialized) {
            return -1;
        }
        this.ssid = ssid;
        this.password = password;
        this.custom = custom;
        started = true;
        return 0;
    }

    public int StopSmartConnection() {
        if (!started) {
            return -1;
        }
        started = false;
        return 0;
    }
}

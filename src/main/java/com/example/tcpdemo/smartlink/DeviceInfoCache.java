/*
 * Holds a device's name and IP. It is Serializable, and both fields are Strings, so it can be
 * written with Java serialization.
 */
package com.example.tcpdemo.smartlink;

import java.io.Serializable;

/**
 * 设备信息：名称和IP
 */
public class DeviceInfoCache implements Serializable {
    private String name;
    private String ip;

    public DeviceInfoCache(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}

/*
 * A process-wide registry holding at most one TCPClient per MAC. Starting a client first closes
 * and removes any existing one for that MAC, and deleting closes it. The map is concurrent and
 * public, so other code can read entries directly.
 */
package com.example.tcpdemo.socket;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理与设备的TCP连接，设备MAC -> TCP客户端
 */
public class SocketThreadManager {
    private static SocketThreadManager instance;

    private final Context context;
    public Map<String, TCPClient> socketMap = new ConcurrentHashMap<>();

    private SocketThreadManager(Context context) {
        this.context = context;
    }

    public static synchronized SocketThreadManager sharedInstance(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // hold an Activity.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SocketThreadManager(app);
        }
        return instance;
    }

    /**
     * 连接设备，已有的连接先关闭
     */
    public void startTCPClient(String mac, String ip, int port) {
        // Closing first means a reconnect to the same MAC never leaves the old client open.
        deleteTCPClient(mac);
        socketMap.put(mac, new TCPClient(context, mac, ip, port));
    }

    public void deleteTCPClient(String mac) {
        TCPClient client = socketMap.remove(mac);
        if (client != null) {
            client.close();
        }
    }
}

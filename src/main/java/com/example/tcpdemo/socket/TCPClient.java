/*
 * Holds one TCP link to a device. The constructor queues a connect on a single-thread executor
 * that also runs every write, so connects and sends never overlap. Each connected socket gets its
 * own reader thread, which broadcasts what it reads tagged with mac. When reading ends or
 * connecting fails, connectError broadcasts the error and schedules a new connect unless close has
 * run.
 */
package com.example.tcpdemo.socket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 一个设备的TCP连接：后台连接、发送，收到的数据以广播 RETURN_MESSAGE 发出，
 * 连接失败或断开发出 CONNECT_DEVICE_ERROR 并稍后重连
 */
public class TCPClient {
    private static final int RECONNECT_SECONDS = 3;

    private final Context context;
    private final String mac;
    private final String ip;
    private final int port;
    /**
     * Replaced on the executor thread but read by close from another thread, hence volatile.
     */
    private volatile Socket socket = new Socket();
    // 连接和发送都在这个线程里依次执行
    private final ScheduledExecutorService sendThread = Executors.newSingleThreadScheduledExecutor();
    /**
     * Read and written only inside synchronized methods, so close and connectError see the same
     * value.
     */
    private boolean closed = false;

    TCPClient(Context context, String mac, String ip, int port) {
        this.context = context;
        this.mac = mac;
        this.ip = ip;
        this.port = port;
        sendThread.execute(this::connect);
    }

    private void connect() {
        try {
            // A closed java.net.Socket cannot connect again, so the old one is closed and a fresh
            // one built.
            socket.close();
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 5000);
            // The reader keeps this socket even after a reconnect replaces the field.
            final Socket connected = socket;
            new Thread(() -> receive(connected)).start();
        } catch (IOException e) {
            Log.e("TCPClient", "连接设备失败：" + ip + ":" + port);
            connectError();
        }
    }

    private void receive(Socket connected) {
        try {
            InputStream inputStream = connected.getInputStream();
            // The 1024-byte buffer is reused, and each read becomes one broadcast, so one device
            // reply may span several broadcasts.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                context.sendBroadcast(new Intent("RETURN_MESSAGE")
                        .putExtra("DEVICE_DATA", XlinkUtils.bytesToHexString(buffer, len))
                        .putExtra("DEVICE_MAC", mac));
            }
        } catch (IOException e) {
            Log.e("TCPClient", "接收数据失败：" + e.getMessage());
        }
        // Also runs after a normal end of stream, so a device closing the link triggers a
        // reconnect too.
        connectError();
    }

    // 界面可能在第一次失败之后才注册接收器，所以失败后重连，每次失败都通知
    private synchronized void connectError() {
        if (!closed) {
            context.sendBroadcast(new Intent("CONNECT_DEVICE_ERROR").putExtra("DEVICE_MAC", mac));
            // The closed check keeps schedule from being called on the executor that close shut
            // down, which would throw RejectedExecutionException.
            sendThread.schedule(this::connect, RECONNECT_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void sendHexText(byte[] data) {
        // Writes go to whatever socket is current; if it is not connected, the IOException is
        // logged and the data is dropped, not kept for the next connect.
        sendThread.execute(() -> {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException e) {
                Log.e("TCPClient", "发送数据失败：" + e.getMessage());
            }
        });
    }

    synchronized void close() {
        closed = true;
        // shutdownNow drops queued connects and sends; closing the socket ends the reader, whose
        // connectError call then does nothing.
        sendThread.shutdownNow();
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

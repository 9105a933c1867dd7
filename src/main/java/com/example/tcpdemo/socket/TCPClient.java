package com.example.tcpdemo.socket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个设备的TCP连接：后台连接、发送，收到的数据以广播 RETURN_MESSAGE 发出，
 * 连接失败或断开发出 CONNECT_DEVICE_ERROR
 */
public class TCPClient {
    private final Context context;
    private final String mac;
    private final Socket socket = new Socket();
    // 连接和发送都在这个线程里依次执行
    private final ExecutorService sendThread = Executors.newSingleThreadExecutor();
    private volatile boolean closed = false;

    TCPClient(Context context, String mac, String ip, int port) {
        this.context = context;
        this.mac = mac;
        sendThread.execute(() -> {
            try {
                socket.connect(new InetSocketAddress(ip, port), 5000);
                new Thread(this::receive).start();
            } catch (IOException e) {
                Log.e("TCPClient", "连接设备失败：" + ip + ":" + port);
                connectError();
            }
        });
    }

    private void receive() {
        try {
            InputStream inputStream = socket.getInputStream();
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
        connectError();
    }

    private void connectError() {
        if (!closed) {
            context.sendBroadcast(new Intent("CONNECT_DEVICE_ERROR").putExtra("DEVICE_MAC", mac));
        }
    }

    public void sendHexText(byte[] data) {
        sendThread.execute(() -> {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException e) {
                Log.e("TCPClient", "发送数据失败：" + e.getMessage());
            }
        });
    }

    void close() {
        closed = true;
        sendThread.shutdown();
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

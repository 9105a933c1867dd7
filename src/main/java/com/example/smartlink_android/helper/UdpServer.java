/*
 * Listens on a UDP port on a background thread and turns every received datagram into one handler
 * message. The message code depends on the listener type, and the payload is not examined. run()
 * loops until setUdpLife(false), polling that flag at least every 200 ms through the socket
 * timeout. getLifeMsg() turns false once the socket has been closed and run() is ending. The
 * volatile fields are shared between that thread and the callers.
 */
package com.example.smartlink_android.helper;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * 监听模块配网成功后发来的UDP数据（只监听，不发送）：
 * 监听类型 0（Elian）发 666999，1（AirKiss）发 6668881
 */
public class UdpServer implements Runnable {
    private static final int DEFAULT_PORT = 10000;

    private final int port;
    private final Handler handler;
    private volatile int listenerType = 0;
    private volatile boolean udpLife = true;
    private volatile boolean lifeMsg = true;

    public UdpServer(Handler handler) {
        // Uses no ip and port 10000.
        this(null, DEFAULT_PORT, handler);
    }

    /**
     * @param ip 模块广播的地址，服务在所有地址上监听该端口
     */
    public UdpServer(String ip, int port, Handler handler) {
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Created unbound so that address reuse can be enabled before binding; binding in the
        // constructor would set the option too late.
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            // receive returns every 200 ms without traffic, so the loop rechecks udpLife.
            socket.setSoTimeout(200);
            byte[] buffer = new byte[256];
            while (udpLife) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                Log.e("UdpServer", "收到模块数据：" + packet.getAddress().getHostAddress());
                // Rechecked after the blocking receive, so a packet arriving just after
                // setUdpLife(false) posts no message.
                if (udpLife) {
                    // The type is read for each packet, so setListenerType applies from the next
                    // datagram on. Any non-zero type gives 6668881.
                    handler.sendEmptyMessage(listenerType == 0 ? 666999 : 6668881);
                }
            }
        } catch (IOException e) {
            Log.e("UdpServer", "UDP服务异常：" + e.getMessage());
        } finally {
            // In finally, so it also clears after a bind failure.
            lifeMsg = false;
        }
    }

    public void setListenerType(int listenerType) {
        this.listenerType = listenerType;
    }

    public int getListenerType() {
        return listenerType;
    }

    public void setUdpLife(boolean udpLife) {
        this.udpLife = udpLife;
    }

    public boolean getLifeMsg() {
        return lifeMsg;
    }
}

/*
 * Broadcasts Wi-Fi credentials as UDP packets whose lengths carry the data. encode() turns the
 * SSID, the password and a random byte into a list of lengths. A background thread then sends
 * zero-filled packets of those lengths to the subnet broadcast address, pass after pass. The
 * volatile sending flag is shared by connectWithSSID, the sender thread and closeConnection.
 * Clearing it stops sending at the next packet, and the thread also ends after TIME_LIMIT or on an
 * I/O error.
 */
package com.example.smartlink_android.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * AirKiss 配网：把SSID和密码编码在UDP广播包的长度里，不停地发送，
 * 直到 closeConnection() 或超时
 */
public class SmartLinkExportObject {
    // UdpServer 监听10000端口，发送用另一个端口，以免收到自己的数据
    private static final int SEND_PORT = 10001;
    /**
     * One minute, in milliseconds.
     */
    private static final long TIME_LIMIT = 60 * 1000;
    /**
     * Pause between packets, in milliseconds.
     */
    private static final long SEND_INTERVAL = 5;

    private final Context context;
    private Handler handler;
    private volatile boolean sending = false;

    public SmartLinkExportObject(Context context) {
        this.context = context;
    }

    public void connectWithSSID(String ssid, String pwd, Handler handler) {
        this.handler = handler;
        // The random byte is drawn fresh on each call, so two calls with the same credentials
        // produce different data sequences.
        final List<Integer> lengths = encode(ssid.getBytes(StandardCharsets.UTF_8),
                pwd.getBytes(StandardCharsets.UTF_8), (byte) new Random().nextInt(256));
        final InetAddress broadcast = getBroadcastAddress();
        // Set before the thread starts so that the loop's first check sees true.
        sending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + TIME_LIMIT;
                // 512 bytes covers the largest length encode() can emit, 0x100 | 0xFF = 511. The
                // bytes stay zero because only the packet length encodes data.
                byte[] data = new byte[0x200];
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setBroadcast(true);
                    // Each pass sends the whole list once. The deadline is checked only between
                    // passes, while the inner check lets closeConnection() stop a pass midway.
                    while (sending && System.currentTimeMillis() < end) {
                        for (int length : lengths) {
                            if (!sending) {
                                break;
                            }
                            socket.send(new DatagramPacket(data, length, broadcast, SEND_PORT));
                            Thread.sleep(SEND_INTERVAL);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e("SmartLinkExportObject", "AirKiss发送失败：" + e.getMessage());
                }
                sending = false;
            }
        }).start();
    }

    public void closeConnection() {
        sending = false;
        if (handler != null) {
            // Posted even when no sender is running. handler is null only before the first
            // connectWithSSID.
            handler.sendEmptyMessage(-654123);
        }
    }

    /**
     * 手机WIFI的广播地址 (ip & mask) | ~mask
     */
    private InetAddress getBroadcastAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            address[i] = (byte) (broadcast >> (i * 8));
        }
        try {
            return InetAddress.getByAddress(address);
        } catch (IOException e) {
            // getByAddress rejects only an illegal array length, and four bytes is always legal.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 一轮要发送的长度：引导码、magic code、prefix code、数据序列
     */
    private static List<Integer> encode(byte[] ssid, byte[] pwd, byte random) {
        // The data sequence is the password bytes, then the random byte, then the SSID bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(pwd, 0, pwd.length);
        stream.write(random);
        stream.write(ssid, 0, ssid.length);
        byte[] data = stream.toByteArray();

        List<Integer> lengths = new ArrayList<>();
        // Lengths 1 to 4 form the guide code.
        for (int i = 1; i <= 4; i++) {
            lengths.add(i);
        }
        int ssidCrc = crc8(ssid);
        // The magic code uses tags 0x0 to 0x3 in the high nibble and carries the total data length
        // and the SSID CRC as nibbles. For example, 12 data bytes give 0x00 and 0x1C.
        lengths.add((data.length >> 4) & 0xF);
        lengths.add(0x10 | (data.length & 0xF));
        lengths.add(0x20 | ((ssidCrc >> 4) & 0xF));
        lengths.add(0x30 | (ssidCrc & 0xF));

        // The prefix code uses tags 0x4 to 0x7 and carries the password length and the CRC of that
        // single length byte.
        int pwdLenCrc = crc8(new byte[]{(byte) pwd.length});
        lengths.add(0x40 | ((pwd.length >> 4) & 0xF));
        lengths.add(0x50 | (pwd.length & 0xF));
        lengths.add(0x60 | ((pwdLenCrc >> 4) & 0xF));
        lengths.add(0x70 | (pwdLenCrc & 0xF));

        // Splits the data into 4-byte blocks, the last possibly shorter; 10 bytes give blocks of
        // 4, 4 and 2. Each block emits three kinds of length: 0x80 | the low 7 bits of the CRC
        // over the index and the block's bytes, then 0x80 | index, then 0x100 | byte for each
        // byte.
        for (int index = 0; index * 4 < data.length; index++) {
            int size = Math.min(4, data.length - index * 4);
            byte[] block = new byte[size + 1];
            block[0] = (byte) index;
            System.arraycopy(data, index * 4, block, 1, size);
            lengths.add(0x80 | (crc8(block) & 0x7F));
            lengths.add(0x80 | index);
            for (int i = 1; i <= size; i++) {
                lengths.add(0x100 | (block[i] & 0xFF));
            }
        }
        return lengths;
    }

    /**
     * CRC-8 Dallas/Maxim
     */
    private static int crc8(byte[] data) {
        // Reflected CRC-8 with polynomial 0x8C and a zero start. Each byte is XORed in, then
        // shifted out bit by bit, XORing 0x8C whenever the dropped bit was 1. Empty input returns
        // 0.
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }
}

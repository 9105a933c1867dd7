/*
 * Sends one UTF-8 string as a UDP datagram to a given host on port 988, waits up to two seconds
 * for one reply, and reports the outcome to a Handler. On success the reply, the caller's number
 * and the sent string travel in a Bundle as msg.obj. Any IOException, including a timeout or an
 * unresolvable host, posts an empty failure message instead.
 */
package com.example.tcpdemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MyThread extends Thread{
    private int iNumber=-1;
    private String strSendData="";
    private final  int DEFAULT_PORT = 988;
    private  String deviceIp = "";
    private Handler handler;

    public MyThread(int iNumber, String strSendData, Handler handler,String strIP) {
        this.iNumber = iNumber;
        this.strSendData = strSendData;
        this.handler=handler;
        this.deviceIp=strIP;
        // The thread starts itself once the fields are set, so creating an instance is enough;
        // calling start() again would throw.
        this.start();
    }

    /**
     * Each instance opens its own socket and closes it in the finally block after the single
     * exchange.
     */
    private DatagramSocket udpSocket;

    @Override
    public void run() {
        super.run();
        try {
            if (udpSocket == null) {
                udpSocket = new DatagramSocket();
            }
            //设置IP
            InetAddress deviceAddr = InetAddress.getByName(deviceIp);
            Log.e("MyThread","发送数据："+strSendData+"----"+iNumber);
            //设置需要发送的数据
            byte[] data = strSendData.getBytes("utf8");

            //封装数据
            DatagramPacket dataPacket = new DatagramPacket(data, data.length, deviceAddr, DEFAULT_PORT);
            //发送
            udpSocket.send(dataPacket);

            //创建缓冲区,用于接受数据
            byte[] dataReceive = new byte[256];
            // A reply longer than 256 bytes is cut to fit this buffer.
            DatagramPacket packetReceive = new DatagramPacket(dataReceive, dataReceive.length);
            // If nothing arrives within 2000 ms, receive throws SocketTimeoutException, an
            // IOException, so the failure branch runs.
            udpSocket.setSoTimeout(2 * 1000);
            udpSocket.receive(packetReceive);
            //获取返回的信息
            String udpresult = new String(packetReceive.getData(), packetReceive.getOffset(), packetReceive.getLength());
            Log.e("MyThread","返回数据："+"\n"+udpresult+"----"+iNumber);

            Bundle bundle=new Bundle();
            bundle.putString("DEVICE_DATA",udpresult);
            bundle.putInt("DEVICE_NUMBER",iNumber);
            bundle.putString("DEVICE_NOW_DATA",strSendData);

            Message msg=new Message();
            msg.what=666888;
            msg.obj=bundle;
            handler.sendMessage(msg);
        } catch (IOException e) {

            e.printStackTrace();
            Message msg=new Message();
            msg.what=111444;
            handler.sendMessage(msg);
        } finally {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
    }
}

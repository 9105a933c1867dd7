/*
 * Walks through a fixed chain of single AT commands, sending the current one as a UDP datagram to
 * the Wi-Fi gateway on port 988. runnableTimeSend runs on the caller-supplied handler: it sends
 * the current command, counts the attempt, and reschedules itself 2000 ms later. Each send starts
 * a worker thread that reports every reply as message 222. When a reply contains "ok", the worker
 * posts a step back onto the handler that advances createData and restarts the timer at once.
 * setHandler must be called before startConfiguration. The handler also receives 111 with each
 * command, 555 when a command gets no "ok" in five sends, and 666 when the chain finishes.
 */
package com.example.tcpdemo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class AKeyConfiguration {

	WifiManager wifimsg;
	String strip = "";
	String str = "";
	String ssidv = "";
	String strparam = "";
	String strpdw = "";
	private Context context;
	int ip = 0;
	private DatagramSocket udpSocket;

	/**
	 * Leaves context null, and sendData needs it to find the gateway; only the four-argument
	 * constructor sets it.
	 */
	public AKeyConfiguration(String ssidv, String strpdw, WifiManager wifimsg) {
		this.ssidv = stripLineBreaks(ssidv);
		this.strpdw = stripLineBreaks(strpdw);
		this.wifimsg = wifimsg;

		sendData = "";
	}

	public AKeyConfiguration(String ssidv, String strpdw, WifiManager wifimsg,
			Context con) {
		this.ssidv = stripLineBreaks(ssidv);
		this.strpdw = stripLineBreaks(strpdw);
		this.wifimsg = wifimsg;
		context = con;
		sendData = "";
	}

	Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	String sendData = "";

	/**
	 * Each call starts a new thread that shares udpSocket with earlier ones. Several threads can
	 * be blocked in receive at once, and a reply goes to whichever one receives it first.
	 */
	private void sendData() {
		Log.e("AKeyConfiguration", "发送AT命令：" + hidePassword(sendData));

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 配置器通向路由器的ip地址
				// 如果连接的是 wifi ，则获取路由器地址
				String udpIP = getWifiRouteIPAddress(context);
				try {
					if (udpSocket == null) {
						udpSocket = new DatagramSocket();
					}
					InetAddress deviceAddr = InetAddress.getByName(udpIP);
					byte[] data = sendData.getBytes("utf8");
					DatagramPacket dataPacket = new DatagramPacket(data,
							data.length, deviceAddr, 988);
					udpSocket.send(dataPacket);

					// The loop only ends through an IOException, such as the 20-second receive
					// timeout or stopSend closing the socket.
					while (true) {
						byte[] dataReceive = new byte[256];
						DatagramPacket packetReceive = new DatagramPacket(
								dataReceive, dataReceive.length);
						// 设置接收超时时间,单位毫秒
						udpSocket.setSoTimeout(20 * 1000);
						udpSocket.receive(packetReceive);
						// 构建返回字符串
						String udpresult = new String(
								packetReceive.getData(),
								packetReceive.getOffset(),
								packetReceive.getLength());
						// 远程ip 地址字符串
						String remoteAddress = packetReceive.getAddress().getHostAddress();
						Log.e("AKeyConfiguration", "返回数据：\n" + hidePassword(udpresult));

						// 传递消息给界面更新
						Message msg = new Message();
						msg.what = 222;
						msg.obj = udpresult;
						handler.sendMessage(msg);

						// Any reply containing "ok" anywhere advances the chain, whichever command
						// it answers.
						if (udpresult.indexOf("ok") >= 0) {
							// 在定时器所在的线程切换到下一条指令
							handler.post(new Runnable() {

								@Override
								public void run() {
									handler.removeCallbacks(runnableTimeSend);
									createData();
									handler.post(runnableTimeSend);
								}
							});
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Clearing sendData makes createData begin the chain at its first command, "hlkATat+WM=2\r".
	 */
	public void startConfiguration() {
		sendData = "";
		createData();
		handler.post(runnableTimeSend);
	}

	// 该runnable对象每 2000ms 执行一次
	Runnable runnableTimeSend = new Runnable() {

		@Override
		public void run() {
			// 发送循环定时器延时
			// 超过次数，返回配置失败
			if (sendCount >= 5 && (sendData.equals("hlkATat+Rb=1\r") || sendData.equals("END"))) {
				Message msg = new Message();
				msg.what = 666;
				handler.sendMessage(msg);
			} else if (sendCount == 5 && !sendData.equals("hlkATat+Rb=1\r")) {
				Message msg = new Message();
				msg.what = 555;
				handler.sendMessage(msg);
			} else {
				// This branch also sends "END" itself until it has gone out five times, because
				// createData resets sendCount to 0 when it steps to "END".
				Message msg = new Message();
				msg.what = 111;
				msg.obj = sendData;
				handler.sendMessage(msg);
				sendCount++;
				sendData();
				handler.postDelayed(this, 2000);
			}
		}
	};
	/**
	 * Counts the sends of the current command. createData resets it to 0, and the timer stops
	 * deciding at 5.
	 */
	private int sendCount = 0;

	/**
	 * The next command is chosen by comparing the current one against each step; a value that
	 * matches none is left unchanged, but sendCount still resets.
	 */
	private void createData() {
		if (sendData.equals("")) {
			sendData = "hlkATat+WM=2\r";
		} else if (sendData.equals("hlkATat+WM=2\r")) {
			sendData = "hlkATat+WA=0\r";
		} else if (sendData.equals("hlkATat+WA=0\r")) {
			sendData = "hlkATat+Sssid=" + ssidv + "\r";
		} else if (sendData.equals("hlkATat+Sssid=" + ssidv + "\r")) {
			// The length is String.length(), which counts Java chars rather than the UTF-8 bytes
			// sent. For example, ssidv "home" gives "hlkATat+Sssidl=4\r".
			sendData = "hlkATat+Sssidl=" + ssidv.length() + "\r";
		} else if (sendData.equals("hlkATat+Sssidl=" + ssidv.length() + "\r")) {
			sendData = "hlkATat+Sam=9\r";

		} else if (sendData.equals("hlkATat+Sam=9\r")) {
			sendData = "hlkATat+Spw=" + strpdw + "\r";
		} else if (sendData.equals("hlkATat+Spw=" + strpdw + "\r")) {

			sendData = "hlkATat+Spwl=" + strpdw.length() + "\r";
		} else if (sendData.equals("hlkATat+Spwl=" + strpdw.length() + "\r")) {
			sendData = "hlkATat+dhcp=1\r";
		} else if (sendData.equals("hlkATat+dhcp=1\r")) {

			sendData = "hlkATat+Rb=1\r";
		} else if (sendData.equals("hlkATat+Rb=1\r")) {
			sendData = "END";
		}
		sendCount = 0;
	}

	/**
	 * Closing the socket makes any worker blocked in receive throw, which ends its loop. Removing
	 * callbacks cancels only the pending timer run, not posts made later by a worker.
	 */
	public void stopSend() {
		handler.removeCallbacks(runnableTimeSend);
		if (udpSocket != null) {
			udpSocket.close();
		}
	}

	// 日志中隐藏密码
	private String hidePassword(String text) {
		// With an empty or null password there is nothing to mask, so the text is returned as is.
		if (text == null || strpdw == null || strpdw.isEmpty()) {
			return text;
		}
		return text.replace(strpdw, "******");
	}

	// AT指令以回车换行分隔，参数中不能包含换行符
	private static String stripLineBreaks(String value) {
		if (value == null) {
			return null;
		}
		// Commands here end with "\r", so a line break in the SSID or password would split a
		// command; "ab\rcd" becomes "abcd".
		return value.replaceAll("[\\r\\n]", "");
	}

	/**
	 * 獲取路由地址的ip
	 */
	private String getWifiRouteIPAddress(Context context) {
		WifiManager wifi_service = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		// DhcpInfo中的gateway是一个int型的变量，通过Formatter将其转化为字符串IP地址
		String routeIp = Formatter.formatIpAddress(dhcpInfo.gateway);
		Log.e("getWifiRouteIPAddress", "wifi route ip：" + routeIp);
		return routeIp;
	}

	/**
	 * 获取Wifi连接的自己的IP
	 */
	private String getSelfIP(Context context) {
		WifiManager wifiService = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiService.getConnectionInfo();
		int wifiAd = wifiinfo.getIpAddress();
		if (wifiAd == 0) {
			return null;
		}
		return intToIp(wifiAd);
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * A thread that opens TCP to host url on port 80, writes byteCommand in chunks of up to 80
	 * bytes, and flushes. The socket is closed by try-with-resources, and errors are only printed.
	 */
	public class SendPost extends Thread {
		private byte[] byteCommand;
		private String url = "";

		public SendPost(String str, byte[] byteCmd) {
			url = str;
			byteCommand = byteCmd;
		}

		public void run() {
			try (Socket socket = new Socket(url, 80)) {

				InputStream inputStream = new ByteArrayInputStream(
						byteCommand);

				OutputStream writer = socket.getOutputStream();
				int temp = 0;
				byte[] buffer = new byte[80];
				while ((temp = inputStream.read(buffer)) != -1) {

					writer.write(buffer, 0, temp);
				}
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}

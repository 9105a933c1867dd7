/*
 * Sends one block of AT-style commands, carrying the SSID, encryption type and password, as a
 * single UDP datagram to the current Wi-Fi gateway on port 988, then waits for one reply. The
 * network work runs on a new background thread. The result returns through the handler: message 0
 * passes the reply text to the view, and message 555 shows a failure toast after any IOException,
 * including a receive timeout. The shared socket is closed and cleared once the attempt ends, so
 * each call starts with a fresh socket.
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
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class AKey08kConfiguration {

	WifiManager wifimsg;
	String strip = "";
	String str = "";
	String ssidv = "";
	String strparam = "";
	String strwps = "";
	String strpdw = "";
	/**
	 * Sent as the STAEncType value; nothing in this class changes it from 6.
	 */
	int iWps = 6;
	private Context context;
	int ip = 0;
	private DatagramSocket udpSocket;

	IAkeyConfigView iAkeyConfigView;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object, and handleMessage runs there. Message 0 carries the reply string, and
	 * 555 carries no payload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 接收字符串赋值
				String udpresult = (String) msg.obj;
				iAkeyConfigView.setAcceptText(udpresult);
				break;
			case 555:
				Toast.makeText(context, "配置失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * startConfiguration uses context and iAkeyConfigView, which only this constructor sets.
	 */
	public AKey08kConfiguration(String ssidv, String strpdw,
			WifiManager wifimsg, Context con, IAkeyConfigView iAkeyConfigView) {
		// Each command ends with "\r\n", so a line break inside the SSID or password would split a
		// command; for example, "ab\ncd" becomes "abcd".
		this.ssidv = stripLineBreaks(ssidv);
		this.strpdw = stripLineBreaks(strpdw);
		this.wifimsg = wifimsg;
		context = con;
		this.iAkeyConfigView = iAkeyConfigView;
	}

	public AKey08kConfiguration(String ssidv, String strwps, String strpdw,
			WifiManager wifimsg) {
		this.ssidv = stripLineBreaks(ssidv);
		this.strwps = strwps;
		this.strpdw = stripLineBreaks(strpdw);
		this.wifimsg = wifimsg;
	}

	String sendData = "";

	/**
	 * sendData is rebuilt from scratch on every call, so the latest ssidv, iWps and strpdw are
	 * always sent together as one eight-line payload.
	 */
	public void startConfiguration() {
		sendData = "";
		sendData = "hlkATat+Netmode=2\r\n";
		sendData += "hlkATat+Dhcpd=0 \r\n";
		sendData += "hlkATat+Dhcpc=1 \r\n";
		sendData += "hlkATat+STASsid=" + ssidv + "\r\n";
		sendData += "hlkATat+STAEncType=" + iWps + "\r\n";
		sendData += "hlkATat+STAPasswd=" + strpdw + "\r\n";
		sendData += "hlkATat+Save=1 \r\n";
		sendData += "hlkATat+Apply=1 \r\n";

		// Only the log is masked; the view on the next line receives the full text, password
		// included.
		Log.e("AKeyConfiguration", "发送AT命令：" + hidePassword(sendData));
		iAkeyConfigView.setSendText(sendData);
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
					// The payload is UTF-8 encoded, so a non-ASCII SSID goes out as multibyte
					// sequences.
					byte[] data = sendData.getBytes("utf8");
					DatagramPacket dataPacket = new DatagramPacket(data,
							data.length, deviceAddr, 988);
					udpSocket.send(dataPacket);

					// The loop body runs at most once: it returns after the first packet. If no
					// packet arrives within 20 000 ms, receive throws SocketTimeoutException, an
					// IOException, which leads to message 555.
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
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = udpresult;
						handler.sendMessage(msg);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(555);
				} finally {
					// Closing and nulling here means the null check above creates a new socket on
					// the next call.
					if (udpSocket != null) {
						udpSocket.close();
						udpSocket = null;
					}
				}

			}
		}).start();
	}

	// 日志中隐藏密码
	private String hidePassword(String text) {
		if (text == null || strpdw == null || strpdw.isEmpty()) {
			return text;
		}
		// Replaces every occurrence; with password "abc", "STAPasswd=abc" is logged as
		// "STAPasswd=******".
		return text.replace(strpdw, "******");
	}

	// AT指令以回车换行分隔，参数中不能包含换行符
	private static String stripLineBreaks(String value) {
		if (value == null) {
			return null;
		}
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

	/**
	 * Uses the same low-byte-first order as formatIpAddress: 0x0101A8C0 gives 192, 168, 1, 1.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * A thread that opens TCP to host url on port 80, copies byteCommand to it in 80-byte chunks,
	 * and flushes. try-with-resources closes the socket, and any exception is only printed.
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

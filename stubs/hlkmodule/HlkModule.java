/*
 * Stand-in for a Hi-Link Wi-Fi serial module (08K, M30 or M50), the device the app sets up and drives.
 * AT commands "hlkATat+NAME=VALUE" on a UDP port (988 by default): "NAME=?" reads the value kept,
 * any other value stores it; the answer goes back to the sender in the model's format.
 * Transparent data on a TCP port (8080 by default): what the app sends is printed as hex,
 * each hex line typed on standard input is sent to the app.
 * Run beside the app:  java -cp target/classes hlkmodule.HlkModule [08k|m30|m50] [udpPort] [tcpPort]
 */
package hlkmodule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HlkModule {
    private static final String[] DEFAULTS = {
            // 08K
            "Netmode=2", "Dhcpd=0", "LANIp=192.168.16.254", "LANIpMask=255.255.255.0",
            "DhcpdIpStart=192.168.16.100", "DhcpdIpStop=192.168.16.200", "APSsid=HI-LINK_08K",
            "APEncType=0", "APPasswd=12345678", "STASsid=HLK", "STAEncType=6", "STAPasswd=12345678",
            "Dhcpc=1", "WANIp=192.168.1.100", "WANIpMask=255.255.255.0", "SGw=192.168.1.1", "SDnsF=192.168.1.1",
            "NProType0=2", "NDomain0=192.168.1.10", "NRPort0=8080", "NLPort0=8080",
            "SBaud0=115200", "SWidth0=8", "SPari0=0", "SStop0=1",
            "NProType1=1", "NDomain1=192.168.1.11", "NRPort1=8081", "NLPort1=8081",
            "SBaud1=9600", "SWidth1=8", "SPari1=1", "SStop1=1",
            // M30, M50
            "WA=0", "Sssid=HLK", "Sam=9", "Spw=12345678", "dhcp=1", "ip=192.168.1.100",
            "mask=255.255.255.0", "gw=192.168.1.1", "dns=192.168.1.1", "Assid=HI-LINK_M50", "Achan=6",
            "Apw=12345678", "Aip=192.168.16.254", "Ub=115200", "Ud=8", "Up=0", "Us=1", "UType=2",
            "UIp=192.168.1.10", "URPort=8080", "ULPort=8080", "UPL=1024", "UPT=50", "UPT2=1000"};

    private final String model;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    /** the AT commands received, in order */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** the transparent data received over TCP, as hex */
    public final StringBuffer received = new StringBuffer();
    private final DatagramSocket udpSocket;
    private final ServerSocket serverSocket;
    private volatile Socket client;

    public HlkModule(String model, int udpPort, int tcpPort) throws IOException {
        this.model = model;
        for (String value : DEFAULTS) {
            values.put(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
        }
        udpSocket = new DatagramSocket(null);
        udpSocket.setReuseAddress(true);
        udpSocket.bind(new InetSocketAddress(udpPort));
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(tcpPort));
        startDaemon(this::serveAT);
        startDaemon(this::serveTCP);
    }

    public String value(String name) {
        return values.get(name);
    }

    private static void startDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void serveAT() {
        byte[] buffer = new byte[4096];
        while (!udpSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udpSocket.receive(packet);
                String answer = answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (answer != null) {
                    byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                    udpSocket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** the module's answer to one datagram, or null when it holds no AT command */
    private String answer(String datagram) {
        StringBuilder answer = new StringBuilder();
        for (String part : datagram.split("\r\n|\r")) {
            String command = part.trim();
            int equals = command.indexOf('=');
            if (!command.startsWith("hlkATat+") || equals < 0) {
                continue;
            }
            commands.add(command);
            String name = command.substring("hlkATat+".length(), equals);
            String value = command.substring(equals + 1).trim();
            boolean query = value.equals("?");
            if (!query) {
                values.put(name, value);
            }
            String kept = values.getOrDefault(name, "");
            if (model.equals("08k")) {
                answer.append(answer.length() > 0 ? "\r\n" : "").append("at+").append(name).append('=').append(kept);
            } else {
                answer.append(command.substring("hlkAT".length())).append("\r\n").append(query ? kept : "ok").append("\r\n");
            }
        }
        System.out.println("AT: " + datagram.trim() + " -> " + answer);
        return answer.length() > 0 ? answer.toString() : null;
    }

    private void serveTCP() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                client = socket;
                startDaemon(() -> receive(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void receive(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    hex.append(String.format("%02x", buffer[i] & 0xFF));
                }
                received.append(hex);
                System.out.println("TCP: " + hex);
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** sends hex bytes to the connected app; false when no app is connected */
    public boolean sendHex(String hex) throws IOException {
        Socket socket = client;
        if (socket == null) {
            return false;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        socket.getOutputStream().write(data);
        return true;
    }

    public void close() throws IOException {
        udpSocket.close();
        serverSocket.close();
        if (client != null) {
            client.close();
        }
    }

    public static void main(String[] args) throws IOException {
        HlkModule module = new HlkModule(args.length > 0 ? args[0] : "m50",
                args.length > 1 ? Integer.parseInt(args[1]) : 988,
                args.length > 2 ? Integer.parseInt(args[2]) : 8080);
        System.out.println("module " + module.model + " ready; type hex lines to send them to the app");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace(" ", "");
            if (!line.isEmpty() && !module.sendHex(line)) {
                System.out.println("no app connected");
            }
        }
    }
}

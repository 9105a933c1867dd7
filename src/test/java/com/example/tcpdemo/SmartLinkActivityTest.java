package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.pause;
import static com.example.tcpdemo.TestSupport.type;
import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.RadioButton;

import com.example.udp_tcp_demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SmartLink setup: Elian through the JniLoader stand-in, AirKiss over this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkActivityTest {
    private ActivityController<SmartLinkActivity> controller;
    private SmartLinkActivity activity;

    @Before
    public void setUp() {
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.ipAddress = 0x0100007F;
        dhcpInfo.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        controller = Robolectric.buildActivity(SmartLinkActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        pause(500);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** what a module sends to the app's UDP server once it has joined */
    private static void moduleJoined() {
        // A throwaway socket on an ephemeral port, closed by try-with-resources; the IOException
        // is rethrown unchecked so the lambda in configured() can call this.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(new byte[]{0x2a}, 1, InetAddress.getLoopbackAddress(), 10000));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void configured() {
        // The datagram is sent inside the condition, so it goes out again on every check until the
        // toast appears, not only once.
        waitFor("配置成功", 5000, () -> {
            moduleJoined();
            return "配置成功！！".equals(ShadowToast.getTextOfLatestToast());
        });
        // Success also shows an AreaAddWindowHint dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AreaAddWindowHint);
    }

    @Test
    public void elianWithoutVersionWarns() {
        // Config pressed before any version is chosen only shows an alert, and the button stays
        // enabled.
        click(R.id.tvConfig);
        assertEquals(activity.getString(R.string.error_select_leat_1_version),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(enabled(R.id.tvConfig));
    }

    @Test
    public void elianStartsAndStopsThroughJniLoader() {
        // tvOne selects Elian and v4 ticks a version, which elianWithoutVersionWarns left out.
        click(R.id.tvOne);
        ((RadioButton) activity.findViewById(R.id.checkbox_v4)).setChecked(true);
        click(R.id.tvConfig);
        assertFalse(enabled(R.id.tvConfig));
        assertTrue(enabled(R.id.tvStop));
        click(R.id.tvStop);
        // No alert dialog appeared anywhere in this test.
        assertNull("no init, start or stop failure", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(enabled(R.id.tvConfig));
        assertFalse(enabled(R.id.tvStop));
    }

    @Test
    public void elianModuleDatagramShowsSuccess() {
        configured();
        // The UDP server answers without a setup being started, and the hint dialog's confirm
        // button closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void airKissSendsSsidAndPasswordInLengthsUntilTheModuleJoins() throws IOException {
        try (DatagramSocket receiver = startAirKiss()) {
            assertEquals(Arrays.asList("pass1234", "HLK-Router"), decode(receiver));
            configured();
            assertTrue(enabled(R.id.tvConfig));
            assertStopped(receiver);
        }
    }

    @Test
    public void airKissStopStopsSending() throws IOException {
        try (DatagramSocket receiver = startAirKiss()) {
            // One datagram proves sending has started before Stop is pressed.
            receiver.receive(new DatagramPacket(new byte[512], 512));
            click(R.id.tvStop);
            pause(100);
            assertTrue(enabled(R.id.tvConfig));
            assertStopped(receiver);
        }
    }

    @Test
    public void stoppedUdpServerHearsNothing() {
        click(R.id.tvStopServer);
        pause(500);
        moduleJoined();
        pause(500);
        // Null means no toast was shown in this test, so the datagram went unanswered.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private DatagramSocket startAirKiss() throws IOException {
        // Bound before Config is pressed so no datagram is missed; the one-second timeout turns a
        // stall in sending into a failed receive instead of a hang.
        DatagramSocket receiver = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 10001));
        receiver.setSoTimeout(1000);
        click(R.id.tvTwo);
        ((android.widget.TextView) activity.findViewById(R.id.tvSSID)).setText("HLK-Router");
        type(activity, R.id.edPwd, "pass1234");
        click(R.id.tvConfig);
        assertFalse(enabled(R.id.tvConfig));
        return receiver;
    }

    /**
     * The first loop reads everything already queued until 300 ms pass with nothing; one more
     * receive that also times out shows no new datagram is being sent.
     */
    private static void assertStopped(DatagramSocket receiver) throws IOException {
        pause(200);
        receiver.setSoTimeout(300);
        try {
            while (true) {
                receiver.receive(new DatagramPacket(new byte[512], 512));
            }
        } catch (SocketTimeoutException e) {
            // drained: nothing more is sent
        }
        try {
            receiver.receive(new DatagramPacket(new byte[512], 512));
            fail("still sending");
        } catch (SocketTimeoutException e) {
            // stopped
        }
    }

    /** reads the lengths of the datagrams and decodes them as airkiss.md describes: [password, SSID] */
    private static List<String> decode(DatagramSocket receiver) throws IOException {
        // Only packet lengths carry the data, so 400 lengths are captured; a gap longer than the
        // socket timeout fails with SocketTimeoutException.
        int[] v = new int[400];
        for (int i = 0; i < v.length; i++) {
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            receiver.receive(packet);
            v[i] = packet.getLength();
        }
        // These stay -1 until their group is found; a scan that never finds the magic group leaves
        // total negative and array creation below fails.
        int total = -1;
        int pwdLength = -1;
        int ssidCrc = -1;
        byte[][] blocks = new byte[32][];
        for (int i = 0; i + 3 < v.length; i++) {
            // Magic group: four lengths whose high nibbles are 0, 1, 2 and 3; their low nibbles
            // give total data length and SSID CRC, e.g. lengths 0x01 and 0x13 give (1 << 4) | 3 =
            // 19.
            if (v[i] >> 4 == 0 && v[i + 1] >> 4 == 1 && v[i + 2] >> 4 == 2 && v[i + 3] >> 4 == 3) {
                total = (v[i] & 0xF) << 4 | v[i + 1] & 0xF;
                ssidCrc = (v[i + 2] & 0xF) << 4 | v[i + 3] & 0xF;
            } else if (v[i] >> 4 == 4 && v[i + 1] >> 4 == 5 && v[i + 2] >> 4 == 6 && v[i + 3] >> 4 == 7) {
                // Prefix group, nibbles 4 to 7: password length, followed by the CRC-8 of that
                // single length byte.
                pwdLength = (v[i] & 0xF) << 4 | v[i + 1] & 0xF;
                assertEquals(crc8(new byte[]{(byte) pwdLength}), (v[i + 2] & 0xF) << 4 | v[i + 3] & 0xF);
            } else if (v[i] >> 7 == 1 && v[i + 1] >> 7 == 1) {
                int index = v[i + 1] & 0x7F;
                byte[] block = new byte[5];
                block[0] = (byte) index;
                int size = 0;
                // Takes up to four following lengths with bit 8 set, 0x100 to 0x1FF; after ++size,
                // v[i + 1 + size] is the next of those.
                while (size < 4 && i + 2 + size < v.length && v[i + 2 + size] >> 8 == 1) {
                    // The byte cast drops the bit-8 flag, keeping the data byte.
                    block[++size] = (byte) v[i + 1 + size];
                }
                // The CRC covers the index byte plus the data bytes.
                block = Arrays.copyOf(block, size + 1);
                // A block whose run reaches the end of the 400 captured lengths may be cut short,
                // so it is neither checked nor kept.
                if (i + 2 + size < v.length) {
                    assertEquals(v[i] & 0x7F, crc8(block) & 0x7F);
                    blocks[index] = Arrays.copyOfRange(block, 1, block.length);
                }
            }
        }
        // Blocks hold four bytes each in index order; for total 19, blocks 0 to 3 give 16 bytes
        // and block 4 the last 3.
        byte[] data = new byte[total];
        for (int offset = 0; offset < total; offset += 4) {
            System.arraycopy(blocks[offset / 4], 0, data, offset, Math.min(4, total - offset));
        }
        // Data is the password, then one byte that is not checked, then the SSID; 8 + 1 + 10 = 19
        // for "pass1234" and "HLK-Router".
        byte[] ssid = Arrays.copyOfRange(data, pwdLength + 1, total);
        assertEquals(crc8(ssid), ssidCrc);
        return Arrays.asList(new String(data, 0, pwdLength, StandardCharsets.UTF_8), new String(ssid, StandardCharsets.UTF_8));
    }

    /**
     * Bitwise CRC-8, least significant bit first, polynomial 0x8C, start value 0; an empty array
     * gives 0 and {0x01} gives 0x5E.
     */
    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking with 0xFF stops a negative byte from setting the upper bits of crc.
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }
}

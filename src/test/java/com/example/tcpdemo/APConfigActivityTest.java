/*
 * Drives APConfigActivity under Robolectric against an HlkModule that records each command it gets
 * and the values it stores. setUp gives the shadowed WifiManager a DHCP gateway and one scan
 * result before the activity is built, so the send address and the SSID picker are fixed. The
 * configure helper selects a model, types the password, submits and confirms the dialog. Each test
 * then waits for the module's command list or the on-screen log and compares the exact command
 * order for each model.
 */
package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.pause;
import static com.example.tcpdemo.TestSupport.text;
import static com.example.tcpdemo.TestSupport.type;
import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.udp_tcp_demo.R;

import hlkmodule.HlkModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** One-key setup through the module's hotspot: the app sends to the Wi-Fi's gateway, here 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class APConfigActivityTest {
    private HlkModule module;
    private ActivityController<APConfigActivity> controller;
    private APConfigActivity activity;

    @Before
    public void setUp() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcpInfo);
        // There is only one scan result, so item 0 of the router list is always MyRouter.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("MyRouter", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412)));
        // setup() runs create, start and resume, so views and click handlers are live.
        controller = Robolectric.buildActivity(APConfigActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the module is closed; tests that never configure leave
        // module null.
        controller.destroy();
        if (module != null) {
            module.close();
        }
    }

    /** picks the model (-1: none) and confirms the setup */
    private void configure(String model, int button) throws Exception {
        if (module == null) {
            module = new HlkModule(model, 988, 18080);
        }
        ((RadioGroup) activity.findViewById(R.id.rb_type)).check(button);
        type(activity, R.id.etPWD, "pass1234");
        activity.findViewById(R.id.submit).performClick();
        // Submit opens a confirm dialog, and the send begins only after its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void m08kSendsItsBlockAndLogsTheAnswer() throws Exception {
        type(activity, R.id.tvSSID, "MyRouter");
        configure("08k", R.id.rb_08k);
        // Polls for up to 5 s until the module's reply appears in the log.
        waitFor("the answer in the log", 5000, () -> text(activity, R.id.tvLog).contains("接收：at+Netmode=2\r\nat+Dhcpd=0"));
        assertTrue(text(activity, R.id.tvLog).contains("发送：hlkATat+Netmode=2\r\n"));
        assertEquals("MyRouter", module.value("STASsid"));
        assertEquals("pass1234", module.value("STAPasswd"));
        assertEquals("hlkATat+Apply=1", module.commands.get(module.commands.size() - 1));
    }

    @Test
    public void m30SendsEachCommandAfterTheModulesOk() throws Exception {
        type(activity, R.id.tvSSID, "MyRouter");
        configure("m30", R.id.rb_m30);
        waitFor("Rb=1", 5000, () -> module.commands.contains("hlkATat+Rb=1"));
        // The short pause lets any command sent after Rb=1 arrive, so the exact-list check would
        // catch extras or repeats. Sssidl=8 and Spwl=8 are the lengths of "MyRouter" and
        // "pass1234".
        pause(300);
        assertEquals(Arrays.asList("hlkATat+WM=2", "hlkATat+WA=0", "hlkATat+Sssid=MyRouter", "hlkATat+Sssidl=8",
                "hlkATat+Sam=9", "hlkATat+Spw=pass1234", "hlkATat+Spwl=8", "hlkATat+dhcp=1", "hlkATat+Rb=1"), module.commands);
    }

    @Test
    public void m50SendsInOrderAsTheModuleAnswers() throws Exception {
        type(activity, R.id.tvSSID, "MyRouter");
        configure("m50", R.id.rb_m50);
        waitFor("Rb=1", 5000, () -> module.commands.contains("hlkATat+Rb=1"));
        // M50 sends fewer commands than M30 and sends SAVE=1 before the reboot command.
        assertEquals(Arrays.asList("hlkATat+WA=0", "hlkATat+Sssid=MyRouter", "hlkATat+Spw=pass1234",
                "hlkATat+SAVE=1", "hlkATat+Rb=1"), module.commands);
        assertTrue(text(activity, R.id.tvLog).contains("接收：at+SAVE=1\r\nok"));
    }

    @Test
    public void m50ResendsALostCommandAndStillReboots() throws Exception {
        type(activity, R.id.tvSSID, "MyRouter");
        module = new HlkModule("m50", 988, 18080);
        module.close(); // not up yet: the first WA=0 goes unanswered
        configure("m50", R.id.rb_m50);
        pause(300);
        // The module comes up only after the first WA=0. idleFor then advances the main looper 2 s
        // so the activity's retry can fire, and the new module must still record the full list
        // once, starting with the resent WA=0.
        module = new HlkModule("m50", 988, 18080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("Rb=1", 5000, () -> module.commands.contains("hlkATat+Rb=1"));
        assertEquals(Arrays.asList("hlkATat+WA=0", "hlkATat+Sssid=MyRouter", "hlkATat+Spw=pass1234",
                "hlkATat+SAVE=1", "hlkATat+Rb=1"), module.commands);
    }

    @Test
    public void routerPickedFromScanListFillsSsid() {
        activity.findViewById(R.id.imgSelectSSID).performClick();
        // The picker is a popup window, so its list view is found in the latest popup's content.
        ListView routers = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvModer);
        routers.performItemClick(null, 0, 0);
        assertEquals("MyRouter", text(activity, R.id.tvSSID));
    }

    @Test
    public void emptySsidOrNoModelIsRefused() throws Exception {
        // No SSID has been typed yet, so the first submit is refused; the second has an SSID but
        // -1 leaves no model chosen.
        configure("08k", R.id.rb_08k);
        assertEquals("请选择网络", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.tvSSID, "MyRouter");
        configure("08k", -1);
        assertEquals("请选择型号", ShadowToast.getTextOfLatestToast());
        // Waits before checking that neither refused submit reached the module, which the first
        // configure started.
        pause(500);
        assertTrue(module.commands.isEmpty());
    }
}

package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.commit;
import static com.example.tcpdemo.TestSupport.openQueried;
import static com.example.tcpdemo.TestSupport.pause;
import static com.example.tcpdemo.TestSupport.text;
import static com.example.tcpdemo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.example.udp_tcp_demo.R;

import hlkmodule.HlkModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The M30's AT screen against the module stand-in on UDP 988. */
@RunWith(RobolectricTestRunner.class)
public class EditM30ParamterTest {
    private HlkModule module;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        module = new HlkModule("m30", 988, 18080);
        // Every test starts from the form that this query filled, which queryFillsTheForm checks
        // field by field.
        activity = openQueried(EditM30Paramter.class, module, 17);
    }

    @After
    public void tearDown() throws Exception {
        module.close();
    }

    /**
     * Ticks a radio button or checkbox; on this screen that also switches which sections are
     * visible.
     */
    private void check(int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    @Test
    public void queryFillsTheForm() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.rbMode)).isChecked());
        assertEquals(module.value("Sssid"), text(activity, R.id.edStaMingCheng));
        assertEquals("WPA-PSK/WPA2-PSK", text(activity, R.id.edStaJiaMi));
        assertEquals(module.value("Spw"), text(activity, R.id.edStaMiMa));
        assertFalse(((CompoundButton) activity.findViewById(R.id.tvJingIP)).isChecked());
        assertEquals(module.value("dns"), text(activity, R.id.edWanDNS));
        assertEquals(module.value("Ub"), text(activity, R.id.edBtl));
        assertEquals("TCP客户端", text(activity, R.id.edLei));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlYuanIp).getVisibility());
        assertEquals(module.value("URPort"), text(activity, R.id.edYuanDuan));
    }

    @Test
    public void commitInStaModeWithStaticIpIsHeldByModule() {
        type(activity, R.id.edStaMingCheng, "MyRouter");
        type(activity, R.id.edStaMiMa, "pass123");
        activity.findViewById(R.id.imgStaJiaMi).performClick();
        // Clicking imgStaJiaMi opens a popup, and its lvSelect list holds the encryption choices.
        ListView choices = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelect);
        // The fifth entry; the assertions below expect it to show "WPA2-PSK" and to commit Sam as
        // "7".
        choices.performItemClick(null, 4, 4);
        assertEquals("WPA2-PSK", text(activity, R.id.edStaJiaMi));
        // Ticking static IP makes rlWanDNS visible, which the IP and DNS fields typed below rely
        // on.
        check(R.id.tvJingIP);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWanDNS).getVisibility());
        type(activity, R.id.edWanIp, "192.168.1.50");
        type(activity, R.id.edWanDNS, "192.168.1.254");

        commit(activity);
        assertEquals("0", module.value("WA"));
        assertEquals("MyRouter", module.value("Sssid"));
        // Each length key holds the character count of its value: "MyRouter" has 8 characters and
        // "pass123" has 7, giving Sssidl "8" and Spwl "7".
        assertEquals("8", module.value("Sssidl"));
        assertEquals("7", module.value("Sam"));
        assertEquals("pass123", module.value("Spw"));
        assertEquals("7", module.value("Spwl"));
        // With static IP ticked, dhcp is committed as "0" next to the typed ip and dns.
        assertEquals("0", module.value("dhcp"));
        assertEquals("192.168.1.50", module.value("ip"));
        assertEquals("192.168.1.254", module.value("dns"));
        // A commit must end with this command; the last entry is checked, not any entry.
        assertEquals("hlkATat+Rb=1", module.commands.get(module.commands.size() - 1));
    }

    @Test
    public void commitInApModeLeavesStaAlone() {
        check(R.id.rbMode1);
        // AP mode, committed below as WA "1", hides llSTA, and no Sssid command is sent.
        assertEquals(View.GONE, activity.findViewById(R.id.llSTA).getVisibility());
        commit(activity);
        assertEquals("1", module.value("WA"));
        assertFalse(module.commands.stream().anyMatch(command -> command.startsWith("hlkATat+Sssid")));

        check(R.id.rbMode2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSTA).getVisibility());
        commit(activity);
        assertEquals("2", module.value("WA"));
        // Mode 2, committed as WA "2", shows the STA section again and resends the SSID with the
        // value the module already holds.
        assertTrue(module.commands.contains("hlkATat+Sssid=" + module.value("Sssid")));
    }

    @Test
    public void emptyBaudRateSendsNothing() {
        type(activity, R.id.edBtl, "");
        activity.findViewById(R.id.btnCommit).performClick();
        assertEquals("波特率不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any command that was sent anyway time to arrive before the empty list is checked.
        pause(1000);
        assertTrue(module.commands.isEmpty());
    }
}

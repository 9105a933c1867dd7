package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.commit;
import static com.example.tcpdemo.TestSupport.openQueried;
import static com.example.tcpdemo.TestSupport.pause;
import static com.example.tcpdemo.TestSupport.text;
import static com.example.tcpdemo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.example.udp_tcp_demo.R;

import hlkmodule.HlkModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The M50's AT screen against the module stand-in on UDP 988. */
@RunWith(RobolectricTestRunner.class)
public class EditM50ActivityTest {
    private HlkModule module;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        module = new HlkModule("m50", 988, 18080);
        // Every test below starts from the form filled by this query.
        activity = openQueried(EditM50Activity.class, module, 22);
    }

    @After
    public void tearDown() throws Exception {
        module.close();
    }

    @Test
    public void queryFillsStaAndApFields() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.rbMode)).isChecked());
        assertEquals(module.value("Sssid"), text(activity, R.id.edStaMingCheng));
        assertEquals(module.value("Spw"), text(activity, R.id.edStaMiMa));
        assertEquals(module.value("Assid"), text(activity, R.id.edApMingCheng));
        assertEquals(module.value("Achan"), text(activity, R.id.edApXindao));
        assertEquals(module.value("Apw"), text(activity, R.id.edApMiMa));
        assertEquals(module.value("Aip"), text(activity, R.id.edApIp));
        assertEquals(module.value("Ub"), text(activity, R.id.edBtl));
        // Shown as fixed text, unlike the fields above that are compared with module values.
        assertEquals("NONE", text(activity, R.id.edJyw));
        assertEquals("TCP客户端", text(activity, R.id.edLei));
        assertEquals(module.value("UIp"), text(activity, R.id.edYuanIp));
        assertEquals(module.value("ULPort"), text(activity, R.id.edBenDuan));
    }

    @Test
    public void commitInStaModeIsHeldByModule() {
        type(activity, R.id.edStaMingCheng, "MyRouter");
        type(activity, R.id.edStaMiMa, "pass1234");
        ((CompoundButton) activity.findViewById(R.id.tvJingIP)).setChecked(true);
        type(activity, R.id.edWanIp, "192.168.1.50");
        type(activity, R.id.edBtl, "9600");
        commit(activity);
        assertEquals("0", module.value("WA"));
        assertEquals("MyRouter", module.value("Sssid"));
        assertEquals("pass1234", module.value("Spw"));
        assertEquals("0", module.value("dhcp"));
        assertEquals("192.168.1.50", module.value("ip"));
        assertEquals("9600", module.value("Ub"));
        // Only presence is checked here, not that it is the last command as in the M30 test.
        assertTrue(module.commands.contains("hlkATat+Rb=1"));
    }

    @Test
    public void commitInApModeSendsTheApFields() {
        ((CompoundButton) activity.findViewById(R.id.rbMode1)).setChecked(true);
        type(activity, R.id.edApMingCheng, "HLK-AP");
        type(activity, R.id.edApMiMa, "ap123456");
        type(activity, R.id.edApXindao, "11");
        commit(activity);
        assertEquals("1", module.value("WA"));
        assertEquals("HLK-AP", module.value("Assid"));
        assertEquals("ap123456", module.value("Apw"));
        assertEquals("11", module.value("Achan"));
    }

    @Test
    public void emptyBaudRateSendsNothing() {
        type(activity, R.id.edBtl, "");
        activity.findViewById(R.id.btnCommit).performClick();
        assertEquals("波特率不能为空", ShadowToast.getTextOfLatestToast());
        // Waits so that a command sent late would still show up in module.commands before the
        // check.
        pause(1000);
        assertTrue(module.commands.isEmpty());
    }
}

/*
 * Checks ATControlActivity against an 08k HlkModule: opening the screen queries the module and
 * fills the form, commit writes the edited fields back, and errors show as toasts. queried starts
 * the module, opens the activity with a device extra and waits for the success toast. The view and
 * text helpers look up an id inside a section layout because the port sections reuse the same ids.
 * Assertions compare fields with the values the module holds, and after a commit they read the
 * module's values back.
 */
package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.openWithDevice;
import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.udp_tcp_demo.R;

import hlkmodule.HlkModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 08K's AT screen against the module stand-in on UDP 988. */
@RunWith(RobolectricTestRunner.class)
public class ATControlActivityTest {
    private HlkModule module;
    private ATControlActivity activity;

    /**
     * Closes the module only for tests that started one.
     */
    @After
    public void tearDown() throws Exception {
        if (module != null) {
            module.close();
        }
    }

    private void queried() throws Exception {
        module = new HlkModule("08k", 988, 18080);
        activity = openWithDevice(ATControlActivity.class);
        // Allows up to 10 s for the whole query to finish.
        waitFor("查询成功", 10000, () -> "查询成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * edBtl and similar ids occur in both layoutPortOne and layoutPortTwo, so the search starts
     * from the given parent.
     */
    private <T extends View> T view(int parent, int id) {
        return activity.findViewById(parent).findViewById(id);
    }

    private String text(int parent, int id) {
        return this.<TextView>view(parent, id).getText().toString();
    }

    @Test
    public void openingQueriesAndFillsTheForm() throws Exception {
        queried();
        int net = R.id.layoutNetWorkValue;
        // The mode views keep their selected state as a Boolean tag, read here to check that mode
        // 2 is on.
        assertTrue((boolean) activity.findViewById(R.id.tvMode2).getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSTA).getVisibility());
        assertEquals(module.value("LANIp"), text(net, R.id.edLanIp));
        assertEquals(module.value("APSsid"), text(net, R.id.edApMingCheng));
        // Encryption and parity are shown as names, so these are compared with literal text, not
        // module values.
        assertEquals("NONE", text(net, R.id.edApJiaMi));
        assertEquals(module.value("STASsid"), text(net, R.id.edStaMingCheng));
        assertEquals("WPA2_AES", text(net, R.id.edStaJiaMi));
        assertEquals(module.value("STAPasswd"), text(net, R.id.edStaMiMa));
        assertEquals(module.value("WANIp"), text(net, R.id.edWanIp));

        int one = R.id.layoutPortOne;
        assertEquals(module.value("SBaud0"), text(one, R.id.edBtl));
        assertEquals("TCP客户端", text(one, R.id.edLei));
        assertEquals(module.value("NDomain0"), text(one, R.id.edYuanIp));
        assertEquals(module.value("NLPort0"), text(one, R.id.edBenDuan));
        int two = R.id.layoutPortTwo;
        assertEquals(module.value("SBaud1"), text(two, R.id.edBtl));
        assertEquals("EVEN", text(two, R.id.edJyw));
        assertEquals("TCP服务器", text(two, R.id.edLei));
        // Port two is a TCP server, so its remote IP row is hidden.
        assertEquals(View.GONE, view(two, R.id.rlYuanIp).getVisibility());
        assertEquals(module.value("NLPort1"), text(two, R.id.edBenDuan));
    }

    @Test
    public void commitWithStaticIpAndTcpClientPortIsHeldByModule() throws Exception {
        queried();
        // Mode 1 and static IP are set first so the address fields go out with the commit.
        activity.findViewById(R.id.tvMode1).performClick();
        activity.findViewById(R.id.tvJingIP).performClick();
        int net = R.id.layoutNetWorkValue;
        this.<TextView>view(net, R.id.edWanIp).setText("192.168.1.50");
        this.<TextView>view(net, R.id.edWanWang).setText("192.168.1.254");
        this.<TextView>view(R.id.layoutPortOne, R.id.edYuanIp).setText("hlk.example");
        this.<TextView>view(R.id.layoutPortOne, R.id.edYuanDuan).setText("9000");
        this.<TextView>view(R.id.layoutPortTwo, R.id.edBtl).setText("57600");

        activity.findViewById(R.id.btnCommit).performClick();
        waitFor("操作成功", 5000, () -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The module's stored values show that each edited field went out; SGw receives the
        // gateway field.
        assertEquals("1", module.value("Netmode"));
        assertEquals("0", module.value("Dhcpc"));
        assertEquals("192.168.1.50", module.value("WANIp"));
        assertEquals("192.168.1.254", module.value("SGw"));
        assertEquals("hlk.example", module.value("NDomain0"));
        assertEquals("9000", module.value("NRPort0"));
        assertEquals("57600", module.value("SBaud1"));
    }

    @Test
    public void staticIpUntickedByAModeIsNotSent() throws Exception {
        queried();
        // Static IP is ticked under mode 0, then mode 1 is chosen; the commit must leave Dhcpc at
        // 1, so the tick is not carried into the sent settings.
        activity.findViewById(R.id.tvMode0).performClick();
        activity.findViewById(R.id.tvJingIP).performClick();
        activity.findViewById(R.id.tvMode1).performClick();

        activity.findViewById(R.id.btnCommit).performClick();
        waitFor("操作成功", 5000, () -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", module.value("Dhcpc"));
    }

    @Test
    public void dhcpServerWithoutLanIpIsRefused() {
        // No module is running, so nothing fills the form and the LAN IP stays empty; mode 0
        // requires it, so commit is refused at once.
        activity = openWithDevice(ATControlActivity.class);
        activity.findViewById(R.id.tvMode0).performClick();

        activity.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入正确的LAN IP！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noModuleFails() {
        // With nothing answering, the query ends in the failure toast within 5 s.
        activity = openWithDevice(ATControlActivity.class);
        waitFor("操作失败", 5000, () -> "操作失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
    }
}

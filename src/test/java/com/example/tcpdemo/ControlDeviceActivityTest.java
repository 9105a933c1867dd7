/*
 * Runs ControlDeviceActivity against an HlkModule that listens locally on TCP port 18080. open()
 * registers a TCP client under KEY in SocketThreadManager, then builds the activity with that same
 * key as its DEVICE_MAC extra. The tests drive the screen through its views and check two sides:
 * the bytes the module has collected as a hex string in module.received, and the text that piles
 * up in the tvInfo log. Every test calls open(), so controller is set by the time tearDown
 * destroys it.
 */
package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mytt.dao.CommandInfoDao;
import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.tcpdemo.socket.SocketThreadManager;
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
import org.robolectric.shadows.ShadowToast;

/** Transparent TCP control against the module stand-in's TCP port. */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceActivityTest {
    /**
     * One string serves as the loopback host, the SocketThreadManager key and the DEVICE_MAC
     * extra, so the activity and open() refer to the same client.
     */
    private static final String KEY = "127.0.0.1";
    private HlkModule module;
    private ActivityController<ControlDeviceActivity> controller;
    private ControlDeviceActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh module per test, so module.received starts empty in each test.
        module = new HlkModule("m50", 988, 18080);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        module.close();
    }

    /** as MainActivity opens it */
    private void open(int port) {
        // The client is registered before the activity is built; refusedConnectionShowsOffline
        // passes 18081 here, a port the module does not listen on.
        SocketThreadManager.sharedInstance(RuntimeEnvironment.getApplication()).startTCPClient(KEY, KEY, port);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlDeviceActivity.class)
                .putExtra("DEVICE", new DeviceInfoCache("HLK-M50", KEY)).putExtra("DEVICE_MAC", KEY);
        controller = Robolectric.buildActivity(ControlDeviceActivity.class, intent).setup();
        activity = controller.get();
    }

    private String log() {
        return ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.cmd_list);
    }

    private void connected() {
        // The wait condition is sendHex's own boolean result, sent with an empty frame; checked
        // exceptions are wrapped because the lambda cannot throw them.
        waitFor("the app to connect", 5000, () -> {
            try {
                return module.sendHex("");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void commandClickSendsItsBytes() {
        open(18080);
        // Clicks the first row of the command list; the expected hex is that row's stored data,
        // and the log shows the same hex after the "发送数据：" prefix.
        list().performItemClick(null, 0, 0);
        waitFor("the command at the module", 5000,
                () -> module.received.toString().equals("aa01000100ff0000ff0000ff0000ff000064f5bb"));
        assertTrue(log().contains("发送数据：aa01000100ff0000ff0000ff0000ff000064f5bb"));
    }

    @Test
    public void dataFromModuleIsLoggedAndAutoReplied() throws Exception {
        open(18080);
        connected();
        module.sendHex("cc0102");
        waitFor("接收数据", 5000, () -> log().contains("接收数据：cc0102\r\nMAC:" + KEY));
        // Nothing has come back yet, which shows the app does not reply on its own before
        // btnAutoReturn is pressed.
        assertEquals("", module.received.toString());

        // After this toggle, the module must receive exactly the frame it sent, dd0304, and
        // nothing else.
        activity.findViewById(R.id.btnAutoReturn).performClick();
        module.sendHex("dd0304");
        waitFor("the auto reply", 5000, () -> module.received.toString().equals("dd0304"));
        assertTrue(log().contains("发送数据：dd0304"));
    }

    @Test
    public void refusedConnectionShowsOffline() {
        open(18081);
        waitFor("离线", 5000, () -> ((TextView) activity.findViewById(R.id.tvState)).getText().toString().equals("离线"));
    }

    @Test
    public void createdCommandAppearsAndSendDataReachesModule() {
        open(18080);
        activity.findViewById(R.id.btn_cmd).performClick();
        // The intent CreateCommandActivity is started with; the creator below is built from it, so
        // it carries the same DEVICE_MAC.
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(KEY, create.getStringExtra("DEVICE_MAC"));
        CreateCommandActivity creator = Robolectric.buildActivity(CreateCommandActivity.class, create).setup().get();

        // Saving with both name and data empty is refused with a toast and does not finish the
        // creator.
        creator.findViewById(R.id.btnSave).performClick();
        assertEquals("指令名称和数据不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) creator.findViewById(R.id.edData)).setText("a1b2");
        // Send transmits edData at once without needing a name, so the module sees a1b2 while
        // nothing has been saved yet.
        creator.findViewById(R.id.btnSend).performClick();
        waitFor("SEND_DATA at the module", 5000, () -> module.received.toString().equals("a1b2"));

        ((EditText) creator.findViewById(R.id.edName)).setText("灯4开");
        creator.findViewById(R.id.btnSave).performClick();
        // Nine rows means the eight rows the list had before plus the saved one, which the next
        // assertion expects at index 0; the count is polled rather than checked once.
        waitFor("the list to reload", 2000, () -> list().getCount() == 9);
        assertTrue(creator.isFinishing());
        assertEquals("灯4开", ((CommandInfoCache) list().getAdapter().getItem(0)).getName());
    }

    @Test
    public void longPressDeletesSavedCommand() {
        CommandInfoDao dao = new CommandInfoDao(RuntimeEnvironment.getApplication());
        // Stored through the DAO before open(), so the list already holds nine rows when the
        // activity starts.
        dao.insertData(new CommandInfoCache(-1, "灯4开", KEY, "aa0104bb"));
        dao.closeDb();
        open(18080);
        assertEquals(9, list().getCount());

        // A long press on row 0 brings up a confirmation dialog; its positive button deletes the
        // row, and idling the main looper runs the work that was posted.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list().getCount());
        assertFalse(((CommandInfoCache) list().getAdapter().getItem(0)).getName().equals("灯4开"));
        dao = new CommandInfoDao(RuntimeEnvironment.getApplication());
        // After the delete, the DAO's featchDeviceByMac() list is empty again.
        assertTrue(dao.featchDeviceByMac().isEmpty());
        dao.closeDb();
    }
}

/*
 * Launches MainActivity with an HlkModule running on TCP 18080 and checks where each button leads.
 * click() presses a button and returns the intent the activity started, or null when it started
 * none. The intent's class and extras show which screen opens and which IP and device it carries.
 * btnControl also registers a TCP client in SocketThreadManager under the typed IP, and tearDown
 * deletes that client before the module closes.
 */
package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Starts the app from its launcher, with the module stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HlkModule module;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        module = new HlkModule("m50", 988, 18080);
        // Robolectric grants the app's own permissions; with none requested, none is granted
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.udp_tcp_demo").requestedPermissions = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // getNextStartedActivity removes the intent it returns, so consuming the startup intent
        // here leaves later click() calls with only the button's own intent.
        shadowOf(activity).getNextStartedActivity(); // the permission request
    }

    @After
    public void tearDown() throws Exception {
        // Removes the client btnControl registers, so the shared SocketThreadManager does not keep
        // it into the next test.
        SocketThreadManager.sharedInstance(activity).deleteTCPClient("127.0.0.1");
        controller.destroy();
        module.close();
    }

    private Intent click(int button) {
        activity.findViewById(button).performClick();
        // Returns null when the button started no activity, which deviceButtonsRefuseAnEmptyIp
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchAsksForLocationAndControlOpensTheTcpClient() {
        // The first permission the launch asked for must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ((EditText) activity.findViewById(R.id.edIp)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.edPort)).setText("18080");

        Intent intent = click(R.id.btnControl);
        assertEquals(ControlDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("127.0.0.1", intent.getStringExtra("DEVICE_MAC"));
        DeviceInfoCache device = (DeviceInfoCache) intent.getSerializableExtra("DEVICE");
        assertEquals("HLK-M50", device.getName());
        assertEquals("127.0.0.1", device.getIp());

        // The click left a live client under the typed IP, and a single 0xaa byte written through
        // it shows up at the module as "aa".
        SocketThreadManager.sharedInstance(activity).socketMap.get("127.0.0.1").sendHexText(new byte[]{(byte) 0xaa});
        waitFor("the module to receive over TCP", 5000, () -> module.received.toString().equals("aa"));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        assertEquals(SmartLinkActivity.class.getName(), click(R.id.btnSmartLink).getComponent().getClassName());
        assertEquals(APConfigActivity.class.getName(), click(R.id.btnAPConfig).getComponent().getClassName());
        ((EditText) activity.findViewById(R.id.edIp)).setText("127.0.0.1");
        int[] buttons = {R.id.btnAT08k, R.id.btnM30, R.id.btnM50};
        Class<?>[] screens = {ATControlActivity.class, EditM30Paramter.class, EditM50Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(buttons[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // These three screens read the device from the "Device" extra, while
            // ControlDeviceActivity gets it under "DEVICE".
            assertEquals("127.0.0.1", ((DeviceInfoCache) intent.getSerializableExtra("Device")).getIp());
        }
    }

    @Test
    public void deviceButtonsRefuseAnEmptyIp() {
        for (int button : new int[]{R.id.btnControl, R.id.btnAT08k, R.id.btnM30, R.id.btnM50}) {
            assertNull(click(button));
            assertEquals("请输入设备IP", ShadowToast.getTextOfLatestToast());
        }
        // None of the four refused clicks registered a TCP client, btnControl included.
        assertTrue(SocketThreadManager.sharedInstance(activity).socketMap.isEmpty());
    }
}

/*
 * Runs ShowDemoActivity over a TCP client to the HlkModule on port 18080. setUp waits for the
 * refresh frame the activity sends on start, so module.received begins with REFRESH in every test.
 * Frames the app sends are checked as one hex string accumulated at the module. Frames the module
 * sends are checked by polling the board's TextViews and SeekBar.
 */
package com.example.tcpdemo;

import static com.example.tcpdemo.TestSupport.pause;
import static com.example.tcpdemo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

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

/** The M50 demo board against the module stand-in's TCP port. */
@RunWith(RobolectricTestRunner.class)
public class ShowDemoActivityTest {
    private static final String KEY = "127.0.0.1";
    /**
     * Sent once when the activity starts and again when img_top_right_edit is clicked.
     */
    private static final String REFRESH = "aa02000000000000000002bb";
    private HlkModule module;
    private ActivityController<ShowDemoActivity> controller;
    private ShowDemoActivity activity;

    @Before
    public void setUp() throws Exception {
        module = new HlkModule("m50", 988, 18080);
        SocketThreadManager.sharedInstance(RuntimeEnvironment.getApplication()).startTCPClient(KEY, KEY, 18080);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDemoActivity.class).putExtra("DEVICE_MAC", KEY);
        controller = Robolectric.buildActivity(ShowDemoActivity.class, intent).setup();
        activity = controller.get();
        // Waiting here keeps the start-up frame from mixing with the frames each test sends.
        waitFor("the refresh frame sent on start", 5000, () -> module.received.toString().equals(REFRESH));
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // The activity is destroyed first, then its client is deleted and the module closed.
        SocketThreadManager.sharedInstance(activity).deleteTCPClient(KEY);
        module.close();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pushes one frame from the module and waits until the given view shows exactly the expected
     * text.
     */
    private void board(String hex, int id, String shown) throws Exception {
        module.sendHex(hex);
        waitFor(shown, 5000, () -> text(id).equals(shown));
    }

    @Test
    public void buttonsSendTheirFrames() {
        int[] buttons = {R.id.btnOn, R.id.btnOff, R.id.btnZheng, R.id.btnFan, R.id.btnStop, R.id.img_top_right_edit};
        // Each frame is 24 hex digits, 12 bytes, starting with aa and ending with bb, in the same
        // order as the buttons; the string starts with the start-up REFRESH and ends with the one
        // from the edit icon.
        String frames = REFRESH + "aa00000000000000000000bb" + "aa00010000000000000001bb" + "aa010032" + "00000000000000bb"
                + "aa010132" + "00000000000000bb" + "aa010200" + "00000000000000bb" + REFRESH;
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        waitFor("the frames at the module", 5000, () -> module.received.toString().equals(frames));
    }

    @Test
    public void framesFromModuleUpdateTheBoard() throws Exception {
        board("cc0232051903" + "0000000000dd", R.id.tvWen, "温度：25.3℃");
        assertEquals("湿度：50.5%RH", text(R.id.tvShi));
        // endsWith, because REFRESH from setUp is already at the front of module.received.
        waitFor("the reply aa06", 5000, () -> module.received.toString().endsWith("aa06000000000000000006bb"));

        board("cc0302" + "0000000000000000dd", R.id.tvZhangAi, "有障碍物！");
        board("cc0301" + "0000000000000000dd", R.id.tvZhangAi, "无障碍物");
        board("cc0400" + "4142004344" + "000000dd", R.id.tvJieMa, "红外解码：ABCD");
        board("cc0664" + "0000000000000000dd", R.id.tvGuang, "光强度：100cd");
        module.sendHex("cc010050" + "00000000000000dd");
        // No text changes for this frame, so the SeekBar's progress is polled instead.
        waitFor("the motor speed", 5000, () -> ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress() == 30);
    }

    @Test
    public void frameSplitOverTwoReadsStillParses() throws Exception {
        // The frame is split into a first part that starts with an extra 33 byte and a remainder
        // sent 300 ms later, so the app has to join two arrivals and skip the leading byte.
        module.sendHex("33cc0232051903");
        pause(300);
        board("0000000000dd", R.id.tvWen, "温度：25.3℃");
    }
}

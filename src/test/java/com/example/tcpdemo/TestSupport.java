package com.example.tcpdemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.tcpdemo.smartlink.DeviceInfoCache;
import com.example.udp_tcp_demo.R;

import hlkmodule.HlkModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Waits for the app's background threads while running the main looper; drives the AT screens. */
final class TestSupport {
    private TestSupport() {
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idle before testing the condition so work posted by background threads is applied
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed test, so a condition that turns true
            // late still passes; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** opens an AT screen as MainActivity does, for the device at 127.0.0.1 */
    static <T extends Activity> T openWithDevice(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Device", new DeviceInfoCache("HLK", "127.0.0.1"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** opens the screen and waits for its query (each command sent five times) */
    static Activity openQueried(Class<? extends Activity> screen, HlkModule module, int commands) {
        Activity activity = openWithDevice(screen);
        waitFor("the query", 10000, () -> module.commands.size() == commands * 5);
        // Lets anything still in flight from the query arrive before the list is cleared rather
        // than after it.
        pause(500);
        module.commands.clear();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Butterknife's clicks are debounced until the main looper runs */
    static void commit(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier toasts so the wait below cannot match one left by a previous commit.
        ShadowToast.reset();
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor("数据发送完成", 10000, () -> "数据发送完成".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Exercises the library's managers and two of its screens against the server replacement and
 * Robolectric's main looper. The ping test records listener callbacks into a list and waits for
 * the last one, so it checks the order of the whole run. The clock test stores a stale network
 * time offset and waits for the demo screen to replace it from the time server before it reads the
 * clock text. The countdown test advances the looper's clock by exact amounts to find the step
 * that ends it.
 */
package com.valdanix.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.valdanix.common.demo.MainActivity;
import com.valdanix.common.library.R;
import com.valdanix.common.manager.TimeCutDownManager;
import com.valdanix.common.manager.net.NetworkPingManager;
import com.valdanix.common.manager.net.OnNetworkPingListener;
import com.valdanix.common.page.ScannerCodeActivity;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.xmzy.AppTestBase;
import com.valdanix.xmzy.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's managers and its two screens: ping, network time on the demo screen, the scanner
 * screen and the countdown.
 */
public class ManagersTest extends AppTestBase {

    /**
     * The application context the tests share for preferences and the package manager.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void pingReportsItsRunToTheListener() throws Exception {
        // The list is synchronized so that waitUntil can read it on the test thread while the
        // listener adds from whichever thread the ping reports on.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        NetworkPingManager manager = new NetworkPingManager("127.0.0.1", 1, 0, 0);
        manager.setListener(new OnNetworkPingListener() {
            public void onStart() { calls.add("start"); }
            public void onInfo(String info) {
                if (info.startsWith("====receive====:") && info.contains(" from 127.0.0.1: ")) {
                    calls.add("reply");
                } else if (info.startsWith("====丢包率")) {
                    calls.add(info);
                }
            }
            public void onError(String error) { calls.add(error); }
            public void onSuccess() { calls.add("success"); }
            public void onFinish(boolean isSuccess) { calls.add("finish " + isSuccess); }
            public void onEnd() { calls.add("end"); }
        });
        manager.start();
        waitUntil(() -> calls.contains("end"));
        // One reply with zero loss leads to onSuccess and then onFinish(true), and after them
        // onEnd, which is the call the wait above depends on.
        assertEquals("[start, reply, ====丢包率====:0%, success, finish true, end]", calls.toString());
    }

    @Test
    public void demoShowsClockCorrectedByTimeServer() throws Exception {
        // The time server is the management service address; here the server replacement.
        SharePreferUtil.getEditor(mContext).putString("ManagementService", Constants.SERVER).commit();
        // A one-hour offset is stored first so the wait below can tell when the screen has
        // replaced it with the server's near-zero difference.
        SharePreferUtil.setNetWorkDifferenceValue(mContext, 3600000L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView time = controller.get().findViewById(R.id.tv_time_format);
        waitUntil(() -> Math.abs(SharePreferUtil.getNetWorkDifferenceValue(mContext)) < 5000);
        idleFor(1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String shown = time.getText().toString();
        // The text is accepted for the current minute or for the minute five seconds ago, so
        // crossing a minute boundary during the wait does not fail the test.
        assertTrue(shown, shown.startsWith(format.format(new Date())) || shown.startsWith(format.format(new Date(System.currentTimeMillis() - 5000))));
        controller.pause().stop().destroy();
        // the clock stops ticking with the screen
        time.setText("");
        // After destroy the text is cleared and two seconds of looper time pass; the text must
        // stay empty, which shows no tick still updates it.
        idleFor(2000);
        assertEquals("", time.getText().toString());
    }

    @Test
    public void scannerOpensAndLogsReadText() throws Exception {
        // The camera feature and a back-facing camera at index 0 are registered before the screen
        // is built, so the scanner finds a camera during setup.
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ScannerCodeActivity activity = Robolectric.buildActivity(ScannerCodeActivity.class).setup().get();
        activity.onQRCodeRead("cp01", null);
        boolean logged = false;
        // Every log entry is scanned and the flag is ORed, so the message counts wherever it
        // appears among the logs.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.equals("二维码:cp01");
        }
        assertTrue(logged);
    }

    @Test
    public void countdownEndsAfterItsSteps() {
        final List<String> ends = new ArrayList<>();
        TimeCutDownManager manager = new TimeCutDownManager();
        // With 3000 ms in total and steps of 1000 ms, the countdown has 2000 ms left after the
        // first step. The five seconds idled while stopped use none of it, so after the restart
        // the end comes at 2000 ms and not at 1999.
        manager.setConfigTime(3000, 1000);
        manager.resetBaseTime();
        manager.setListener(new TimeCutDownManager.OnOperationListener() {
            public void onEnd() { ends.add("end"); }
        });
        manager.startCutDown();
        idleFor(1000); // the first step comes one interval after the start: 2000 left
        manager.stop(); // a stop holds the remaining time
        idleFor(5000);
        manager.startCutDown();
        idleFor(1999);
        assertTrue(ends.isEmpty());
        idleFor(1);
        assertEquals(Collections.singletonList("end"), ends);
    }
}

/*
 * Drives CollectPointInfoActivity against the test server for transport cp01_r2. The helper open
 * puts the transport id in the Constants.Intend_Model extra and runs the screen through setup. The
 * first test waits for the details to load. It then sends broadcasts whose action string is a
 * transport id, and checks that only the matching one updates the counter and raises the collected
 * prompt. It also checks that the right action reloads and that the map button hands the id and
 * the stop list to CollectMapBoardActivity. The second test checks that a screen opened without an
 * id toasts and finishes.
 */
package com.valdanix.xmzy;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.xmzy.activity.CollectMapBoardActivity;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.model.KeepTimeCollectInfo;
import com.valdanix.xmzy.model.TransInfo;
import com.valdanix.xmzy.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CollectPointInfoTest extends AppTestBase {

    /**
     * Package-visible so MapBoardTest can reach the board through the same screen. setup runs
     * create, start and resume, so the returned activity is already showing.
     */
    static CollectPointInfoActivity open(String transId) {
        Intent intent = new Intent().putExtra(Constants.Intend_Model, transId);
        return Robolectric.buildActivity(CollectPointInfoActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsTimelineRedrawsOnBroadcastAndOpensBoard() throws Exception {
        final CollectPointInfoActivity a = open("cp01_r2");
        // The name is filled in only after the server replies, so every later assertion waits for
        // it first.
        waitUntil(() -> text(a, R.id.tv_collect_point_name).equals("湖滨一里收集点"));
        ListView stops = a.findViewById(R.id.lv_station_detail_list);
        // One list row per stop of the route. The count of twelve matches the 站/12站 suffix and the
        // size of the transList checked at the end.
        assertEquals(12, stops.getAdapter().getCount());
        assertEquals("思明全日线", text(a, R.id.tv_collect_road_name));
        assertEquals("闽D·B2046", text(a, R.id.tv_car_code));
        assertTrue(text(a, R.id.tv_now_station_num).endsWith("站/12站"));
        assertEquals("末站：湖滨一里收集点", text(a, R.id.tv_end_station_name));

        // the refresh service's broadcast for this transport: the vehicle has passed the point
        KeepTimeCollectInfo passed = new KeepTimeCollectInfo();
        passed.cpName = "湖滨一里收集点";
        passed.currStationNum = 12;
        passed.currCpName = "江头收集点";
        passed.carCode = "闽D·B2046";
        // The broadcast's action is the transport id itself, so only a receiver listening for
        // cp01_r2 should react.
        a.sendBroadcast(new Intent("cp01_r2").putExtra(Constants.Intend_Model, passed));
        // The broadcast's values replace the loaded ones: with currStationNum 12, the counter
        // reads 12站/0站.
        waitUntil(() -> text(a, R.id.tv_now_station_num).equals("12站/0站"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // it names the vehicle (the first load may have raised it already, late in the server's day)
        assertEquals("收集点 湖滨一里收集点 已被 闽D·B2046收运", shadowOf(prompt).getMessage().toString());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.tv_collected).getVisibility());
        // another transport's broadcast is not heard; refresh reloads from the server
        a.sendBroadcast(new Intent("cp03_r2").putExtra(Constants.Intend_Model, new KeepTimeCollectInfo()));
        // Idling the main looper delivers any pending broadcast before the check, so an unchanged
        // counter means the receiver ignored it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("12站/0站", text(a, R.id.tv_now_station_num));
        // The title bar's right action reloads from the server, which brings the counter back to
        // the 站/12站 form.
        a.findViewById(R.id.cn_tv_action_right).performClick();
        waitUntil(() -> text(a, R.id.tv_now_station_num).endsWith("站/12站"));

        a.findViewById(R.id.iv_to_map).performClick();
        Intent board = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectMapBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("cp01_r2", board.getStringExtra(Constants.Intend_Model));
        assertEquals(12, ((List<TransInfo>) board.getSerializableExtra("transList")).size());
    }

    @Test
    public void withoutTransportIdShowsDataErrorAndCloses() {
        // as on a device, a screen finished in onCreate is neither started nor resumed
        CollectPointInfoActivity a = Robolectric.buildActivity(CollectPointInfoActivity.class).create().get();
        // The toast is read straight after create, so the screen raises it during onCreate.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}

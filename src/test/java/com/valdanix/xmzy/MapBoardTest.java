/*
 * Reaches CollectMapBoardActivity the way a user does, from the details screen that
 * CollectPointInfoTest.open builds for transport cp01_r2. It waits for the vehicle's plate, then
 * counts the map overlays, opens a marker's info window, and slides the info panel out and back.
 * It then sends a broadcast named for the transport, and checks that it replaces the plate and
 * raises the collected prompt until refresh reloads the server's data.
 */
package com.valdanix.xmzy;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.xmzy.activity.CollectMapBoardActivity;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.model.CarCollectEInfo;
import com.valdanix.xmzy.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapBoardTest extends AppTestBase {

    @Test
    public void drawsRouteVehicleAndPointsSlidesPanelAndPromptsArrival() throws Exception {
        final CollectPointInfoActivity info = CollectPointInfoTest.open("cp01_r2");
        // The board button needs the details to be loaded, and a non-empty road name signals that
        // they are.
        waitUntil(() -> ((TextView) info.findViewById(R.id.tv_collect_road_name)).length() > 0);
        info.findViewById(R.id.iv_to_map).performClick();
        // The intent that the details screen started is built into a board activity, keeping its
        // extras.
        final CollectMapBoardActivity a = Robolectric.buildActivity(CollectMapBoardActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        final TextView carCode = a.findViewById(R.id.tv_collect_car_code);
        waitUntil(() -> carCode.getText().toString().equals("闽D·B2046"));
        assertEquals("思明全日线", ((TextView) a.findViewById(R.id.tv_collect_road)).getText().toString());
        assertEquals("湖滨一里收集点", ((TextView) a.findViewById(R.id.tv_save_station)).getText().toString());
        BaiduMap map = ((MapView) a.findViewById(R.id.tv_collect_map)).getMap();
        int markers = 0, lines = 0;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                lines++;
                // The route polyline has one vertex for each of the twelve stops.
                assertEquals(12, ((Polyline) o).getPoints().size());
            } else if (o instanceof Marker) {
                markers++;
            }
        }
        assertEquals(1, lines);
        // One marker for each stop, plus one more for the vehicle.
        assertEquals(12 + 1, markers);
        Marker point = (Marker) map.getOverlays().get(0);
        // The registered listener is called directly with the first overlay, and an info window
        // must result.
        map.getOnMarkerClickListener().onMarkerClick(point);
        assertNotNull(map.getInfoWindow());

        View panel = a.findViewById(R.id.ll_info_layout);
        a.findViewById(R.id.iv_move_img).performClick();
        idleFor(600);
        // The panel slides right by 280 dp in pixels, and idleFor(600) gives the slide time to
        // end. The half-pixel tolerance absorbs the rounding of the dp conversion.
        assertEquals(DensityUtils.dp2px(a, 280), panel.getTranslationX(), 0.5f);
        a.findViewById(R.id.iv_move_img).performClick();
        idleFor(600);
        // A second click slides the panel back to its start.
        assertEquals(0f, panel.getTranslationX(), 0.5f);

        CarCollectEInfo passed = new CarCollectEInfo();
        passed.cpName = "湖滨一里收集点";
        passed.carCode = "闽D·TEST";
        a.sendBroadcast(new Intent("cp01_r2").putExtra(Constants.Intend_Model, passed));
        // The plate from the broadcast replaces the loaded one.
        waitUntil(() -> carCode.getText().toString().equals("闽D·TEST"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // (the first load may have raised it already, late in the server's day)
        assertTrue(shadowOf(prompt).getMessage().toString().matches("收集点 湖滨一里收集点 已被 闽D·.+收运"));
        a.findViewById(R.id.iv_refresh_view).performClick();
        // Refresh reloads from the server, which brings back the real plate.
        waitUntil(() -> carCode.getText().toString().equals("闽D·B2046"));
    }
}

/*
 * Opens CollectPointLocation with a longitude and latitude passed as boxed Double extras. It
 * checks that the map carries exactly one overlay, a Marker at those coordinates, and that the map
 * status is centred on the same point.
 */
package com.valdanix.xmzy;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.valdanix.xmzy.activity.CollectPointLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * CollectPointLocation marks and centres the point it is given.
 */
public class CollectPointLocationTest extends AppTestBase {

    @Test
    public void marksAndCentresThePoint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectPointLocation.class);
        // The same extra keys and Double type that FavouritesTest reads back from the intent that
        // opens this screen.
        intent.putExtra("longitudeDone", Double.valueOf(118.0921));
        intent.putExtra("latitudeDone", Double.valueOf(24.4812));
        CollectPointLocation activity = Robolectric.buildActivity(CollectPointLocation.class, intent).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.mv_collect_point_location)).getMap();
        // Exactly one overlay, so any extra marker or line drawn by the screen fails this check.
        assertEquals(1, map.getOverlays().size());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(24.4812, marker.getPosition().latitude, 1e-9);
        assertEquals(118.0921, marker.getPosition().longitude, 1e-9);
        assertEquals(24.4812, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(118.0921, map.getMapStatus().target.longitude, 1e-9);
    }
}

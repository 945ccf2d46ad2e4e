/*
 * Checks the home tab of TaskActivity and of TaskNoAccountActivity. Each tab has a list of
 * CarCollectInfo rows and a header for the first coming vehicle, fed from the server, a location
 * fix and CarArriveEvent posts on the default EventBus. loggedIn stores u001 and s001 before
 * building TaskActivity. assertHeader compares the header with the adapter's getFirstCollect. row
 * and order build and read the small lists used by the sorting test. Further tests cover the
 * location manager's first relocation and ProjectUtil's texts for time left and distance.
 */
package com.valdanix.xmzy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.xmzy.activity.CollectMapBoardActivity;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.activity.TaskActivity;
import com.valdanix.xmzy.activity.TaskNoAccountActivity;
import com.valdanix.xmzy.adapter.CarCollectAdapter;
import com.valdanix.xmzy.eventbus.CarArriveEvent;
import com.valdanix.xmzy.fragment.MyContentFragment;
import com.valdanix.xmzy.map.BaiduMapLocationManager;
import com.valdanix.xmzy.model.ArriveNoticeMode;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.ProjectUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The header shows the list's first coming vehicle, or the empty text when none is coming. */
    private static void assertHeader(Activity a, ListView list) {
        // getFirstCollect is null when no listed vehicle is still coming. The header then shows
        // only the empty text.
        CarCollectInfo first = ((CarCollectAdapter) list.getAdapter()).getFirstCollect();
        assertEquals(first == null ? View.VISIBLE : View.GONE, a.findViewById(R.id.tv_none_text).getVisibility());
        if (first != null) {
            assertEquals("即将到达：" + first.cpName, text(a, R.id.tv_arrive_station));
            assertEquals(String.valueOf(first.stationNum), text(a, R.id.tv_arrive_num));
        }
    }

    private static Activity loggedIn() {
        // Saved through the common library's SharePreferUtil, while the notice mode below is saved
        // through the app's own class.
        SharePreferUtil.saveUserId(RuntimeEnvironment.getApplication(), "u001");
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s001");
        return Robolectric.buildActivity(TaskActivity.class).setup().get();
    }

    @Test
    public void loggedInHomeListsFavouritesNearestPointAndOpensDetailsAndBoard() throws Exception {
        final Activity task = loggedIn();
        final ListView list = task.findViewById(R.id.lv_car_collect_list);
        // The click starts the load, and the wait covers the server round trip.
        task.findViewById(R.id.iv_refresh).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        // The order depends on the notice mode and on the server's live stop counts, so only
        // membership is checked.
        for (int i = 0; i < 3; i++) {
            names.add(((CarCollectInfo) list.getAdapter().getItem(i)).cpName);
        }
        assertTrue(names.containsAll(Arrays.asList("湖滨一里收集点", "斗西路收集点", "江头收集点")));
        assertHeader(task, list);

        // the refresh button also restarts the location service, whose fix brings the nearest point
        QueryTest.startLocation(task);
        waitUntil(() -> text(task, R.id.tv_near_collect_name).equals("湖滨一里收集点"));
        assertEquals("(24米)", text(task, R.id.tv_near_collect_distance));

        // getView with no recycled view builds a fresh row. Its location icon opens the details
        // for that row's transId.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_location).performClick();
        Intent details = shadowOf(task).getNextStartedActivity();
        assertEquals(CollectPointInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(((CarCollectInfo) list.getAdapter().getItem(0)).transId, details.getStringExtra(Constants.Intend_Model));

        CarCollectInfo first = ((CarCollectAdapter) list.getAdapter()).getFirstCollect();
        task.findViewById(R.id.tv_to_e_board).performClick();
        Intent board = shadowOf(task).getNextStartedActivity();
        if (first == null) {
            assertNull(board); // every vehicle has passed (late in the server's day)
        } else {
            assertEquals(CollectMapBoardActivity.class.getName(), board.getComponent().getClassName());
            assertEquals(first.transId, board.getStringExtra(Constants.Intend_Model));
        }
    }

    @Test
    public void withoutAccountAFixListsPointsWithin1000mAndTheNearest() throws Exception {
        final TaskNoAccountActivity task = Robolectric.buildActivity(TaskNoAccountActivity.class).setup().get();
        rebuildView(task, "HomePageNoAccountFragment"); // the rebuilt view works as the first
        final ListView list = task.findViewById(R.id.lv_car_collect_list);
        QueryTest.startLocation(task);
        waitUntil(() -> text(task, R.id.tv_near_collect_name).equals("湖滨一里收集点") && list.getAdapter().getCount() > 0);
        assertEquals(6, list.getAdapter().getCount()); // cp01..cp06; the next, 江头, lies 2.4 km away
        for (int i = 0; i < 6; i++) {
            assertNotEquals("江头收集点", ((CarCollectInfo) list.getAdapter().getItem(i)).cpName);
        }
        assertHeader(task, list);
    }

    private static CarCollectInfo row(String name, String taskId, int stationNum) {
        CarCollectInfo c = new CarCollectInfo();
        // A chained assignment gives cpId, transId and cpName the same string, so order can read
        // the name back as the row's identity.
        c.cpId = c.transId = c.cpName = name;
        c.taskId = taskId;
        c.stationNum = stationNum;
        return c;
    }

    private static String order(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((CarCollectInfo) list.getAdapter().getItem(i)).cpName).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listOrderFollowsTheNoticeModeAndIgnoresGuestLists() throws Exception {
        Activity task = loggedIn();
        rebuildView(task, "HomePageContentFragment"); // the rebuilt view works as the first
        ListView list = task.findViewById(R.id.lv_car_collect_list);
        // Stop counts: a is 2, b is 0 (at the point), c is 1 with no task, d is -3 (passed), and e
        // is 1.
        CarCollectInfo a = row("a", "t", 2), b = row("b", "t", 0), c = row("c", null, 1), d = row("d", "t", -3), e = row("e", "t", 1);
        // The true flag marks the event as a guest list, which the logged-in home ignores, so the
        // count stays at zero.
        EventBus.getDefault().post(new CarArriveEvent(new ArrayList<>(Arrays.asList(a, c, d, e)), true));
        assertEquals(0, list.getAdapter().getCount());
        EventBus.getDefault().post(new CarArriveEvent(new ArrayList<>(Arrays.asList(a, c, d, e))));
        // by stops: coming vehicles nearest first, then passed ones, points without a task last
        assertEquals("e a d c", order(list));
        assertEquals("即将到达：e", text(task, R.id.tv_arrive_station));

        // in every mode a vehicle at the point (0 stops) goes after the passed ones
        for (ArriveNoticeMode mode : ArriveNoticeMode.values()) {
            // Saved through the app's SharePreferUtil, then announced by broadcast so the list
            // re-reads the mode before the next post.
            com.valdanix.xmzy.util.SharePreferUtil.saveNoticeModeKey(task, mode.id);
            task.sendBroadcast(new Intent(MyContentFragment.NOTICE_MODE_CHANGED_ACTION));
            // Idling delivers the broadcast before the event is posted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            EventBus.getDefault().post(new CarArriveEvent(new ArrayList<>(Arrays.asList(a, b, c, d, e))));
            // b, with 0 stops, lands between the passed d and the task-less c.
            assertEquals("e a d b c", order(list));
        }
    }

    /** A location manager's first relocation, with no client yet, locates at once. */
    @Test
    public void firstRelocationLocates() {
        BaiduMapLocationManager manager = BaiduMapLocationManager.getLocationManager();
        manager.relocation();
        // The latitude is read after idling, and 24.4798 is the latitude the test environment
        // reports.
        idleFor(0);
        assertEquals(24.4798, manager.mLatitude, 1e-9);
        manager.onDestroy();
    }

    @Test
    public void timeLeftAndDistanceTexts() {
        long now = 1_700_000_000_000L;
        // Minutes are rounded up: 61 seconds ahead shows 2分钟, and a time already past shows 0分钟
        // rather than a negative count.
        assertEquals("5分钟", ProjectUtil.formatDateStr2Desc(now + 5 * 60000, now));
        assertEquals("2分钟", ProjectUtil.formatDateStr2Desc(now + 61000, now));
        assertEquals("0分钟", ProjectUtil.formatDateStr2Desc(now - 60000, now));
        // Below a kilometre the distance is whole metres (850.4 shows 850米). Above it, kilometres
        // are shown to at most two decimals with trailing zeros dropped: 1249.6 shows 1.25, 1005
        // shows 1.01 and 2000 shows 2. 999.6 shows 1公里 rather than 1000米.
        assertEquals("850米", ProjectUtil.formatDistanceStr2Desc(850.4));
        assertEquals("1.25公里", ProjectUtil.formatDistanceStr2Desc(1249.6));
        assertEquals("1.01公里", ProjectUtil.formatDistanceStr2Desc(1005));
        assertEquals("2公里", ProjectUtil.formatDistanceStr2Desc(2000));
        assertEquals("1公里", ProjectUtil.formatDistanceStr2Desc(999.6));
    }
}

/*
 * Drives the no-account task screen through a collect-point search and checks that the added point
 * appears in the arrivals list. startLocation must run first: it starts the location service and
 * asserts that Application holds a current location. The test then searches, pages and ticks a
 * result in SearchCollectPointActivity, and returns to the task screen's list. At the end it posts
 * a CollectQueryEvent and destroys the screen, then checks that no "请求失败" line reaches the
 * appDebug log.
 */
package com.valdanix.xmzy;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.xmzy.activity.SearchCollectPointActivity;
import com.valdanix.xmzy.activity.TaskNoAccountActivity;
import com.valdanix.xmzy.eventbus.CollectQueryEvent;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.model.CollectSearchInfo;
import com.valdanix.xmzy.service.map.BaiduLocationService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QueryTest extends AppTestBase {

    /** Runs the location service the screen started, as the system would. */
    static void startLocation(android.app.Activity task) {
        Intent svc;
        // Drains every queued service intent until getNextStartedService returns null. Only the
        // BaiduLocationService intent is built and started, and any other intent is discarded.
        while ((svc = shadowOf(task.getApplication()).getNextStartedService()) != null) {
            if (BaiduLocationService.class.getName().equals(svc.getComponent().getClassName())) {
                Robolectric.buildService(BaiduLocationService.class, svc).create().startCommand(0, 1);
            }
        }
        // Idling the main looper runs the work the service posted, so the location can be set
        // before the assertion reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(Application.getCurrentLatlng());
    }

    @Test
    public void searchTickAndAddListsTheirArrivals() throws Exception {
        ActivityController<TaskNoAccountActivity> controller = Robolectric.buildActivity(TaskNoAccountActivity.class).setup();
        TaskNoAccountActivity task = controller.get();
        startLocation(task);
        task.findViewById(R.id.collectStatistics).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rebuildView(task, "CollectQueryFragment"); // the rebuilt view works as the first
        ((EditText) task.findViewById(R.id.et_filter)).setText(" 湖滨 ");
        task.findViewById(R.id.iv_search).performClick();
        Intent started = shadowOf(task).getNextStartedActivity();
        assertEquals("湖滨", started.getStringExtra("data"));

        final SearchCollectPointActivity search = Robolectric.buildActivity(SearchCollectPointActivity.class, started).setup().get();
        PullToRefreshListView ptr = search.findViewById(R.id.ptflv_collect_point_view);
        final ListView rows = ptr.getRefreshableView();
        // The adapter count includes the list's header and footer views, so this waits for exactly
        // two result rows.
        waitUntil(() -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("湖滨", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        TextView add = search.findViewById(R.id.cn_tv_action_right);
        // With no row ticked, the click only shows "请选择收集点" and the search screen stays open.
        add.performClick();
        assertEquals("请选择收集点", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        // pull up: one page holds every match
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
        assertEquals("没有更多收集点了", ShadowToast.getTextOfLatestToast());

        // Item positions in the adapter count the header views, so the first result sits at index
        // getHeaderViewsCount().
        int first = rows.getHeaderViewsCount();
        CollectSearchInfo picked = (CollectSearchInfo) rows.getAdapter().getItem(first);
        ((CheckBox) rows.getAdapter().getView(first, null, rows).findViewById(R.id.coll_icon)).performClick();
        assertEquals("添加", add.getText().toString());
        add.performClick();
        assertTrue(search.isFinishing());

        final ListView arrivals = task.findViewById(R.id.lv_CollectList);
        // The test waits for exactly one arrival, and its cpName must match the name of the ticked
        // search result.
        waitUntil(() -> arrivals.getAdapter().getCount() == 1);
        assertEquals(picked.name, ((CarCollectInfo) arrivals.getAdapter().getItem(0)).cpName);

        // Leaving the screen while a query is in flight: its answer, coming after the fragment
        // left, is not turned into a request failure by an exception in the callback.
        EventBus.getDefault().post(new CollectQueryEvent(picked.id));
        // The event is posted before destroy, so its answer can only arrive after the fragment has
        // gone.
        controller.destroy(); // also stops the fragment's minute timer, which would outlive the test
        // One wall-clock second passes before the logs are read, which gives a late callback time
        // to log.
        final long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("appDebug")) {
            assertFalse(item.msg, item.msg.startsWith("请求失败"));
        }
    }
}

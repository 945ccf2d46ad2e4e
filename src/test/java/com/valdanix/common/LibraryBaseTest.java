/*
 * Drives the library's base screen, dialog factory, list adapter and utility classes through the
 * app's own screens and adapter, and checks what a user or caller sees. The screen test builds
 * real Activities in Robolectric and waits for the list to fill from the server replacement that
 * AppTestBase runs. It then clicks the action bar, a row and dialog buttons in order, because each
 * step relies on the dialog or screen the previous step left. The adapter test reuses one adapter,
 * so each assertion reads the data the previous call left, and the utility test checks fixed
 * inputs against fixed outputs.
 */
package com.valdanix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.library.R;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.MapCoordinateConvert;
import com.valdanix.common.util.StringUtils;
import com.valdanix.xmzy.AppTestBase;
import com.valdanix.xmzy.activity.FindCollectPointActivity;
import com.valdanix.xmzy.activity.NoticeInfoActivity;
import com.valdanix.xmzy.activity.SearchCollectPointActivity;
import com.valdanix.xmzy.adapter.SelectCollectPointAdapter;
import com.valdanix.xmzy.model.CollectPointInfo;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's base screen, adapter and utilities, through the app's screens and adapters.
 */
public class LibraryBaseTest extends AppTestBase {

    /**
     * Builds a bare collect point whose name is its id plus a fixed suffix, so a row's shown name
     * can be predicted from the id alone, as the adapter test does with "b".
     */
    private static CollectPointInfo point(String id) {
        CollectPointInfo info = new CollectPointInfo();
        info.cpId = id;
        info.cpName = id + "收集点";
        return info;
    }

    @Test
    public void screenActionBarLoadingDialogAndExit() throws Exception {
        // The staff id is stored before the screen starts, since the list is requested during
        // setup and the later row steps need a filled list.
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s001");
        CnBaseActivity find = Robolectric.buildActivity(FindCollectPointActivity.class).setup().get();
        assertEquals("收集点", ((TextView) find.findViewById(R.id.cn_tv_action_title)).getText().toString());
        // The refreshable view is the inner ListView, whose adapter can count header and footer
        // entries as well as data rows; the wait therefore asks for more than two.
        ListView list = ((PullToRefreshListView) find.findViewById(com.valdanix.xmzy.R.id.ptflv_collect_point_view))
                .getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() > 2);
        // the loading view was shown while the list loaded and is gone once it answered
        Dialog loading = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the last dialog created even after it is dismissed, so the loading
        // dialog can still be read here; no other dialog has been opened yet.
        assertEquals("加载中，请稍等...",
                ((TextView) loading.findViewById(R.id.cn_tv_loading_message)).getText().toString());
        assertFalse(loading.isShowing());

        // the right button reaches the screen's listener: nothing ticked
        find.findViewById(R.id.cn_tv_action_right).performClick();
        // With no row ticked, the right button shows a toast instead of saving, and ShadowToast
        // returns the text of the most recent toast.
        assertEquals("请选择保存的收集点", ShadowToast.getTextOfLatestToast());

        // a row's dialog: cancel closes it and opens nothing
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list at 480 by 2000 pixels makes it create its child rows,
        // so getChildAt has rows to return.
        list.layout(0, 0, 480, 2000);
        // Child indices count header views first, so the index equal to the header count is the
        // first data row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        String name = ((TextView) row.findViewById(com.valdanix.xmzy.R.id.tv_point_name)).getText().toString();
        row.findViewById(com.valdanix.xmzy.R.id.rl_coll_content).performClick();
        // The expected message is built from the row's shown name, so it follows whichever point
        // the server listed first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要去" + name + "收集点？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idleFor(0) runs what the click posted to the main looper, such as the dismissal, before
        // isShowing is read.
        idleFor(0);
        assertFalse(dialog.isShowing());
        // No started activity shows the negative button only dismissed the dialog and the row did
        // not navigate.
        assertNull(shadowOf(find).getNextStartedActivity());
        // an empty button text shows no such button
        AlertDialog byView = CnDialogFactory.createDialogByView(find, "请选择", "", "取消", new View(find), null);
        // The positive text is empty and the negative text is given, so the positive button must
        // be GONE while the negative one still dismisses.
        assertEquals(View.GONE, byView.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        byView.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(byView.isShowing());

        // the left button closes only its own screen; exitApp closes every open one
        CnBaseActivity notice = Robolectric.buildActivity(NoticeInfoActivity.class).setup().get();
        notice.findViewById(R.id.cn_tv_action_left).performClick();
        assertTrue(notice.isFinishing());
        assertFalse(find.isFinishing());
        CnBaseActivity search = Robolectric.buildActivity(SearchCollectPointActivity.class).setup().get();
        // exitApp is called on search, not on find, and still finishes find, so it reaches every
        // screen in the base class's static list, which AppTestBase clears after each test.
        search.exitApp();
        assertTrue(find.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void adapterReplacesAppendsAndRemoves() {
        SelectCollectPointAdapter adapter = new SelectCollectPointAdapter(RuntimeEnvironment.getApplication(), false);
        CollectPointInfo a = point("a"), b = point("b"), c = point("c");
        // Without the flag, addAllData replaces the data, so only c is left after the second call;
        // with true it appends, and a null list with true leaves the data as c, a, b.
        adapter.addAllData(Arrays.asList(a, b));
        adapter.addAllData(Arrays.asList(c));
        assertEquals(Arrays.asList(c), adapter.getData());
        adapter.addAllData(Arrays.asList(a, b), true);
        adapter.addAllData(null, true);
        assertEquals(Arrays.asList(c, a, b), adapter.getData());
        // removeData drops the listed items wherever they sit, leaving a, and getItem answers null
        // rather than throwing for an index past the end or below zero.
        adapter.removeData(Arrays.asList(c, b));
        assertEquals(Arrays.asList(a), adapter.getData());
        assertNull(adapter.getItem(1));
        assertNull(adapter.getItem(-1));

        // the row keeps its holder: a reused row shows the new item
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The first getView without a convert view inflates a row and stores a holder in its tag;
        // passing that row back must return the same view and tag, yet show the new item b.
        View row = adapter.getView(0, null, parent);
        Object holder = row.getTag();
        adapter.addAllData(Arrays.asList(b));
        assertSame(row, adapter.getView(0, row, parent));
        assertSame(holder, row.getTag());
        assertEquals("b收集点", ((TextView) row.findViewById(com.valdanix.xmzy.R.id.tv_point_name)).getText().toString());
        adapter.clearData();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void utilities() {
        // isEmpty counts only null and "" as empty, so a single space is not empty;
        // isEmptyWithNull also trims and treats the word null in any case as empty, while "nul"
        // does not match.
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmptyWithNull(null));
        assertTrue(StringUtils.isEmptyWithNull("  "));
        assertTrue(StringUtils.isEmptyWithNull(" NULL "));
        assertTrue(StringUtils.isNotEmptyWithNull("nul"));
        assertFalse(StringUtils.isNotEmptyWithNull("null"));

        // {longitude, latitude}, Baidu to Amap
        double[] gcj = MapCoordinateConvert.bd09Togcj02(116.404, 39.915);
        // Worked example: 116.404, 39.915 becomes 116.39762729, 39.90865674, a shift of about
        // 0.0064 in longitude and 0.0063 in latitude, checked to within 1e-7.
        assertEquals(116.39762729, gcj[0], 1e-7);
        assertEquals(39.90865674, gcj[1], 1e-7);

        // The calendar is built in the default time zone, so the expected strings assume DateUtils
        // formats in that same zone.
        long time = new GregorianCalendar(2024, Calendar.NOVEMBER, 5, 13, 8, 9).getTimeInMillis();
        assertEquals("13:08", DateUtils.formatTimeByMillisecond(time, DateUtils.dateFormatHM));
        assertEquals("2024-11-05 13:08:09", DateUtils.formatTimeByMillisecond(time, DateUtils.dateFormatYMDHMS));
        // The assertion expects the halfway case 1.005 at two decimals to come out as 1.01.
        assertEquals("1.01", ConvertUtil.reserveDecimalsFormat(1.005, 2).toString());

        // The anonymous TypeToken subclass keeps the generic List<CollectPointInfo> type at run
        // time, so fromJson can build a typed list.
        TypeToken<List<CollectPointInfo>> type = new TypeToken<List<CollectPointInfo>>() {
        };
        assertEquals("a", JsonUtils.fromJson("[{\"cpId\":\"a\"}]", type).get(0).cpId);
        // fromJson answers null, without throwing, for an empty string and for cut-off JSON.
        assertNull(JsonUtils.fromJson("", type));
        assertNull(JsonUtils.fromJson("{\"cpId\":", type));
    }
}

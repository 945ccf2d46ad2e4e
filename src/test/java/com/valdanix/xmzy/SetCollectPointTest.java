/*
 * Exercises the favourite-points screen and the other-points screen as staff s001, whose ids logIn
 * stores before each test. Rows are found by their shown name with box, and ticks are changed by
 * clicking the row's isMark CheckBox. Following and unfollowing go through the confirm dialog and
 * the toasts. The pull-to-refresh layout is driven by synthetic touch drags built by drag and
 * pull. FavouritesTest.restore changes a point's follow state away from the screen, so that a
 * later refresh must pick up the change.
 */
package com.valdanix.xmzy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.xmzy.activity.NoColl_CollectPointActivity;
import com.valdanix.xmzy.activity.SetCollectPointActivity;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.valdanix.xmzy.FavouritesTest.confirm;
import static com.valdanix.xmzy.FavouritesTest.names;
import static com.valdanix.xmzy.FavouritesTest.rows;
import static com.valdanix.xmzy.FavouritesTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourite and other points with a follow box (SetCollectPointActivity,
 * NoColl_CollectPointActivity), as admin (staff s001: cp01 湖滨一里, cp03 斗西路, cp07 江头).
 */
public class SetCollectPointTest extends AppTestBase {

    /**
     * The lists are compared with equals, so this order is the order the favourites list must
     * show.
     */
    private static final List<String> FAVOURITES = Arrays.asList("湖滨一里收集点", "斗西路收集点", "江头收集点");

    @Before
    public void logIn() {
        SharePreferUtil.saveUserId(RuntimeEnvironment.getApplication(), "u001");
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s001");
    }

    private static CheckBox box(ListView list, String name) {
        // Takes the row whose tv_collect_name text equals the given name and returns that row's
        // isMark CheckBox.
        return rows(list, R.id.tv_collect_name).get(name).findViewById(R.id.isMark);
    }

    @Test
    public void followAndUnfollowBetweenBothLists() throws Exception {
        Activity set = Robolectric.buildActivity(SetCollectPointActivity.class).setup().get();
        ListView list = set.findViewById(R.id.lv_CollectPointList);
        waitUntil(() -> names(list, R.id.tv_collect_name).equals(FAVOURITES));
        assertTrue(box(list, "斗西路收集点").isChecked());

        // Unticking asks; 取消 ticks it again and sends nothing, 确定 unfollows.
        box(list, "斗西路收集点").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消:斗西路收集点收集点吗？", shadowOf(dialog).getMessage().toString());
        // The negative button both closes the dialog and puts the tick back, and no unfollow toast
        // follows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(box(list, "斗西路收集点").isChecked());
        box(list, "斗西路收集点").performClick();
        confirm("确定取消:斗西路收集点收集点吗？");
        waitToast("取消收集点成功！");
        // The unfollowed row leaves the list at once, without a pull to refresh.
        assertEquals(Arrays.asList("湖滨一里收集点", "江头收集点"), names(list, R.id.tv_collect_name));

        set.findViewById(R.id.btn_showNoColl).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(NoColl_CollectPointActivity.class.getName(), intent.getComponent().getClassName());
        Activity other = Robolectric.buildActivity(NoColl_CollectPointActivity.class, intent).setup().get();
        ListView others = other.findViewById(R.id.lv_CollectPointList);
        // The other-points list waits for 10 rows; 江头 is still followed, so it is absent, while
        // 斗西路 now appears unticked.
        waitUntil(() -> names(others, R.id.tv_collect_name).size() == 10);
        assertFalse(names(others, R.id.tv_collect_name).contains("江头收集点"));
        assertFalse(box(others, "斗西路收集点").isChecked());
        box(others, "斗西路收集点").performClick();
        waitToast("关注收集点成功！");
        ((android.widget.BaseAdapter) others.getAdapter()).notifyDataSetChanged();
        assertTrue(box(others, "斗西路收集点").isChecked()); // still ticked after a redraw

        other.findViewById(R.id.btn_showColl).performClick();
        intent = shadowOf(other).getNextStartedActivity();
        assertEquals(SetCollectPointActivity.class.getName(), intent.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(SetCollectPointActivity.class, intent).setup().get();
        ListView list2 = again.findViewById(R.id.lv_CollectPointList);
        // Following 斗西路 from the other list brings the favourites list back to all three names, in
        // their first order.
        waitUntil(() -> names(list2, R.id.tv_collect_name).equals(FAVOURITES));
    }

    private static void drag(View view, float fromY, float toY) {
        // Sends DOWN at fromY, then ten MOVE events evenly spaced, then UP at toY, all at x = 100
        // and 1 ms apart. For example, going from 100 to 900, step 5 sits at y = 500.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() throws Exception {
        Activity set = Robolectric.buildActivity(SetCollectPointActivity.class).setup().get();
        ViewGroup layout = set.findViewById(R.id.refresh_view);
        ListView list = set.findViewById(R.id.lv_CollectPointList);
        waitUntil(() -> names(list, R.id.tv_collect_name).equals(FAVOURITES));
        idleFor(800);
        // The layout's children 1 and 2 are the header and footer TextViews that show the refresh
        // and load state.
        TextView header = (TextView) layout.getChildAt(1);
        TextView footer = (TextView) layout.getChildAt(2);

        // 斗西路 is unfollowed here and followed again elsewhere; a pull down shows all three.
        box(list, "斗西路收集点").performClick();
        confirm("确定取消:斗西路收集点收集点吗？");
        waitToast("取消收集点成功！");
        // 斗西路 is followed again away from the screen, so the list keeps two rows until a pull down
        // reloads it.
        FavouritesTest.restore(Constants.ADD_REMARK, "cp03");
        assertEquals(2, names(list, R.id.tv_collect_name).size());
        // A downward drag from y 100 to 900 starts a refresh; the header shows "正在刷新..." at once
        // and "刷新成功" when the reload ends.
        drag(layout, 100, 900);
        assertEquals("正在刷新...", header.getText().toString());
        waitUntil(() -> "刷新成功".equals(header.getText().toString()));
        assertEquals(FAVOURITES, names(list, R.id.tv_collect_name));
        idleFor(800);

        // Page 2 is empty: the list stays as it was.
        drag(layout, 900, 100);
        assertEquals("正在加载...", footer.getText().toString());
        waitUntil(() -> "加载成功".equals(footer.getText().toString()));
        assertEquals(3, names(list, R.id.tv_collect_name).size());
    }

    /** Scrolls to the last or first row and pulls up or down. */
    private static void pull(ViewGroup layout, ListView list, boolean up) {
        // Scrolls to the last row (getCount() - 1) or to the first, so that the drag pulls from
        // that end. idleFor(0) lets the new selection take effect before the touches.
        list.setSelection(up ? list.getCount() - 1 : 0);
        idleFor(0);
        drag(layout, up ? 900 : 100, up ? 100 : 900);
    }

    /** A failed or empty load-more gives its page back; a pull down replaces that page's rows. */
    @Test
    public void loadMoreFailedOrEmptyKeepsThePage() throws Exception {
        // The same steps run on both screens. The flag set chooses whether following cp02 should
        // add a row (favourites) or remove one (others).
        for (Class<? extends Activity> type : Arrays.asList(SetCollectPointActivity.class, NoColl_CollectPointActivity.class)) {
            boolean set = type == SetCollectPointActivity.class;
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ViewGroup layout = screen.findViewById(R.id.refresh_view);
            ListView list = screen.findViewById(R.id.lv_CollectPointList);
            waitUntil(() -> list.getAdapter().getCount() > 0);
            // The names taken here are what the last refresh must reproduce exactly.
            List<String> before = names(list, R.id.tv_collect_name);
            TextView header = (TextView) layout.getChildAt(1);
            TextView footer = (TextView) layout.getChildAt(2);
            idleFor(800);
            // While /api/point/remark is refused, the load-more must end with "加载失败". The property
            // is cleared right after, so the later loads are not refused.
            System.setProperty("xmzy.server.refuse", "/api/point/remark");
            pull(layout, list, true);
            waitUntil(() -> "加载失败".equals(footer.getText().toString()));
            System.clearProperty("xmzy.server.refuse");
            idleFor(800);

            // 湖滨二里 becomes a favourite elsewhere: one row more or less on the first page.
            FavouritesTest.restore(Constants.ADD_REMARK, "cp02");
            pull(layout, list, false);
            waitUntil(() -> "刷新成功".equals(header.getText().toString()));
            assertEquals(set, names(list, R.id.tv_collect_name).contains("湖滨二里收集点"));
            assertEquals(before.size() + (set ? 1 : -1), list.getAdapter().getCount());
            idleFor(800);
            // A load-more after the refresh must now succeed.
            pull(layout, list, true);
            waitUntil(() -> "加载成功".equals(footer.getText().toString()));
            idleFor(800);

            // Cancelling cp02 restores the first state: the refresh must give back the same names
            // and count, with no row doubled or lost.
            FavouritesTest.restore(Constants.CANCEL_REMARK, "cp02");
            pull(layout, list, false);
            waitUntil(() -> "刷新成功".equals(header.getText().toString()));
            assertEquals(before, names(list, R.id.tv_collect_name));
            assertEquals(before.size(), list.getAdapter().getCount());
        }
    }
}

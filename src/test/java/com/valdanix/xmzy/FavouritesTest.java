/*
 * Exercises the favourites list and the add-point search screen against the test server, for user
 * u001 and staff s001, which logIn stores before each test. The helper rows lays a ListView out
 * tall enough that its rows become child views, and maps each row's name to its view. The helpers
 * names, confirm, waitToast and restore build on rows or on the latest dialog and toast. The tests
 * cover local filtering, server search, navigating to a point, cancelling and adding favourites,
 * and that the local database keeps only this user's rows. restore posts to the server directly,
 * so a favourite saved by a test can be undone.
 */
package com.valdanix.xmzy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.activity.CollectPointLocation;
import com.valdanix.xmzy.activity.CollectPointSelectActivity;
import com.valdanix.xmzy.activity.FindCollectPointActivity;
import com.valdanix.xmzy.model.CollectPointInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites (CollectPointSelectActivity) and finding points to add (FindCollectPointActivity),
 * as admin (staff s001: cp01 湖滨一里, cp03 斗西路, cp07 江头 on the server).
 */
public class FavouritesTest extends AppTestBase {

    /**
     * The right-hand title action comes from the common library's resources, not from the app's R.
     */
    private static final int RIGHT = com.valdanix.common.library.R.id.cn_tv_action_right;

    @Before
    public void logIn() {
        SharePreferUtil.saveUserId(RuntimeEnvironment.getApplication(), "u001");
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s001");
    }

    /** The rows the list shows, by name, in order (laid out tall enough to show them all). */
    static Map<String, View> rows(ListView list, int nameId) {
        // LinkedHashMap keeps the on-screen order that names relies on. A repeated name keeps the
        // position of its first row but holds the view of its last.
        Map<String, View> rows = new LinkedHashMap<>();
        // Without an explicit measure and layout, a ListView off screen has no child views. The
        // fixed 480 by 4000 pixel size lays out the rows under test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            // Children without the name view, such as list headers, are skipped.
            if (name != null) {
                rows.put(name.getText().toString(), list.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> names(ListView list, int nameId) {
        return new ArrayList<>(rows(list, nameId).keySet());
    }

    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exact message is checked before pressing OK, so a wrong dialog fails instead of
        // being accepted.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts the server's favourites back as they were: posts the add or the cancel. */
    static void restore(String url, String cpId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "s001");
        params.put("cpIds", cpId);
        // A one-element array, because the anonymous callback cannot assign a local variable that
        // the lambda below reads.
        boolean[] done = new boolean[1];
        // Only onFinished is overridden, and the flag is set there whatever the response holds.
        HttpSecondUtil.post(url, params, new RequestCallBack() {
            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    private static List<CollectPointInfo> stored() throws Exception {
        // The local database rows saved for u001, the user stored in logIn.
        return Application.getDbManager().selector(CollectPointInfo.class).where("userId", "=", "u001").findAll();
    }

    @Test
    public void favouritesGoUntickAddBackAndFilter() throws Exception {
        Activity select = Robolectric.buildActivity(CollectPointSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_collect_point_select_view);
        List<String> all = Arrays.asList("湖滨一里收集点", "斗西路收集点", "江头收集点");
        // All three of s001's points, in the server's order, once the load has answered.
        waitUntil(() -> names(list, R.id.tv_point_name).equals(all));
        assertEquals(3, stored().size());
        // a cleared term no longer narrows the reloads below
        EditText search = select.findViewById(R.id.et_search);
        // Typing filters the rows already loaded at once, which is why no wait follows.
        search.setText("斗西");
        assertEquals(Arrays.asList("斗西路收集点"), names(list, R.id.tv_point_name));
        search.setText("");
        assertEquals(all, names(list, R.id.tv_point_name));
        search.setText("斗西");
        select.findViewById(R.id.ib_search).performClick(); // the server's matches keep the others
        // The search shows a progress dialog, and its closing marks the end of the request.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Still three stored rows: the server search did not replace the locally stored
        // favourites.
        assertEquals(3, stored().size());
        search.setText("");

        // Tapping the row body asks before navigating. The message repeats 收集点 after the point's
        // name.
        rows(list, R.id.tv_point_name).get("江头收集点").findViewById(R.id.rl_coll_content).performClick();
        confirm("是否要去江头收集点收集点？");
        Intent go = shadowOf(select).getNextStartedActivity();
        assertEquals(CollectPointLocation.class.getName(), go.getComponent().getClassName());
        // The coordinates travel as Double extras, which are read back here as serializable
        // values.
        assertEquals(118.0994, (Double) go.getSerializableExtra("longitudeDone"), 1e-9);
        assertEquals(24.4998, (Double) go.getSerializableExtra("latitudeDone"), 1e-9);

        // The star toggles the favourite. After confirming, the point leaves both the list and the
        // database.
        rows(list, R.id.tv_point_name).get("江头收集点").findViewById(R.id.coll_icon).performClick();
        confirm("是否取消收藏 江头收集点 收集点");
        waitToast("取消收集点成功！");
        assertEquals(Arrays.asList("湖滨一里收集点", "斗西路收集点"), names(list, R.id.tv_point_name));
        assertEquals(2, stored().size());

        // 新增 opens the search screen; the point saved there shows again once it returns.
        select.findViewById(RIGHT).performClick();
        Intent add = shadowOf(select).getNextStartedActivity();
        assertEquals(FindCollectPointActivity.class.getName(), add.getComponent().getClassName());
        // Robolectric does not launch activities from startActivity, so the started intent is
        // built into a screen here.
        Activity find = Robolectric.buildActivity(FindCollectPointActivity.class, add).setup().get();
        ListView found = ((PullToRefreshListView) find.findViewById(R.id.ptflv_collect_point_view)).getRefreshableView();
        // 江头 can be found again only because it was just cancelled. The find screen lists points
        // that are not saved.
        waitUntil(() -> names(found, R.id.tv_point_name).contains("江头收集点"));
        rows(found, R.id.tv_point_name).get("江头收集点").findViewById(R.id.coll_icon).performClick();
        find.findViewById(RIGHT).performClick();
        waitToast("收藏收集点成功！");
        find.finish();
        // Finishing does not deliver the result under Robolectric, so the result is handed to the
        // list screen by hand. The list then reloads to all three points.
        shadowOf(select).receiveResult(add, shadowOf(find).getResultCode(), null);
        assertEquals(all, names(list, R.id.tv_point_name));
    }

    @Test
    public void reloadAfterFilterKeepsOnlyThisUsersRows() throws Exception {
        Activity select = Robolectric.buildActivity(CollectPointSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_collect_point_select_view);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // A row for the same point but for another user, u002, so the test can check that the
        // reload filters by user.
        CollectPointInfo others = new CollectPointInfo();
        others.cpId = "cp03";
        others.cpName = "斗西路收集点";
        others.userId = "u002";
        Application.getDbManager().save(others);

        // The reload intersects the rows matching the last term with this user's rows: equal
        // when point and user are, though they are other objects.
        ((EditText) select.findViewById(R.id.et_search)).setText("斗西");
        assertEquals(1, list.getAdapter().getCount());
        select.findViewById(RIGHT).performClick();
        // Simulates a return from the add screen with RESULT_OK, which reloads the list under the
        // active term.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());
        // The single row is u001's copy, not the u002 row saved above.
        CollectPointInfo shown = (CollectPointInfo) list.getAdapter().getItem(0);
        assertEquals("cp03", shown.cpId);
        assertEquals("u001", shown.userId);
        ((EditText) select.findViewById(R.id.et_search)).setText("");
        assertEquals(3, list.getAdapter().getCount()); // this user's rows only
    }

    @Test
    public void findListsOthersSearchesAndAddsTicked() throws Exception {
        Activity find = Robolectric.buildActivity(FindCollectPointActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) find.findViewById(R.id.ptflv_collect_point_view)).getRefreshableView();
        // Nine server points not yet among s001's favourites. 斗西路 is already saved, so it is
        // absent.
        waitUntil(() -> names(list, R.id.tv_point_name).size() == 9);
        assertFalse(names(list, R.id.tv_point_name).contains("斗西路收集点"));

        find.findViewById(RIGHT).performClick();
        // Saving with nothing ticked only shows a toast.
        assertEquals("请选择保存的收集点", ShadowToast.getTextOfLatestToast());

        EditText search = find.findViewById(R.id.et_search);
        search.setText("湖");
        find.findViewById(R.id.ib_search).performClick();
        // The server's matches for 湖 among unsaved points, in the server's order.
        waitUntil(() -> names(list, R.id.tv_point_name).equals(Arrays.asList("湖滨二里收集点", "湖里大道收集点")));
        // The search term stays in the field after searching.
        assertEquals("湖", search.getText().toString());

        rows(list, R.id.tv_point_name).get("湖里大道收集点").findViewById(R.id.coll_icon).performClick();
        // Once a row is ticked, the right action's label reads 添加.
        assertEquals("添加", ((TextView) find.findViewById(RIGHT)).getText().toString());
        find.findViewById(RIGHT).performClick();
        waitToast("收藏收集点成功！");
        // The saved point drops out of this list at once, before any new search.
        assertEquals(Arrays.asList("湖滨二里收集点"), names(list, R.id.tv_point_name));
        find.findViewById(R.id.ib_search).performClick(); // the server saved it: no longer listed
        // Waits for the new search's reply before undoing the save, so the list shows the state
        // just after saving.
        waitUntil(() -> !names(list, R.id.tv_point_name).isEmpty());
        // cp09 is the point saved above, as the stored row checked at the end shows. Cancelling it
        // leaves s001 with its original favourites for the other tests.
        restore(Constants.CANCEL_REMARK, "cp09");
        assertEquals(Arrays.asList("湖滨二里收集点"), names(list, R.id.tv_point_name));
        // A successful save sets RESULT_OK, which the favourites screen answers by reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // The save is also stored locally for u001.
        assertEquals("cp09", stored().get(0).cpId);
    }
}

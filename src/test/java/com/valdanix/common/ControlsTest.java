/*
 * Robolectric tests that drive library widgets inside a plain activity. Each test builds a control
 * and sets it as the content view with show, which waits until layout has settled. It then acts
 * through clicks or synthetic touches and checks the rendered child views and listener callbacks.
 * The menu test seeds the application database with module and child rows that decide which menus
 * appear. The tree test supplies its own in-memory ITreeDataManager, which SimpleTreeAdapter reads
 * from and calls back into.
 */
package com.valdanix.common;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ldf.calendar.view.MonthPager;
import com.valdanix.common.library.R;
import com.valdanix.common.manager.tree.adapter.SimpleTreeAdapter;
import com.valdanix.common.manager.tree.data.ITreeDataManager;
import com.valdanix.common.manager.tree.entity.DepartmentImp;
import com.valdanix.common.manager.tree.entity.ITreeBaseInfo;
import com.valdanix.common.manager.tree.entity.PeopleImp;
import com.valdanix.common.manager.tree.entity.TreeBaseInfoImpl;
import com.valdanix.common.view.block.BlockInfo;
import com.valdanix.common.view.block.BlockOperationListener;
import com.valdanix.common.view.block.BlockSelectView;
import com.valdanix.common.view.block.BlockStyle;
import com.valdanix.common.view.calendar.CalendarManager;
import com.valdanix.common.view.calendar.OnCalendarOperationListener;
import com.valdanix.common.view.menu.CnMenuChildInfo;
import com.valdanix.common.view.menu.CnMenuModuleInfo;
import com.valdanix.common.view.menu.MenuNum;
import com.valdanix.common.view.menu.MenuView;
import com.valdanix.xmzy.AppTestBase;
import com.valdanix.xmzy.Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.DbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library's layout controls as a screen uses them: menu grid, block grid, tree and calendar.
 */
public class ControlsTest extends AppTestBase {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own activity
     * and views.
     */
    private final Activity mActivity = Robolectric.setupActivity(Activity.class);

    /**
     * Assertions on child views need a finished layout pass, so this polls until no layout request
     * is pending.
     */
    private <V extends View> V show(V view) throws Exception {
        mActivity.setContentView(view);
        waitUntil(() -> !view.isLayoutRequested());
        return view;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsPermittedMenusWithCounts() throws Exception {
        // With these attributes, the menu follows the database: only codes saved as
        // CnMenuChildInfo rows appear, and the module code must also be saved.
        MenuView menuView = new MenuView(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.menuName, "常用功能").addAttribute(R.attr.menuCode, "home")
                .addAttribute(R.attr.menu_control_menu_in_db, "true")
                .addAttribute(R.attr.menu_control_view_by_code_in_db, "true").build());
        // Three menus are added, but "stat" gets no child row, so only two are expected in the
        // grid.
        menuView.addMenu(0, "collect", "收集", R.mipmap.cn_ic_car);
        menuView.addMenu(1, "notice", "提醒", R.mipmap.cn_ic_people);
        menuView.addMenu(2, "stat", "统计", R.mipmap.cn_ic_department);
        DbManager db = Application.getDbManager();
        CnMenuModuleInfo module = new CnMenuModuleInfo();
        module.code = "home";
        db.save(module);
        for (String code : Arrays.asList("collect", "notice")) {
            CnMenuChildInfo child = new CnMenuChildInfo();
            child.code = code;
            db.save(child);
        }
        // The rows are saved before this call. Calling it again after deleting the module row is
        // enough to change visibility, so the database is read at this call.
        menuView.setDbManager(db);
        // Only "collect" gets a count, so the badge of "notice" is expected to be GONE.
        menuView.addMenuNum(new MenuNum("collect", 3));
        show(menuView);

        assertEquals(View.VISIBLE, menuView.getVisibility());
        assertEquals("常用功能", text(menuView, R.id.cn_tv_menu_name));
        GridView grid = menuView.findViewById(R.id.cn_custom_grid_view);
        assertEquals(4, grid.getChildCount()); // two permitted menus and two blanks filling the row
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        assertEquals("收集", text(first, R.id.cn_tv_menu_item_name));
        assertEquals("3", text(first, R.id.cn_tv_menu_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.cn_tv_menu_num).getVisibility());
        assertEquals("提醒", text(second, R.id.cn_tv_menu_item_name));
        assertEquals(View.GONE, second.findViewById(R.id.cn_tv_menu_num).getVisibility());

        // Without its module row the whole menu hides.
        db.delete(CnMenuModuleInfo.class);
        menuView.setDbManager(db);
        assertEquals(View.GONE, menuView.getVisibility());
    }

    @Test
    public void blockTapReportsItsTagAndInfo() throws Exception {
        BlockSelectView blockView = new BlockSelectView(mActivity, null);
        BlockStyle style = new BlockStyle();
        style.defaultColor = 0xff00ff00;
        // Blocks refer to their style by id, so the key "full" must match info.styleId.
        blockView.addBlockStyle(Collections.singletonMap("full", style));
        BlockInfo info = new BlockInfo();
        info.styleId = "full";
        // Data is keyed by block tag, numbered from 1 row by row across 3 columns. The block at
        // row 2, column 2 is (2-1)*3+2 = 5, and row 1, column 3 is 3.
        blockView.addBlockData(3, 2, new HashMap<>(Collections.singletonMap("5", info)));
        final List<String> taps = new ArrayList<>();
        blockView.setListener(new BlockOperationListener() {
            // The identity check proves the stored BlockInfo object itself comes back, and that a
            // block without data gets some other value.
            public void clickBlock(String tag, BlockInfo blockInfo) { taps.add(tag + (blockInfo == info ? " info" : " empty")); }
        });
        show(blockView);
        // 3 x 2 blocks of the default 40 px, no padding.
        assertEquals(120, blockView.getWidth());
        assertEquals(80, blockView.getHeight());
        tap(blockView, 60, 60); // row 2, column 2
        tap(blockView, 110, 20); // row 1, column 3
        assertEquals(Arrays.asList("5 info", "3 empty"), taps);
    }

    /**
     * A down and then an up at the same point, 10 ms apart, so the view sees a tap rather than a
     * drag.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A caller's tree data: one department over two people, single select. */
    private static class TreeData implements ITreeDataManager {
        /**
         * shown is what the adapter displays through getDataCount and getSortTreeData.
         * sortBaseData rebuilds it from all, keeping only nodes whose isExpand is true, in the
         * order of all.
         */
        final List<TreeBaseInfoImpl> all = new ArrayList<>();
        final List<TreeBaseInfoImpl> shown = new ArrayList<>();
        final Set<String> selected = new HashSet<>();
        SimpleTreeAdapter adapter;

        /**
         * The flag is ignored because changedSelectedStatusById always keeps a single id.
         */
        public void setSelectStyle(boolean isSingleSelect) { }

        public void sortBaseData() {
            shown.clear();
            for (TreeBaseInfoImpl info : all) {
                if (info.isExpand()) {
                    shown.add(info);
                }
            }
        }

        public int getDataCount() { return shown.size(); }

        public List<? extends ITreeBaseInfo> getSortTreeData() { return shown; }

        public void changedSelectedStatusById(String id) {
            // Single select: a new id replaces any earlier one.
            selected.clear();
            selected.add(id);
            // Notifying the adapter makes the visible rows rebind, so their radio state follows
            // selected.
            adapter.notifyDataSetChanged();
        }

        public void changeDataExpandStatus(int position) {
            // position indexes shown, the visible list, not all.
            shown.get(position).changeExpand();
            adapter.notifyDataSetChanged();
        }

        public boolean isSelectedById(String id) { return selected.contains(id); }
    }

    @Test
    public void treeExpandsCollapsesAndSelects() throws Exception {
        TreeData data = new TreeData();
        DepartmentImp department = new DepartmentImp("d1", "环卫部");
        for (String name : Arrays.asList("张三", "李四")) {
            PeopleImp people = new PeopleImp(name, "d1", name);
            people.parentInfo = department;
            data.all.add(people);
        }
        // Added at the front after the loop, so the department comes before its people in all and
        // therefore in shown.
        data.all.add(0, department);
        ListView list = new ListView(mActivity);
        // The data calls notifyDataSetChanged on this adapter, so the field must be set before any
        // click reaches the data.
        data.adapter = new SimpleTreeAdapter(mActivity, data);
        list.setAdapter(data.adapter);
        show(list);

        assertEquals(3, list.getChildCount());
        View person = list.getChildAt(1);
        assertEquals("张三", text(person, R.id.tv_name));
        assertEquals(40, ((ViewGroup.MarginLayoutParams) person.findViewById(R.id.view_line).getLayoutParams()).leftMargin);
        // The checkbox stays hidden in this tree, and selection is read from the row's radio
        // button below.
        assertEquals(View.GONE, person.findViewById(R.id.cn_check_box).getVisibility());
        person.findViewById(R.id.ll_item_layout).performClick();
        // Rows are fetched again after the relayout because rebinding may reuse or replace the
        // child views.
        waitUntil(() -> !list.isLayoutRequested());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.cn_radio_bottom)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(2).findViewById(R.id.cn_radio_bottom)).isChecked());

        // Clicking the department row leaves only that row; a second click brings both people
        // back.
        list.getChildAt(0).findViewById(R.id.ll_item_layout).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_item_layout).performClick();
        waitUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void calendarReportsTappedDayAndShownMonth() throws Exception {
        final List<Long> days = new ArrayList<>();
        final List<String> months = new ArrayList<>();
        MonthPager pager = new MonthPager(mActivity, null);
        // Wires the pager to the listener, so tapped days land in days and shown months land in
        // months.
        CalendarManager.initDefaultConfig(mActivity, pager, new OnCalendarOperationListener() {
            public void onSelectDay(long millis) { days.add(millis); }
            public void onSelectMonth(int year, int month) { months.add(year + "-" + month); }
        });
        show(pager);
        TextView day15 = findDay(pager, "15");
        ((View) day15.getParent()).performClick();

        Calendar expected = Calendar.getInstance();
        // The expected value is local midnight on the 15th of the current month, so the tapped day
        // is reported as the start of that day in milliseconds.
        expected.set(expected.get(Calendar.YEAR), expected.get(Calendar.MONTH), 15, 0, 0, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(Collections.singletonList(expected.getTimeInMillis()), days);
        assertTrue(findDay(pager, "15").isSelected());

        // One page past CURRENT_DAY_INDEX should report the next month. Months are reported
        // one-based, hence the +1 on Calendar.MONTH. Starting in December, add rolls over to the
        // next year and gives "-1".
        pager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX + 1);
        expected.add(Calendar.MONTH, 1);
        assertEquals(Collections.singletonList(expected.get(Calendar.YEAR) + "-" + (expected.get(Calendar.MONTH) + 1)), months);
    }

    /** The cell reading day in the page of the shown month. */
    private static TextView findDay(MonthPager pager, String day) {
        ArrayList<View> found = new ArrayList<>();
        for (int p = 0; p < pager.getChildCount(); p++) {
            // The pager also keeps neighbouring pages as children, so only the child whose tag
            // equals the current item index is searched.
            if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(p).getTag())) {
                pager.getChildAt(p).findViewsWithText(found, day, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        return (TextView) found.get(0); // the month's own day: other months show 1-14 or 23-31
    }
}

/*
 * A titled grid of menu items whose visible set can be limited by rows in a local xUtils database.
 * addMenu puts items into the full list. notifyDataSetChangedChildMenu then copies into the shown
 * list either all of them or, when child control is on and a DbManager is set, only those whose
 * code is in the child-permission map. notifyDataSetChanged rebuilds the adapter from the shown
 * list and hides the view when that list is empty or the module check failed. setDbManager runs
 * both permission lookups and refreshes the view.
 */
package com.valdanix.common.view.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseView;
import com.valdanix.common.library.R;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.ViewMeasureUtils;
import com.valdanix.common.view.CustomGridView;
import com.valdanix.common.view.base.UpdateViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 菜单控件:标题加GridView
 */
public class MenuView extends CnBaseView implements UpdateViewLayout{

    private TextView cn_tv_menu_name;
    private CustomGridView cn_custom_grid_view;
    private String mMenuName, mMenuCode;
    private boolean isControlViewByCodeInDb, isControlMenuInDb;
    private List<MenuInfo> mMenuInfoList = new ArrayList<>(), mMenuShowList = new ArrayList<>();
    private DbManager mDbManager;
    private MenuAdapter mMenuAdapter;
    /** Columns of the grid, as android:numColumns in cn_base_menu_view */
    private static final int NUM_COLUMNS = 4;
    /**
     * 权限是否初始化成功，如果控制该菜单是否显示的表没有查到数据，那么该表示为false，不进行初始化
     * 仅对isControlMenuInDb为true有效
     */
    private boolean isInitPermissionSuccess = true;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the field initialisers, so both lists are still empty here; the title is
        // applied and the grid gets an adapter with no items.
        notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.cn_base_menu_view;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        cn_tv_menu_name = findViewById(R.id.cn_tv_menu_name);
        cn_custom_grid_view = findViewById(R.id.cn_custom_grid_view);
        cn_custom_grid_view.setAdapter(mMenuAdapter);
    }

    @Override
    public void initParams(AttributeSet attrs) {
        super.initParams(attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MenuView);
        mMenuCode = array.getString(R.styleable.MenuView_menuCode);
        mMenuName = array.getString(R.styleable.MenuView_menuName);
        // Both flags default to false, so without these attributes no database filtering happens,
        // even after setDbManager.
        isControlViewByCodeInDb = array.getBoolean(R.styleable.MenuView_menu_control_view_by_code_in_db, false);
        isControlMenuInDb = array.getBoolean(R.styleable.MenuView_menu_control_menu_in_db, false);
        array.recycle();
    }

    public void setMenuName(String menuName) {
        mMenuName = menuName;
        if(cn_tv_menu_name != null){
            cn_tv_menu_name.setText(menuName);
        }
    }

    public String getMenuName(String menuName) {
        return mMenuName;
    }

    /**
     * Items are shown in the order they were added; the index is only passed to MenuInfo and is
     * not used for ordering here.
     */
    public MenuInfo addMenu(int index, String code, String name, int resIcon) {
        MenuInfo menuInfo = new MenuInfo(index, code, name, resIcon);
        mMenuInfoList.add(menuInfo);
        // The shown list must be rebuilt before the adapter; otherwise the new item would stay out
        // of the grid until the next refresh.
        notifyDataSetChangedChildMenu();
        notifyDataSetChanged();
        return menuInfo;
    }

    public void setDbManager(DbManager dbManager) {
        this.mDbManager = dbManager;
        // Setting the manager is what starts the permission lookups; menus added before it are
        // filtered again afterwards.
        initMenuPermissionData();
    }

    /**
     * 如果isControlMenuInDb为true，那么会判断中是否查到数据，查到,则初始化，查不到，则不初始化
     * 如果isControlViewByCodeInDb为true，则在CnMenuChildInfo表中，保存了会显示的子菜单Code，只有在该表中，才算有权限
     * 否则不显示子菜单。
     */
    private void initMenuPermissionData() {
        // This is reset first, so an earlier failed module lookup does not keep the view hidden
        // after a later call. A DbException below leaves it true, so a read error shows the menu
        // rather than hiding it.
        isInitPermissionSuccess = true;
        if (mDbManager != null && isControlMenuInDb && StringUtils.isNotEmptyWithNull(mMenuCode)) {
            try {
                CnMenuModuleInfo cnMenuModuleInfo = mDbManager.selector(CnMenuModuleInfo.class)
                        .where("code", "=", mMenuCode)
                        .findFirst();
                isInitPermissionSuccess = cnMenuModuleInfo != null;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (mDbManager != null && isControlViewByCodeInDb) {
            // The map is cleared before loading so that codes removed from the table lose
            // permission. If findAll throws or returns nothing, the map stays empty and every item
            // is filtered out.
            mChildMenuPermissionMap.clear();
            List<CnMenuChildInfo> cnMenuChildInfoList = null;
            try {
                cnMenuChildInfoList = mDbManager.findAll(CnMenuChildInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (cnMenuChildInfoList != null && cnMenuChildInfoList.size() > 0) {
                for (CnMenuChildInfo cnMenuChildInfo : cnMenuChildInfoList) {
                    // Keyed by code, so when two rows share a code the later one replaces the
                    // earlier.
                    mChildMenuPermissionMap.put(cnMenuChildInfo.getCode(), cnMenuChildInfo);
                }
            }
        }
        notifyDataSetChangedChildMenu();
        notifyDataSetChanged();
    }

    /**
     * 更新某一项的信息
     *
     * @param menuNum 新的值
     */
    public void addMenuNum(MenuNum menuNum) {
        if(menuNum != null) {
            List<MenuNum> menuNumList = new ArrayList<>();
            menuNumList.add(menuNum);
            addAllMenuNum(menuNumList);
        }
    }

    /**
     * 更新全部的menu
     *
     * @param menuNumList 新数据集合
     */
    public void addAllMenuNum(List<MenuNum> menuNumList) {
        Map<String, Integer> menuNumMap = new HashMap<>();
        // A null or empty list changes nothing and does not refresh the grid.
        if (menuNumList != null && menuNumList.size() > 0) {
            for (MenuNum menuNum : menuNumList) {
                // If two entries share a code, the later count wins.
                menuNumMap.put(menuNum.getCode(), menuNum.getNum());
            }
            // Only shown items are updated, but they are the same objects as in mMenuInfoList, so
            // their counts survive later rebuilds of the shown list; hidden items keep their old
            // count.
            for (MenuInfo menuInfo : mMenuShowList) {
                if (menuNumMap.containsKey(menuInfo.getCode())) {
                    menuInfo.setNum(menuNumMap.get(menuInfo.getCode()));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * mChildMenuPermissionMap保存的是，有权限订阅的子菜单Code
     */
    private Map<String, CnMenuChildInfo> mChildMenuPermissionMap = new HashMap<>();

    /**
     * 该方法主要是更新菜单，判断该菜单是否订阅。
     */
    public void notifyDataSetChangedChildMenu() {
        // Filtering needs both a DbManager and the flag, so before setDbManager is called every
        // added item is shown even when the flag is set.
        if (mDbManager != null && isControlViewByCodeInDb) {
            mMenuShowList.clear();
            for (MenuInfo menuInfo : mMenuInfoList) {
                if (mChildMenuPermissionMap.containsKey(menuInfo.getCode())) {
                    mMenuShowList.add(menuInfo);
                }
            }
        } else {
            mMenuShowList.clear();
            mMenuShowList.addAll(mMenuInfoList);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        setMenuName(mMenuName);
        // A new adapter on a copy each time: MenuAdapter pads the list it gets to whole rows.
        mMenuAdapter = new MenuAdapter(getContext(), new ArrayList<>(mMenuShowList), NUM_COLUMNS);
        cn_custom_grid_view.setAdapter(mMenuAdapter);
        //如果没有数据，隐藏本控件。
        ViewMeasureUtils.initViewVisibilityWithGone(this, isInitPermissionSuccess && mMenuShowList.size() > 0);
    }
}

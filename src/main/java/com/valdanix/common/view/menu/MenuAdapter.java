/*
 * Feeds a menu grid in which each cell shows an icon, a name and a count badge. The given list is
 * padded with placeholder items so that its size is a whole number of rows.
 */
package com.valdanix.common.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.library.R;

import java.util.List;

class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private int mNumColumns;
    private List<MenuInfo> mMenuInfoList;
    private int mMenuSize;

    MenuAdapter(Context mContext, List<MenuInfo> mMenuInfoList, int mNumColumns) {
        this.mContext = mContext;
        this.mMenuInfoList = mMenuInfoList;
        // mMenuSize keeps the real item count from before padding, while getCount returns the
        // padded size.
        mMenuSize = mMenuInfoList != null ? mMenuInfoList.size() : 0;
        if (mMenuInfoList != null) {
            // Fill the last row with placeholder items
            int residueColumnCount = mNumColumns - (mMenuInfoList.size() % mNumColumns);
            if (residueColumnCount != mNumColumns) {
                for (int i = 0; i < residueColumnCount; i++) {
                    MenuInfo menuInfo = new MenuInfo(-1);
                    mMenuInfoList.add(menuInfo);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mMenuInfoList != null ? mMenuInfoList.size() : 0;
    }

    @Override
    public MenuInfo getItem(int position) {
        return (position >= 0 && position < getCount()) ? mMenuInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused as they are, so every field below is rewritten on each
            // call to clear the previous item's values.
            convertView = View.inflate(mContext, R.layout.cn_menu_item_view, null);
        }
        // Placeholder items have no icon, name or count, so they stay blank.
        MenuInfo menuInfo = getItem(position);
        ((ImageView) convertView.findViewById(R.id.cn_iv_menu_icon)).setImageResource(menuInfo.getResIcon());
        ((TextView) convertView.findViewById(R.id.cn_tv_menu_item_name)).setText(menuInfo.getName());
        TextView numView = convertView.findViewById(R.id.cn_tv_menu_num);
        numView.setText(String.valueOf(menuInfo.getNum()));
        // The badge is only shown for counts above zero.
        numView.setVisibility(menuInfo.getNum() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

}

/*
 * Holds the views of one tree row, looked up once by id in the constructor, so a tree adapter can
 * reuse them for each row without searching again. Fields are public, so the adapter sets text,
 * icon, selection controls and divider directly; an id missing from the row layout leaves its
 * field null.
 */
package com.valdanix.common.manager.tree.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdanix.common.library.R;

/**
 * 布局adapter_people_base_tree_item的ViewHolder
 */
public class SimpleTreeViewHolder extends TreeBaseViewHolder {
    public View ll_item_layout, ll_select_layout, view_line;
    public ImageView iv_type;
    public TextView tv_name;
    public CheckBox cn_check_box;
    public RadioButton cn_radio_bottom;

    public SimpleTreeViewHolder(View view) {
        ll_item_layout = view.findViewById(R.id.ll_item_layout);
        ll_select_layout = view.findViewById(R.id.ll_select_layout);
        view_line = view.findViewById(R.id.view_line);
        iv_type = view.findViewById(R.id.iv_type);
        tv_name = view.findViewById(R.id.tv_name);
        cn_check_box = view.findViewById(R.id.cn_check_box);
        cn_radio_bottom = view.findViewById(R.id.cn_radio_bottom);
    }
}

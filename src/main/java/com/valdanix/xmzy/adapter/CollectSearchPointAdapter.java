/*
 * Adapter for search results of collection points, each row with a check box whose state is kept
 * in the item's isSelected. Checking or unchecking a box updates the item and then calls the
 * CollectListener. getAllSaveData gathers the checked items in list order. A tap on a row's
 * content goes to the map listener with that row's item, and every row shows the same placeholder
 * image.
 */
package com.valdanix.xmzy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.listener.CollectListener;
import com.valdanix.xmzy.model.CollectSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectSearchPointAdapter extends CnBaseAdapter<CollectSearchInfo, CollectSearchPointAdapter.SelectCollectPointViewHolder> {

    public CollectSearchPointAdapter(Context context) {
        super(context);
    }

    CollectListener collectListener;
    OnItemClickListener goMapListener;

    public void setGoMapListener(OnItemClickListener listener) {
        goMapListener = listener;

    }

    public interface OnItemClickListener {
        void onClick(CollectSearchInfo info);
    }

    // 获取选中的保存数据
    public List<CollectSearchInfo> getAllSaveData() {
        // Builds a new list on each call; it is empty when nothing is checked.
        List<CollectSearchInfo> list = new ArrayList<>();
        for (CollectSearchInfo c : getData()) {
            if (c.isSelected) {
                list.add(c);
            }
        }
        return list;
    }

    public void setCollectListener(CollectListener listener) {
        this.collectListener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_select_collect_point;
    }

    @Override
    public SelectCollectPointViewHolder getViewHolder(View view) {
        return new SelectCollectPointViewHolder(view);
    }

    @Override
    public void initData(int position, SelectCollectPointViewHolder vh) {
        final CollectSearchInfo info = getItem(position);
        vh.tv_point_name.setText(ConvertUtil.convertDefaultString(info.name));
        vh.tv_point_address.setText(ConvertUtil.convertDefaultString(info.address));
        vh.iv_point_img.setImageResource(R.drawable.ic_icon_none);

        // The row click is attached only when a map listener is set at bind time, so rows bound
        // before setGoMapListener get no click until rebound.
        if (null != goMapListener) {
            vh.rl_coll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMapListener.onClick(getItem(position));
                }
            });
        }

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire it and change isSelected on the item that row showed before.
        vh.coll_icon.setOnCheckedChangeListener(null);
        vh.coll_icon.setChecked(info.isSelected);
        vh.coll_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item itself is changed, so the state survives scrolling and getAllSaveData
                // sees it; saveDataChanged is called before changeDataStatus(position).
                info.isSelected = isChecked;
                if (collectListener != null) {
                    collectListener.saveDataChanged();
                }
                if (collectListener != null) {
                    collectListener.changeDataStatus(position);
                }
            }
        });

    }

    public void removeData(List<CollectSearchInfo> allData) {
        // Removes each item through the base single-item removeData; getAllSaveData returns a
        // separate list, so its result can be passed here.
        for (CollectSearchInfo c : allData) {
            removeData(c);
        }
    }


    static class SelectCollectPointViewHolder {

        ImageView iv_point_img;
        TextView tv_point_name;
        View rl_coll_content;
        TextView tv_point_address;
        CheckBox coll_icon;

        SelectCollectPointViewHolder(View view) {
            iv_point_img = view.findViewById(R.id.iv_point_img);
            tv_point_name = view.findViewById(R.id.tv_point_name);
            rl_coll_content = view.findViewById(R.id.rl_coll_content);
            tv_point_address = view.findViewById(R.id.tv_point_address);
            coll_icon = view.findViewById(R.id.coll_icon);
            coll_icon.setChecked(false);
            coll_icon.setOnCheckedChangeListener(null);
        }
    }
}

/*
 * Adapter for a checklist of collection points, each row showing name, address, a photo or
 * placeholder, and a check box bound to the item's isSelected. addAllData marks incoming points as
 * selected when the adapter was built with defaultColl, then passes them to the base class. Box
 * changes update the item and notify the CollectListener. getAllSaveData returns the checked
 * points in list order, and a tap on a row's content goes to the map listener.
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
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.listener.CollectListener;
import com.valdanix.xmzy.model.CollectPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox list of collection points with photos. When defaultColl is true, every point added
 * starts selected, so its box shows checked.
 */
public class SelectCollectPointAdapter extends CnBaseAdapter<CollectPointInfo, SelectCollectPointAdapter.SelectCollectPointViewHolder> {

    /**
     * Set only through the constructor, so it holds for the adapter's whole life.
     */
    private boolean defaultColl = false;
    CompoundButton currentCb;

    public SelectCollectPointAdapter(Context context, boolean defaultColl) {
        super(context);
        this.defaultColl = defaultColl;
    }

    CollectListener collectListener;
    OnItemClickListener goMapListener;

    public void setGoMapListener(OnItemClickListener listener) {
        goMapListener = listener;

    }

    public interface OnItemClickListener {
        void onClick(CollectPointInfo info);
    }

    // 获取选中的保存数据
    public List<CollectPointInfo> getAllSaveData() {
        // A new list on each call, empty when no point is checked.
        List<CollectPointInfo> list = new ArrayList<>();
        for (CollectPointInfo c : getData()) {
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
        final CollectPointInfo info = getItem(position);
        vh.tv_point_name.setText(ConvertUtil.convertDefaultString(info.cpName));
        vh.tv_point_address.setText(ConvertUtil.convertDefaultString(info.address));
        // An empty photo URL sets the placeholder; otherwise BitmapUtils loads the URL into the
        // view with its fit-XY options.
        if (StringUtils.isEmpty(info.photoUrl)) {
            vh.iv_point_img.setImageResource(R.drawable.ic_icon_none);
        } else {
            BitmapUtils.display(vh.iv_point_img, info.photoUrl, BitmapUtils.optionsFitXy);
        }

        // Attached only when a map listener is set at bind time; rows bound earlier get no click
        // until rebound.
        if (null != goMapListener) {
            vh.rl_coll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMapListener.onClick(getItem(position));
                }
            });
        }

        // Removing the listener first keeps setChecked from firing the one left from the row's
        // previous item.
        vh.coll_icon.setOnCheckedChangeListener(null);
        // The box shows info.isSelected, which addAllData sets for every point when defaultColl.
        vh.coll_icon.setChecked(info.isSelected);
        vh.coll_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the item, so the choice survives row recycling and shows in
                // getAllSaveData.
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

    /**
     * With defaultColl every point added starts selected.
     */
    @Override
    public void addAllData(List<CollectPointInfo> list, boolean isAppend) {
        // Only the incoming points are marked; points the adapter already holds are not touched
        // here. Example: with defaultColl, adding two points makes getAllSaveData return both
        // until a box is unchecked. A null list skips marking and still goes to the base call.
        if (defaultColl && list != null) {
            for (CollectPointInfo c : list) {
                c.isSelected = true;
            }
        }
        super.addAllData(list, isAppend);
    }

    public void removeData(List<CollectPointInfo> allData) {
        // Removes each point through the base single-item removeData; the result of getAllSaveData
        // is a separate list and can be passed here.
        for (CollectPointInfo c : allData) {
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
            // Starts unchecked with no listener until initData binds it.
            coll_icon.setChecked(false);
            coll_icon.setOnCheckedChangeListener(null);
        }
    }
}

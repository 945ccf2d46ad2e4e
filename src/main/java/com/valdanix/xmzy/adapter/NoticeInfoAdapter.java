/*
 * List adapter that fills one row per stored VehicleInfo with its plate, message and notice time,
 * reusing a recycled row view when one is given.
 */
package com.valdanix.xmzy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.base.ArrayAdapter;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.model.VehicleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息通知列表，每个VehicleInfo一行，列表为null时没有行
 */
public class NoticeInfoAdapter extends ArrayAdapter<VehicleInfo> {

    /**
     * One formatter per adapter, turning noticeTime milliseconds into local time to the minute.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public NoticeInfoAdapter(Context context, List<VehicleInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A fresh row is inflated only when no recycled view is passed in; otherwise the old
            // row's texts are simply overwritten.
            convertView = View.inflate(mContext, R.layout.item_notice_info_row, null);
        }
        VehicleInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_car_code)).setText(info.carCode);
        ((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(mFormat.format(new Date(info.noticeTime)));
        return convertView;
    }
}

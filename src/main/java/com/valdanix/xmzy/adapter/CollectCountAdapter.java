/*
 * Plain BaseAdapter for collection records, one row each with point name, vehicle code, route,
 * status text and a time cell. Rows reuse convertView with a tag-held ViewHolder that is cleared
 * before it is filled again.
 */
package com.valdanix.xmzy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.xmzy.R;
import com.valdanix.xmzy.model.CollCountInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollectCountAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<CollCountInfo.DataBean> datas = null;
    SimpleDateFormat sdf = null;

    public CollectCountAdapter(Context context, ArrayList datas) {
        this.mContext = context;
        // The caller's list is kept, not copied, so later changes to it show after
        // notifyDataSetChanged; the raw ArrayList is assumed to hold DataBean items.
        this.datas = datas;
        // 24-hour hours and minutes in the device's default time zone and locale.
        sdf = new SimpleDateFormat("HH:mm");
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getItem is never asked for one.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public CollCountInfo.DataBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollCountInfo.DataBean collInfo = getItem(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_item_coll_count, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears text left from the row this view showed before.
            viewHolder.cleanViews();
        }

        viewHolder.mCollAddress.setText(collInfo.getCpName());
        viewHolder.mCarNum.setText(collInfo.getCarCode());
        viewHolder.mRouteName.setText(collInfo.getRouteName());


        viewHolder.mTvArriveType.setText(collInfo.getOpStatusStr());

        // A positive real collection time in epoch milliseconds means the point is collected, so
        // the cell shows the collected label and that time, such as 08:30. Otherwise it shows the
        // predicted arrival time followed by /--.
        if (collInfo.getRealCollectTime() > 0) {

            viewHolder.mCollTime.setText("已收运/" + sdf.format(new Date(collInfo.getRealCollectTime())));


        } else {
            viewHolder.mCollTime.setText(sdf.format(new Date(collInfo.getPreArriveTime())) + "/--");

        }

        return convertView;
    }

    private boolean getArriveType(String type, String type2) {
        // Throws NullPointerException when type is null.
        return type.equals(type2);
    }

    static class ViewHolder {
        TextView mTvArriveType;
        TextView mCollAddress;
        TextView mCarNum;
        TextView mCollTime;
        TextView mRouteName;
        View view;

        ViewHolder(View view) {
            this.view = view;
            mTvArriveType = view.findViewById(R.id.tv_arriveType);
            mCollAddress = view.findViewById(R.id.coll_Address);
            mCarNum = view.findViewById(R.id.carNum);
            mCollTime = view.findViewById(R.id.collTime);
            mRouteName = view.findViewById(R.id.routeName);
        }

        public void cleanViews() {
            mTvArriveType.setText("");
            mCollAddress.setText("");
            mCarNum.setText("");
            mCollTime.setText("");
            mRouteName.setText("");
        }
    }
}

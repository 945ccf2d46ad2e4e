/*
 * Adapter for collection points with the assigned vehicle's code, remaining stations and expected
 * arrival time. The arrival notice mode is read from preferences in the constructor and again each
 * time the notice-mode-changed broadcast arrives, which re-sorts and redraws the list. Each
 * notifyDataSetChanged sorts the data first, then redraws, then calls
 * DataRefreshListener.onRefresh. Taps on a row's location icon reach onLocation with that row's
 * position. The receiver registered in the constructor stays registered until onDestroy is called,
 * so the owner must call it.
 */
package com.valdanix.xmzy.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.fragment.MyContentFragment;
import com.valdanix.xmzy.model.ArriveNoticeMode;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.util.Collections;
import java.util.Comparator;

public class CarCollectAdapter extends CnBaseAdapter<CarCollectInfo, CarCollectAdapter.CarCollectViewHolder> {

    private DataRefreshListener mDataRefreshListener;
    private ArriveNoticeMode mArriveNoticeMode;
    private NoticeModeChangedReceiver mNoticeModeChangedReceiver;

    public CarCollectAdapter(Context context) {
        super(context);
        mArriveNoticeMode =
                ArriveNoticeMode.getValueById(SharePreferUtil.getNoticeMode(mContext));
        mNoticeModeChangedReceiver = new NoticeModeChangedReceiver();
        context.registerReceiver(mNoticeModeChangedReceiver, new IntentFilter(MyContentFragment.NOTICE_MODE_CHANGED_ACTION));
    }

    public void onDestroy() {
        if (mNoticeModeChangedReceiver != null) {
            // The field is not cleared, and Android throws IllegalArgumentException when
            // unregistering a receiver that is no longer registered, so call this once.
            mContext.unregisterReceiver(mNoticeModeChangedReceiver);
        }
    }

    public void setListener(DataRefreshListener listener) {
        this.mDataRefreshListener = listener;
    }

    public String getItemIdByPosition(int position) {
        // Gives an empty string instead of null when getItem has nothing at that position.
        return getItem(position) != null ? getItem(position).transId : "";
    }

    public CarCollectInfo getFirstCollect() {
        // Returns the first item in the current order that has a task and a positive stationNum,
        // or null when none does; after a sort that is the one with the fewest remaining stations.
        if (getCount() > 0) {
            for (CarCollectInfo info : getData()) {
                if (info.hasTaskId() && info.stationNum > 0) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_car_collect;
    }

    @Override
    public CarCollectViewHolder getViewHolder(View view) {
        return new CarCollectViewHolder(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // An empty or single-item list is already in order, so the sort is skipped.
        if (getData().size() > 1) {
            switch (mArriveNoticeMode) {
                case StationNumber:
                case Time:
                case Mileage:
                    // The same ordering in every mode; preArriveTime and distance are not used.
                    // Items with a task come before items without. Within each group, positive
                    // stationNum values come first, then the others (0 included), each ascending.
                    // Example: 3, 0, -1, 1 sorts to 1, 3, -1, 0.
                    Collections.sort(getData(), new Comparator<CarCollectInfo>() {
                        @Override
                        public int compare(CarCollectInfo o1, CarCollectInfo o2) {
                            // result starts at -1. It is kept when o1 has a task and o2 has none,
                            // or when both share task status and only o1 has a positive
                            // stationNum. Example: both with a task, stationNum 3 and 1, gives 3 -
                            // 1 = 2, so the item with 1 goes first.
                            int result = -1;
                            if (!o1.hasTaskId() || o2.hasTaskId()) {
                                if (!o1.hasTaskId() && o2.hasTaskId()) {
                                    result = 1;
                                } else if (!(o1.stationNum > 0) || o2.stationNum > 0) {
                                    if (o1.stationNum <= 0 && o2.stationNum > 0) {
                                        result = 1;
                                    } else {
                                        result = o1.stationNum - o2.stationNum;
                                    }
                                }
                            }
                            return result;
                        }
                    });
                    break;
            }
        }

        // Sorting happens before the base refresh so rows are bound in the new order; the listener
        // runs after, so getFirstCollect then sees the sorted list.
        super.notifyDataSetChanged();
        if (mDataRefreshListener != null)
            mDataRefreshListener.onRefresh();
    }

    @Override
    public void initData(int position, CarCollectViewHolder vh) {
        CarCollectInfo info = getItem(position);
        vh.tv_collect_name.setText(info.cpName);
        if (info.hasTaskId()) {
            vh.tv_car_code.setText(info.carCode);
            vh.iv_location.setTag(position);
            // The row position is stored as the tag for mOnClickListener to read back.
            vh.iv_location.setOnClickListener(mOnClickListener);

            // Zero or negative stationNum counts as already collected: the number and time are
            // blanked and only the status text shows.
            if (info.stationNum <= 0) {
                vh.tv_arrive_num.setText("");
                vh.tv_arrive_time.setText("");
                vh.tv_arriveDes.setText("已收运");
            } else {
                vh.tv_arrive_num.setText(String.valueOf(info.stationNum));
                vh.tv_arrive_time.setText(DateUtils.formatTimeByMillisecond(info.preArriveTime, DateUtils.dateFormatHM));
                vh.tv_arriveDes.setText("站后到达");
            }
            ((ViewGroup) vh.tv_arrive_num.getParent()).setVisibility(View.VISIBLE);
            vh.tv_arrive_time.setVisibility(View.VISIBLE);
            vh.iv_location.setVisibility(View.VISIBLE);
        } else {
            // Rows with no task show a notice instead of a vehicle code and hide the arrival block
            // and location icon. This matters because recycled rows keep the visibility set by an
            // earlier binding.
            vh.tv_car_code.setText("该收集点暂无任务");
            ((ViewGroup) vh.tv_arrive_num.getParent()).setVisibility(View.GONE);
            vh.tv_arrive_time.setVisibility(View.GONE);
            vh.iv_location.setVisibility(View.GONE);

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in initData, unboxed by the cast.
            int position = (int) v.getTag();
            if (mDataRefreshListener != null) {
                mDataRefreshListener.onLocation(position);
            }
        }
    };


    public interface DataRefreshListener {
        void onRefresh();

        void onLocation(int position);
    }

    static class CarCollectViewHolder {

        TextView tv_car_code;
        TextView tv_collect_name;
        TextView tv_arrive_time;
        TextView tv_arrive_num;
        TextView tv_arriveDes;
        ImageView iv_location;

        CarCollectViewHolder(View view) {
            tv_car_code = view.findViewById(R.id.tv_car_code);
            tv_collect_name = view.findViewById(R.id.tv_collect_name);
            tv_arrive_time = view.findViewById(R.id.tv_arrive_time);
            tv_arrive_num = view.findViewById(R.id.tv_arrive_num);
            tv_arriveDes = view.findViewById(R.id.tv_arriveDes);
            iv_location = view.findViewById(R.id.iv_location);
        }
    }

    class NoticeModeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The new mode is read from preferences, not from the intent, so the sender must save
            // it before broadcasting.
            mArriveNoticeMode =
                    ArriveNoticeMode.getValueById(SharePreferUtil.getNoticeMode(mContext));
            notifyDataSetChanged();
            VorLog.i(intent.getAction() + " mArriveNoticeModeNewId:" + mArriveNoticeMode.content);
        }
    }
}

/*
 * Shows the live state of one timed collection run, identified by a transport id passed in the
 * launching intent under Constants.Intend_Model. Data arrives in two ways. A server request runs
 * on the first resume and on each tap of the refresh button. Broadcasts whose action equals that
 * id carry a ready KeepTimeCollectInfo. Both paths store the object in mKeepTimeCollectInfo and
 * call initDataView, which fills the header fields, the station adapter and the arrival prompt.
 * The id is written to shared preferences on every resume and reset to an empty string in
 * onDestroy, which also unregisters the receiver registered in onCreate.
 */
package com.valdanix.xmzy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.http.HttpCallback;
import com.valdanix.http.HttpRequest;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CollectPointInfoAdapter;
import com.valdanix.xmzy.model.KeepTimeCollectInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面名称：收集点定时信息界面
 * <p/>
 * 页面功能：1、显示收集点详细信息
 * 2、显示收集点服务明细
 */

public class CollectPointInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_car_code;
    private TextView tv_collect_point_name;
    private TextView tv_collect_end_time;
    private TextView tv_arrive_station_num;
    private TextView tv_collect_road_name;
    private TextView tv_work_interval_time;
    private TextView tv_first_station_name;
    private TextView tv_end_station_name;
    private TextView tv_now_station_num;
    private TextView tv_now_station_name;
    private ListView lv_station_detail_list;

    private CollectPointInfoAdapter mCollectPointInfoAdapter;
    private DataRefreshReceiver mDataRefreshReceiver;
    private View tv_collected;
    /**
     * Cleared after the first onResume, so coming back to the screen does not reload; later loads
     * come only from the refresh button or a broadcast.
     */
    private boolean isFirst = true;
    private View ll_collect_info;
    /**
     * Transport id from the intent: sent as transId in the request, used as the broadcast action
     * and handed on to the map screen.
     */
    private String mTransId;
    /**
     * Holds the last loaded or broadcast state; it stays null until the first successful load or
     * matching broadcast, which is why the map button checks it.
     */
    private KeepTimeCollectInfo mKeepTimeCollectInfo;

    @Override
    public int getContentViewById() {
        return R.layout.activity_collect_point_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTransId = getIntent().getStringExtra(Constants.Intend_Model);
        // finish() only schedules the close; onCreate carries on below with the view setup and
        // receiver registration.
        if (StringUtils.isEmpty(mTransId)) {
            showToast("数据异常");
            finish();
        }
        initView();

        //注册广播,接收刷新数据
        mDataRefreshReceiver = new DataRefreshReceiver();
        // The filter's action is the transport id string itself, so only broadcasts sent with
        // exactly that action reach this screen.
        registerReceiver(mDataRefreshReceiver, new IntentFilter(ConvertUtil.convertDefaultString(mTransId, "")));
    }

    /**
     * 请求定时服务详细信息
     */
    private void reqGetCollectKeepTimeDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("transId", mTransId);
        params.put("tenantId", Constants.TenantId);

        showRequestView("加载中，请稍等...");
        // On success the "data" field is parsed into a new KeepTimeCollectInfo that replaces the
        // previous one, then the views are redrawn; the loading view is hidden on both outcomes.
        HttpRequest.getInstance().postNoParameters(this, Constants.GET_KEEP_TIME_COLLECT_LIST, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideRequestView();
                mKeepTimeCollectInfo = JsonUtils.fromJson(
                        result.optString("data"), new TypeToken<KeepTimeCollectInfo>() {});
                initDataView();
            }

            @Override
            public void onFail(String error) {
                hideRequestView();
                showToast(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharePreferUtil.saveKeepTimeCollectTransId(mContext, mTransId);
        if (isFirst) {
            reqGetCollectKeepTimeDetail();
            isFirst = false;
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        mActionBar.setTitle("实时列表");
        mActionBar.setRightBtnDrawable(R.mipmap.ic_refresh_white);
        mActionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                // Manual refresh runs the same request as the first resume, and each tap sends a
                // new one.
                reqGetCollectKeepTimeDetail();
            }
        });
    }

    private void initView() {

        tv_car_code = findViewById(R.id.tv_car_code);
        tv_collect_point_name = findViewById(R.id.tv_collect_point_name);
        tv_collect_end_time = findViewById(R.id.tv_collect_end_time);
        tv_arrive_station_num = findViewById(R.id.tv_arrive_station_num);
        tv_collect_road_name = findViewById(R.id.tv_collect_road_name);
        tv_work_interval_time = findViewById(R.id.tv_work_interval_time);

        tv_first_station_name = findViewById(R.id.tv_first_station_name);
        tv_end_station_name = findViewById(R.id.tv_end_station_name);
        tv_now_station_num = findViewById(R.id.tv_now_station_num);
        tv_now_station_name = findViewById(R.id.tv_now_station_name);


        lv_station_detail_list = findViewById(R.id.lv_station_detail_list);

        tv_collected = findViewById(R.id.tv_collected);
        ll_collect_info = findViewById(R.id.ll_collect_info);

        //创建适配器
        mCollectPointInfoAdapter = new CollectPointInfoAdapter(mContext);
        lv_station_detail_list.setAdapter(mCollectPointInfoAdapter);

        findViewById(R.id.iv_to_map).setOnClickListener(this);
    }

    private void initDataView() {
        VorLog.i("刷新数据");
        tv_car_code.setText(ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.carCode));
        tv_collect_point_name.setText(ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.cpName));
        // Only a positive preArriveTime is formatted, as hour and minute; zero or negative leaves
        // the field blank instead of formatting it.
        if (mKeepTimeCollectInfo.preArriveTime > 0) {
            tv_collect_end_time.setText(DateUtils.formatTimeByMillisecond(mKeepTimeCollectInfo.preArriveTime, DateUtils.dateFormatHM));
        } else {
            tv_collect_end_time.setText("");
        }
        tv_arrive_station_num.setText(String.valueOf(mKeepTimeCollectInfo.stationNum));
        // The same stationNum <= 0 test drives this prompt and the swap at the end, where
        // tv_collected replaces the info block.
        if (mKeepTimeCollectInfo.stationNum <= 0) {
            showArriveStationPrompt();
        }
        tv_collect_road_name.setText(ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.routeName));
        tv_work_interval_time.setText(ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.timeRange));
        tv_first_station_name.setText("首站：" + ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.firstStation));
        tv_end_station_name.setText("末站：" + ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.endStation));
        // Progress reads current over total, e.g. currStationNum 3 and getTransSize() 10 give
        // "3站/10站".
        tv_now_station_num.setText(mKeepTimeCollectInfo.currStationNum + "站/" +
                mKeepTimeCollectInfo.getTransSize() + "站");
        // Station number 0 shows "未出发" instead of a station name.
        tv_now_station_name.setText("到达：" + (mKeepTimeCollectInfo.currStationNum == 0 ?
                "未出发" : ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.currCpName)));

        // The whole station list is handed over again on every refresh, together with
        // currStationNum.
        mCollectPointInfoAdapter.addAllData(mKeepTimeCollectInfo.transList,
                mKeepTimeCollectInfo.currStationNum);
        tv_collected.setVisibility(mKeepTimeCollectInfo.stationNum <= 0 ? View.VISIBLE : View.GONE);
        ll_collect_info.setVisibility(mKeepTimeCollectInfo.stationNum <= 0 ? View.GONE : View.VISIBLE);
    }

    //显示到站提醒
    private synchronized void showArriveStationPrompt() {
        // Built only while the inherited mAlertDialog is null; once set here, later refreshes with
        // stationNum <= 0 skip this block.
        if (mAlertDialog == null) {
            mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(
                    mContext, "到站提醒", "我知道了",
                    "收集点 " + ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.cpName)
                            + " 已被 " + ConvertUtil.convertDefaultString(mKeepTimeCollectInfo.carCode) + "收运",
                    new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String edit) {
                            super.onConfirmClick(edit);
                        }
                    });
            // Back and outside touches do not close it, so it has to be closed through its button.
            mAlertDialog.setCancelable(false);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_map:
                // Taps before the first successful load or broadcast do nothing, since there is no
                // station list to pass yet.
                if (mKeepTimeCollectInfo != null) {
                    Intent intent = new Intent(mContext, CollectMapBoardActivity.class);
                    intent.putExtra(Constants.Intend_Model, mTransId);
                    intent.putExtra("transList", mKeepTimeCollectInfo.transList);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferUtil.saveKeepTimeCollectTransId(mContext, "");
        if (mDataRefreshReceiver != null) {
            unregisterReceiver(mDataRefreshReceiver);
        }
    }

    /**
     * 数据刷新广播接收器
     */
    private class DataRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable object = intent.getSerializableExtra(Constants.Intend_Model);
            // Broadcasts without a KeepTimeCollectInfo extra are ignored; a matching one replaces
            // the state and redraws without any server call.
            if (object != null && object instanceof KeepTimeCollectInfo) {
                mKeepTimeCollectInfo = (KeepTimeCollectInfo) object;
                initDataView();
            }
        }
    }
}

/*
 * Home screen showing the collection vehicle due next, a list of arriving vehicles, and the
 * nearest collection point. Data arrives mostly through EventBus. A location change triggers the
 * will-arrive request, a CarArriveEvent fills the adapter, and the adapter's refresh callback
 * redraws the header from its first item. A NearestInfoEvent fills the nearest-point texts. The
 * loading view is shown on creation and on refresh, and only a CarArriveFinishEvent hides it.
 */
package com.valdanix.xmzy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.CollectMapBoardActivity;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CarCollectAdapter;
import com.valdanix.xmzy.eventbus.CarArriveEvent;
import com.valdanix.xmzy.eventbus.CarArriveFinishEvent;
import com.valdanix.xmzy.eventbus.CollectRefreshEvent;
import com.valdanix.xmzy.eventbus.LocationChangeEvent;
import com.valdanix.xmzy.eventbus.NearestInfoEvent;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.model.NearCollectPointInfo;
import com.valdanix.xmzy.service.UpdateServiceRequest;
import com.valdanix.xmzy.service.map.BaiduLocationService;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.ProjectUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageContentFragment extends Fragment implements View.OnClickListener {

    private TextView tv_arrive_station;
    private TextView tv_arrive_num;
    private TextView tv_arrive_time;
    private TextView tv_collect_car_code;
    private TextView tv_collect_road;
    private TextView tv_guess_time;
    private TextView tv_distance;
    private TextView tv_none_text;

    private ListView lv_car_collect_list;

    /**
     * Source of the header data: getFirstCollect supplies the vehicle shown at the top and the one
     * the board button opens.
     */
    private CarCollectAdapter mCarCollectAdapter;

    /**
     * Both header layouts are visible only when the adapter has a first collect; otherwise
     * tv_none_text is shown.
     */
    private View ll_collect_base_info_layout;
    private View ll_collect_base_info_layout_top;

    private TextView tv_near_collect_name;
    private TextView tv_near_collect_distance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_homepagecontent, null);
        // initView must run first, because initData binds the adapter to the list view it finds.
        initView(view);
        initData();
        return view;
    }

    /**
     * activity 被创建后调用
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; a view rebuilt before onDestroy finds it
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Starts with the placeholder text until a NearestInfoEvent supplies a point.
        initNearCollect(null);
        //开始转圈圈加载
        showRequestView();
    }

    private void initData() {
        mCarCollectAdapter = new CarCollectAdapter(getActivity());
        lv_car_collect_list.setAdapter(mCarCollectAdapter);
        // onRefresh redraws the header from the adapter's first item, and onLocation opens the
        // detail page for the tapped row's id.
        mCarCollectAdapter.setListener(new CarCollectAdapter.DataRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHeadView(mCarCollectAdapter.getFirstCollect());
            }

            @Override
            public void onLocation(int position) {
                Intent intent = new Intent(getActivity(), CollectPointInfoActivity.class);
                intent.putExtra(Constants.Intend_Model, mCarCollectAdapter.getItemIdByPosition(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 更新顶部固定事例的数据
     */
    private void refreshHeadView(CarCollectInfo info) {
        // A null info hides both header layouts and shows the empty text instead; the fields below
        // are set only when info exists.
        ll_collect_base_info_layout.setVisibility(info == null ? View.GONE : View.VISIBLE);
        ll_collect_base_info_layout_top.setVisibility(info == null ? View.GONE : View.VISIBLE);
        tv_none_text.setVisibility(info == null ? View.VISIBLE : View.GONE);
        if (info != null) {
            tv_arrive_num.setText(String.valueOf(info.stationNum));
            // preArriveTime is a millisecond time, shown here as hours and minutes.
            tv_arrive_time.setText(DateUtils.formatTimeByMillisecond(info.preArriveTime, DateUtils.dateFormatHM));
            tv_collect_road.setText(ConvertUtil.convertDefaultString(info.routeName));
            tv_collect_car_code.setText(ConvertUtil.convertDefaultString(info.carCode));
            tv_arrive_station.setText("即将到达：" + ConvertUtil.convertDefaultString(info.cpName));
            // The remaining time is described from the gap between the predicted arrival and the
            // current time.
            tv_guess_time.setText("预计" + ProjectUtil.formatDateStr2Desc(info.preArriveTime, DateUtils.getCurrTimeMillis()) + "后到达");
            tv_distance.setText(ProjectUtil.formatDistanceStr2Desc(info.distance));
        }
    }

    private void initView(View view) {
        lv_car_collect_list = view.findViewById(R.id.lv_car_collect_list);
        tv_arrive_station = view.findViewById(R.id.tv_arrive_station);
        tv_arrive_num = view.findViewById(R.id.tv_arrive_num);
        tv_arrive_time = view.findViewById(R.id.tv_arrive_time);
        tv_collect_road = view.findViewById(R.id.tv_collect_road);
        tv_collect_car_code = view.findViewById(R.id.tv_collect_car_code);
        tv_guess_time = view.findViewById(R.id.tv_guess_time);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_none_text = view.findViewById(R.id.tv_none_text);

        tv_near_collect_name = view.findViewById(R.id.tv_near_collect_name);
        tv_near_collect_distance = view.findViewById(R.id.tv_near_collect_distance);

        ll_collect_base_info_layout = view.findViewById(R.id.ll_collect_base_info_layout);
        ll_collect_base_info_layout_top = view.findViewById(R.id.ll_collect_base_info_layout_top);
        view.findViewById(R.id.tv_to_e_board).setOnClickListener(this);
        view.findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_e_board://进入电子看板
                CarCollectInfo info = mCarCollectAdapter.getFirstCollect();
                // Opens the board only when a first collect exists, passing its transId.
                if (info != null) {
                    Intent intent = new Intent(getActivity(), CollectMapBoardActivity.class);
                    intent.putExtra(Constants.Intend_Model, info.transId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_refresh://刷新数据
                // Restarts location tracking, shows the loading view and requests point info; a
                // later location change then triggers the will-arrive request through the event
                // handler.
                getActivity().startService(new Intent(getActivity(), BaiduLocationService.class));
                showRequestView();
                UpdateServiceRequest.reqGetCollectPointInfo(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Adapter cleanup is tied to the view, while EventBus stays registered until onDestroy.
        mCarCollectAdapter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the conditional registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initNearCollect(NearCollectPointInfo info) {
        // A null info shows an empty name and the no-nearby-point message.
        if (info == null) {
            tv_near_collect_name.setText("");
            tv_near_collect_distance.setText("暂无附近收集点信息");
        } else {
            tv_near_collect_name.setText(ConvertUtil.convertDefaultString(info.cpInfo));
            tv_near_collect_distance.setText("(" + ProjectUtil.formatDistanceStr2Desc(info.distance) + ")");
        }
    }

    //
    // Event 处理
    //=======================================================================
    //当定位成功的时候去查询即将到达的收集车辆
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LocationChangeEvent event) {
        // Runs on the main thread; each location fix refreshes the arriving-vehicle data.
        UpdateServiceRequest.reqGetWillArriveInfo(getActivity());
    }

    //开启转圈圈
    private void showRequestView() {
        // The loading view exists only on BaseActivity hosts, so other hosts skip it.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showRequestView("加载中，请稍等...");
        }
    }

    @Subscribe
    public void onReceiveEvent(CarArriveFinishEvent event) {
        // The only place the loading view shown by this fragment is hidden.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideRequestView();
        }
    }

    @Subscribe
    public void onReceiveEvent(CollectRefreshEvent event) {
        VorLog.i("首页:收藏点刷新，重新请求");
        // Reloads both the arriving vehicles and the collection points.
        UpdateServiceRequest.reqGetWillArriveInfo(getActivity());
        UpdateServiceRequest.reqGetCollectPointInfo(getActivity());
    }

    @Subscribe
    public void onReceiveEvent(CarArriveEvent event) {
        // Adds rows only when hasAccount is set; otherwise the list stays unchanged.
        if (event.hasAccount) {
            mCarCollectAdapter.addAllData(event.mList);
        }
    }

    @Subscribe
    public void onReceiveEvent(NearestInfoEvent event) {
        // A null info in the event resets the texts to the placeholder.
        initNearCollect(event.info);
    }
}
